/*
 * Shows the first-run intro slides with the AppIntro library and then opens OnBoardActivity. init
 * adds four default slides or four China slides depending on the build flavor, and sets the bar,
 * indicator and button styling. Both skip and done lead to loadMainActivity. In builds whose
 * flavor is not generic, onResume and onPause report the session to Umeng analytics.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.paolorotolo.appintro.AppIntro;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.ui.fragments.slides.ChinaSlideA;
import com.welvania.android.ui.fragments.slides.ChinaSlideB;
import com.welvania.android.ui.fragments.slides.ChinaSlideC;
import com.welvania.android.ui.fragments.slides.ChinaSlideD;
import com.welvania.android.ui.fragments.slides.SlideA;
import com.welvania.android.ui.fragments.slides.SlideB;
import com.welvania.android.ui.fragments.slides.SlideC;
import com.welvania.android.ui.fragments.slides.SlideD;
import com.umeng.analytics.MobclickAgent;

public class AppIntroActivity extends AppIntro {

    /**
     * Calling finish removes the intro from the back stack, so pressing Back from OnBoardActivity
     * does not return to the slides.
     */
    public void loadMainActivity() {
        Intent intent = new Intent(this, OnBoardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Build flavor check: only the generic flavor uses the default slides
        if (BuildConfig.FLAVOR.equals("generic")) {
            // Never runs in the xiaomi flavor, so the China slides are always added.
            addSlide(SlideA.newInstance(R.layout.fragment_slide_a));
            addSlide(SlideB.newInstance(R.layout.fragment_slide_b));
            addSlide(SlideC.newInstance(R.layout.fragment_slide_c));
            addSlide(SlideD.newInstance(R.layout.fragment_slide_d));
        } else {
            addSlide(ChinaSlideA.newInstance(R.layout.fragment_china_slide_a));
            addSlide(ChinaSlideB.newInstance(R.layout.fragment_china_slide_b));
            addSlide(ChinaSlideC.newInstance(R.layout.fragment_china_slide_c));
            addSlide(ChinaSlideD.newInstance(R.layout.fragment_china_slide_d));
        }
        setColorDoneText(Color.parseColor("#c91470"));
        setColorSkipButton(Color.parseColor("#c91470"));
        setBarColor(Color.parseColor("#eeeeee"));
        setSeparatorColor(Color.parseColor("#c91470"));
        // The first color is used for the selected page dot and the second for the other dots.
        setIndicatorColor(Color.parseColor("#c91470"), Color.parseColor("#E06F9B"));
        showSkipButton(true);
        setProgressButtonEnabled(true);
        setImageNextButton(getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
        setFadeAnimation();
    }

    @Override
    public void onSkipPressed() {
        loadMainActivity();
    }

    /**
     * Left empty on purpose: moving to the next slide or changing slides needs no extra handling
     * here.
     */
    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {
        loadMainActivity();
    }

    @Override
    public void onSlideChanged() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always true in the xiaomi flavor, so Umeng session tracking runs on every resume. It
        // pairs with the onPause call below.
        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onPause(this);
        }
    }
}
