/*
 * Counts held seconds and taps on a recording screen. Pressing the root layout starts a 300-second
 * CountDownTimer that ticks once a second, together with a circular progress animation; releasing
 * cancels both and sets the progress to match the count. currentCount is shared by the timer
 * ticks, the touch handler and the Done button. Every tenth count switches between a positive
 * cycle, where the arc fills from 0 to 100 percent, and a negative cycle, where its start angle
 * sweeps 0 to 360 while the percent drains 100 to 0. Each cycle takes ten seconds, so one count
 * equals a tenth of the arc. Done submits currentCount as the answer.
 */
package com.welvania.android.questionnaire.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.databinding.BabyMovementRecordBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.utils.Log;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class RecordBabyMovementFragment extends AbstractQuestionFragment {

    /**
     * Timer length in seconds; it is multiplied by 1000 when the CountDownTimer is built.
     */
    long totalSeconds = 5 * 60; //300
    long intervalSeconds = 1; //1
    int currentCount = 0;
    /**
     * Compared with the release time in the ACTION_UP branch, and replaced with the clock only
     * when it equals 0.
     */
    long touchStartAt = 1;
    /**
     * Selects which animation a press resumes and how a release draws the progress. It flips at
     * each multiple of 10 counts.
     */
    boolean inPositiveCycle = true;

    BabyMovementRecordBinding binding;
    /**
     * posAnim drives the fill cycle, while negAngleAnim and negPercentAnim run together inside
     * negAnim for the drain cycle. They are fields because the timer and the touch listener both
     * restart and cancel them.
     */
    ObjectAnimator posAnim, negAngleAnim, negPercentAnim;
    AnimatorSet negAnim;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideKeyboard(getContext());

        Gson gson = new Gson();
        final Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        SimpleQuestionViewModel vm
                = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);

        final RecordBabyMovementFragment fragment = this;

        vm.setListener(new SimpleQuestionViewModel.UserInteractionListener() {
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSkipped() {
                onQuestionAnswered("");
            }

            @Override
            public void onCancelled() {
                fragment.onCancelled();
            }
        });


        binding = BabyMovementRecordBinding.inflate(inflater);

        binding.setVm(vm);

        posAnim = ObjectAnimator.ofFloat(binding.progressView, "percent", 0, 100);
        posAnim.setInterpolator(new LinearInterpolator());
        posAnim.setDuration(10000);
        // A repeat count of 1 plays the fill twice in a row unless a tick or a release cancels it
        // first.
        posAnim.setRepeatCount(1);

        negAngleAnim = ObjectAnimator.ofFloat(binding.progressView, "startAngle", 0, 360);

        negPercentAnim = ObjectAnimator.ofFloat(binding.progressView, "percent", 100, 0);

        negAnim = new AnimatorSet();
        negAnim.setInterpolator(new LinearInterpolator());
        negAnim.setDuration(10000);
        negAnim.playTogether(negAngleAnim, negPercentAnim);

        // Each tick advances currentCount by one, so while a press is held the counter tracks the
        // seconds held.
        final CountDownTimer timer = new CountDownTimer(totalSeconds * 1000, intervalSeconds * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentCount++;
                binding.timeCounterTextview.setText(String.valueOf(currentCount));
                // The multiple-of-20 test comes first because every multiple of 20 is also a
                // multiple of 10. For example, count 20 or 40 starts a fresh fill, while count 10
                // or 30 starts a drain.
                if (currentCount > 0 && currentCount % 20 == 0) {
                    inPositiveCycle = true;
                    Log.i("starting positive cycle");
                    negAnim.cancel();
                    // The view is set to an empty arc at angle 0 so the fill visibly starts from
                    // zero.
                    binding.progressView.setStartAngle(0);
                    binding.progressView.setPercent(0);
                    // A resumed press may have shortened posAnim's range and duration, so the full
                    // 0-to-100 over 10000 ms is restored.
                    posAnim.setFloatValues(0, 100);
                    posAnim.setDuration(10000);
                    posAnim.start();
                } else if (currentCount > 0 && currentCount % 10 == 0) {
                    inPositiveCycle = false;
                    posAnim.cancel();
                    Log.i("starting negative cycle");
                    binding.progressView.setStartAngle(0);
                    binding.progressView.setPercent(100);
                    // Restores the full drain values for the same reason, after a press may have
                    // narrowed them.
                    negAngleAnim.setFloatValues(0, 360);
                    negPercentAnim.setFloatValues(100, 0);
                    negAnim.setDuration(10000);
                    negAnim.start();
                }
            }

            @Override
            public void onFinish() {
                Log.i("Time's up!");
            }
        };

        binding.rootLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tracked on every call, so down, up and any other touch action each send an
                // event.
                getMixpanel().track("TAP_TIME_BUTTON_EVENT");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (touchStartAt == 0) {
                        touchStartAt = System.currentTimeMillis();
                    }
                    // start() restarts the countdown from the full 300 seconds on every press.
                    timer.start();
                    if (inPositiveCycle) {
                        // Resumes mid-cycle from the count. For example, count 23 animates from 30
                        // to 100 percent over 7000 ms. At count 0 the constructor's 0 to 100 over
                        // 10000 ms is used.
                        if (currentCount > 0) {
                            posAnim.setFloatValues((currentCount % 10) * 10, 100);
                            posAnim.setDuration((10 - currentCount % 10) * 1000);
                        }
                        posAnim.start();
                    } else {
                        if (currentCount > 0) {
                            // For example, count 14 sweeps the angle from 144 to 360 and the
                            // percent from 60 to 0 over 6000 ms, matching where the drain had
                            // reached.
                            negAngleAnim.setFloatValues((currentCount % 10) * 36, 360);
                            negPercentAnim.setFloatValues((10 - currentCount % 10) * 10, 0);
                            negAnim.setDuration((10 - currentCount % 10) * 1000);
                        }
                        negAnim.start();
                    }
                    // Consuming the down event is what makes the layout receive the matching
                    // ACTION_UP.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long touchEndAt = System.currentTimeMillis();
                    // A release less than 1000 ms after touchStartAt adds one to the count as a
                    // tap.
                    if ((touchEndAt - touchStartAt) < 1000) {
                        currentCount++;
                        binding.timeCounterTextview.setText(String.valueOf(currentCount));
                    }
                    // The cycle is recomputed after a possible tap, so a tap that lands on 10 or
                    // 20 switches it just as a tick would.
                    if (currentCount > 0 && currentCount % 20 == 0) {
                        inPositiveCycle = true;
                    } else if (currentCount > 0 && currentCount % 10 == 0) {
                        inPositiveCycle = false;
                    }
                    // Freezes the progress at the count. For example, count 23 in the positive
                    // cycle shows 30 percent, and count 14 in the negative cycle shows start angle
                    // 144 at 60 percent.
                    if (inPositiveCycle) {
                        binding.progressView.setPercent((currentCount % 10) * 10);
                    } else {
                        binding.progressView.setStartAngle((currentCount % 10) * 36);
                        binding.progressView.setPercent((10 - currentCount % 10) * 10);
                    }
                    // Cancelling the animations and the timer leaves the progress as set above and
                    // stops counting while nothing is held.
                    posAnim.cancel();
                    negAnim.cancel();
                    timer.cancel();
                    return true;
                }
                return false;
            }
        });
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMixpanel().track("TIME_DONE_BUTTON_EVENT");
                // The answer is the count as a decimal string, whether it came from ticks or taps.
                onQuestionAnswered(String.valueOf(currentCount));
            }
        });
        return binding.getRoot();
    }


    /**
     * Does nothing when no view has focus. The cast requires ctx to be an Activity.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns the application's Mixpanel instance, which the tap and Done events are tracked
     * through.
     */
    public MixpanelAPI getMixpanel() {
        // Requires the application object to be a WelvaniaAapplication, or the cast throws.
        WelvaniaAapplication application = (WelvaniaAapplication) getContext().getApplicationContext();
        return application.getMixpanel();
    }

}
