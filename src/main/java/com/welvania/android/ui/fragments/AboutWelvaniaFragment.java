/*
 * Shows the about screen. It picks the logo by build flavor, and the read-more button records an
 * analytics event through the hosting activity and then opens a web page in whichever app handles
 * the link. For any flavor other than "generic", onResume and onPause also report the screen to
 * the Umeng session tracker.
 */
package com.welvania.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.ui.BaseUIActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutWelvaniaFragment extends Fragment{

    BaseUIActivity activity;
    ImageView mAppLogoImageview;

    View root;
    View buttonRead;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a BaseUIActivity, or this cast fails; the click handler later relies on
        // it for getMixpanel.
        activity = (BaseUIActivity) getActivity();
        root = inflater.inflate(R.layout.fragment_about_welvania, container, false);

        mAppLogoImageview = (ImageView) root.findViewById(R.id.app_logo);

        // Only the exact flavor name "generic" gets main_logo; every other flavor gets the
        // alternative logo.
        if (BuildConfig.FLAVOR.equals("generic")) {
            mAppLogoImageview.setImageResource(R.drawable.main_logo);
        } else {
            mAppLogoImageview.setImageResource(R.drawable.main_logo_chinese);
        }

        buttonRead = root.findViewById(R.id.btn_readMore);
        buttonRead.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.getMixpanel().track("READ_MORE_ABOUT_BONZUN_EVENT");
                        goToUrl("http://www.company.example");
                    }
                });

        return root;
    }

    /**
     * Builds an ACTION_VIEW intent for the parsed URI and lets the system choose the app that
     * opens it.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onPause(activity);
        }
    }


}
