/*
 * Runs a one-hour session for logging baby movements. The first tap on the tracking view starts a
 * countdown that fills a ring progress view. Each later tap is logged as a click, and it counts as
 * a new movement only when at least five minutes have passed since the last counted one. Tap and
 * movement times are kept as milliseconds since the session start in parallel lists: their sizes
 * feed the on-screen counters, and the movement times are drawn as dots on a bitmap. Reset, behind
 * a confirmation dialog, cancels the timer and clears every list and label, while Done hands the
 * start time, movement times and counts to BabyMovementActivityV2.
 */
package com.welvania.android.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.view.CustomTextview;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrackBabyMovementActivity extends AppCompatActivity implements View.OnClickListener {

    private Typeface myTypeface;
    private LinearLayout mTrackView;
    private ImageButton mBackButton,mCloseButton,
            mHelpOutlineButton;
    private TextView mTimeCounterTextView
            ,mResetButton, mStartTimeTitle,mMoveCountTitle,mTotalClicksTitle,mTapToTrackTextView,
            mStartTimeTextView,mMoveCountTextView,mTotalClicksTextView, mTapHere;
    private Button mDoneButton;
    private CountDownTimer countDownTimer;
    private ColorfulRingProgressView mColorfulRingProgressView;
    private ArrayList<String> mMoveCountTimeArrayList;
    private AnimatorSet negAnim;
    private ObjectAnimator posAnim,negAngleAnim,negPercentAnim;
    int  repeatCounter= 0;
    private Calendar currentTime;
    private  int mHour,mMinute;
    /**
     * Session length in seconds: 3600, one hour, turned into milliseconds when the timer is built.
     */
    long totalSeconds =  60*60;
    long intervalSeconds = 1;
    /**
     * Minimum gap between two counted movements in milliseconds: 5 × 60 × 1000 = 300000, five
     * minutes.
     */
    long diffInterval = 60*5*1000;
    /**
     * Decides what a tap on the tracking view means: while false, the next tap starts a session.
     * It is set in onTick and cleared only by stopCountDownTimer.
     */
    private boolean isTrackStarted = false;
    /**
     * Wall-clock milliseconds when the countdown was started; every tap time in the lists is an
     * offset from it.
     */
    private long startedOn;
    /**
     * Tap offsets from startedOn in milliseconds, starting with 0 for the starting tap; its size
     * is the total click count.
     */
    private ArrayList<Long> totalClicksArrayList;
    /**
     * Offsets of taps accepted as movements, also starting with 0; its last entry is the reference
     * for the five-minute rule.
     */
    private ArrayList<Long> moveCountArrayList;
    /**
     * Ring angles in degrees derived from moveCountArrayList; cleared only by stopCountDownTimer.
     */
    private ArrayList<Double> angleList;
    /**
     * Assigned on the first tracking tap, which stopCountDownTimer depends on; that holds because
     * the reset button only becomes visible after a session has started.
     */
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_baby_movement);
        // Loaded once and reused for the titles, counters and dialog titles.
        myTypeface = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        init();
        initListeners();
        // posAnim sweeps the ring's percent from 0 to 100 over 10 seconds and plays twice. negAnim
        // turns the start angle through 360 degrees while draining percent from 100 to 0 over the
        // same 10 seconds. ObjectAnimator drives both through the view's percent and startAngle
        // setters.
        posAnim = ObjectAnimator.ofFloat(mColorfulRingProgressView, "percent", 0, 100);
        posAnim.setInterpolator(new LinearInterpolator());
        posAnim.setDuration(10000);
        posAnim.setRepeatCount(1);
        negAngleAnim = ObjectAnimator.ofFloat(mColorfulRingProgressView, "startAngle", 0, 360);
        negPercentAnim = ObjectAnimator.ofFloat(mColorfulRingProgressView, "percent", 100, 0);
        negAnim = new AnimatorSet();
        negAnim.setInterpolator(new LinearInterpolator());
        negAnim.setDuration(10000);
        negAnim.playTogether(negAngleAnim, negPercentAnim);
    }

    /**
     * Looks up every view and applies the bold font. It must run after setContentView and before
     * initListeners, which uses the fields it fills. Done starts disabled until a session starts.
     */
    public void init(){
        mBackButton = (ImageButton)findViewById(R.id.image_back);
        mHelpOutlineButton = (ImageButton)findViewById(R.id.help_outline);
        mCloseButton =(ImageButton)findViewById(R.id.image_cancel);
        mResetButton = (TextView) findViewById(R.id.time_reset_button);
        mStartTimeTitle = (TextView)findViewById(R.id.start_time);
        mStartTimeTitle.setTypeface(myTypeface,Typeface.BOLD);
        mMoveCountTitle = (TextView)findViewById(R.id.move_count);
        mMoveCountTitle.setTypeface(myTypeface,Typeface.BOLD);
        mTotalClicksTitle =(TextView)findViewById(R.id.total_clicks);
        mTotalClicksTitle.setTypeface(myTypeface,Typeface.BOLD);
        mStartTimeTextView = (TextView)findViewById(R.id.start_time_textview);
        mStartTimeTextView.setTypeface(myTypeface,Typeface.BOLD);
        mMoveCountTextView = (TextView)findViewById(R.id.move_count_textview);
        mMoveCountTextView.setTypeface(myTypeface,Typeface.BOLD);
        mTotalClicksTextView =(TextView)findViewById(R.id.total_clicks_textview);
        mTotalClicksTextView.setTypeface(myTypeface,Typeface.BOLD);
        mTapHere =(TextView)findViewById(R.id.tap_here_text);
        mTapHere.setTypeface(myTypeface,Typeface.BOLD);
        mTimeCounterTextView = (TextView) findViewById(R.id.time_counter_textview);
        mTimeCounterTextView.setTypeface(myTypeface,Typeface.BOLD);
        mColorfulRingProgressView = (ColorfulRingProgressView) findViewById(R.id.progressToRecordMove);
        mColorfulRingProgressView.setPercent(0);
        mTrackView = (LinearLayout)findViewById(R.id.tracking_starter_view);
        mTapToTrackTextView = (TextView)findViewById(R.id.tap_to_track_text);
        mDoneButton = (Button)findViewById(R.id.baby_movements_done_button);
        mDoneButton.setEnabled(false);
        mMoveCountTimeArrayList = new ArrayList<>();
        totalClicksArrayList = new ArrayList<>();
        moveCountArrayList = new ArrayList<>();
        angleList = new ArrayList<>();
    }

    /**
     * All six clickable views route to onClick, which dispatches on the view id.
     */
    private void initListeners(){
        mHelpOutlineButton.setOnClickListener(this);
        mTrackView.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    /**
     * Called only from the reset dialog's Yes button, after that dialog is dismissed.
     */
    private void reset() {

        stopCountDownTimer();
    }

    /**
     * Stamps the start-time label, then starts a countdown of totalSeconds ticking every
     * intervalSeconds. startedOn is taken right after start(), so tap offsets are measured from
     * that moment.
     */
    private void startCountDownTimer() {
        trackTime();
        countDownTimer = new CountDownTimer(totalSeconds*1000, intervalSeconds*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Runs on every tick, so the tracking layout is reapplied each second; setting
                // isTrackStarted here makes later taps record clicks.
                isTrackStarted = true;
                posAnim.setFloatValues(0, 100);
                mHelpOutlineButton.setClickable(false);
                mResetButton.setVisibility(View.VISIBLE);
                mTapToTrackTextView.setText(getString(R.string.tap_to_track_move));
                mTapHere.setVisibility(View.GONE);
                mTimeCounterTextView.setTranslationY(0);
                mTimeCounterTextView.setTextSize(38);
                long MILLIS_PER_SECOND = 1000;
                long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
                long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

                // Splits the remaining milliseconds into hours, minutes and seconds. For 3599000
                // ms left that gives 0 h, 59 min and 59 s, shown as 59:59; hours are only logged,
                // because the label shows minutes and seconds.
                long millis = millisUntilFinished;
                long elapsedHours = millis / MILLIS_PER_HOUR;
                millis %= MILLIS_PER_HOUR;

                long elapsedMinutes = millis / MILLIS_PER_MINUTE;
                millis %= MILLIS_PER_MINUTE;

                long elapsedSeconds = millis / MILLIS_PER_SECOND;
                String timer = String.format("%02d:%02d",elapsedMinutes, elapsedSeconds);
                mTimeCounterTextView.setText(timer);
                Log.i("ElapsedHours",String.valueOf(elapsedHours));
                Log.i("ElapsedMinutes",String.valueOf(elapsedMinutes));
                Log.i("ElapsedSeconds",String.valueOf(elapsedSeconds));
                Log.i("Count",String.valueOf(millisUntilFinished));
                Log.i("MILLIS",String.valueOf(millisUntilFinished));
                // elapsed share of the hour, in whole percent
                float percentProgress = (float)(((60*60*1000)-millisUntilFinished)/36000);
                Log.i("PERCENTPROGRESS",String.valueOf(percentProgress));
                mColorfulRingProgressView.setPercent(percentProgress);

            }

            @Override
            public void onFinish() {
                mColorfulRingProgressView.setPercent(0);
                mColorfulRingProgressView.setStartAngle(0);
                mTimeCounterTextView.setText("00:00");
                mTrackView.setClickable(false);

            }
        }.start();
        startedOn = System.currentTimeMillis();
    }

    /**
     * Returns the screen to its pre-session state: it cancels the timer, restores idle label text
     * and size, empties all four lists and the dot image, and disables Done. It needs
     * countDownTimer and mImageView to be set, which a started session provides.
     */
    private void stopCountDownTimer(){
        isTrackStarted = false;
        countDownTimer.cancel();
        mHelpOutlineButton.setClickable(true);
        mResetButton.setVisibility(View.GONE);
        mTapHere.setVisibility(View.VISIBLE);
        // Idle layout puts the label 40 px lower at size 32; a running session uses 0 and 38.
        mTimeCounterTextView.setTranslationY(40);
        mColorfulRingProgressView.setPercent(0);
        mTimeCounterTextView.setText("00:00");
        mTimeCounterTextView.setTextSize(32);
        mTapToTrackTextView.setText(getString(R.string.tap_to_track));
        mMoveCountTimeArrayList.clear();
        totalClicksArrayList.clear();
        moveCountArrayList.clear();
        angleList.clear();
        mStartTimeTextView.setText("00:00");
        mMoveCountTextView.setText("00");
        mTotalClicksTextView.setText("00");
        // Resource id 0 removes the bitmap of drawn dots.
        mImageView.setImageResource(0);
        mDoneButton.setEnabled(false);
        // Undoes onFinish, so a tap on the tracking view starts the next session.
        mTrackView.setClickable(true);
    }

    /**
     * Shows the session start as 12-hour hh:mm with no AM/PM marker in the US locale; mHour also
     * uses the 12-hour Calendar.HOUR field.
     */
    private void trackTime() {
        currentTime = Calendar.getInstance();
        //get the current hour and minute
        mHour = currentTime.get(Calendar.HOUR);
        mMinute = currentTime.get(Calendar.MINUTE);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.US);
        String currentTapTime = sdf.format(new Date());
        mStartTimeTextView.setText(currentTapTime);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id; both close buttons just finish the activity without passing
        // any data on.
        switch (v.getId()){

            case R.id.help_outline:
                // Info dialog with a transparent window background; its OK button only dismisses
                // it.
                final Dialog dialog = new Dialog(TrackBabyMovementActivity.this);
                dialog.setContentView(R.layout.custom_dialog);
                CustomTextview mDialogTitleText = (CustomTextview) dialog.findViewById(R.id.dialog_title_text);
                mDialogTitleText.setVisibility(View.VISIBLE);
                mDialogTitleText.setTextSize(18);
                mDialogTitleText.setTypeface(myTypeface, Typeface.BOLD);
                mDialogTitleText.setText(getString(R.string.about_baby_movements));
                CustomTextview mDialogContentText = (CustomTextview) dialog.findViewById(R.id.dialog_content_text);
                mDialogContentText.setTextSize(18);
                mDialogContentText.setText(getString(R.string.lorem_ipsum_extra_short));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Button dialogButton = (Button) dialog.findViewById(R.id.ok_button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.image_back:
                finish();
                break;

            case R.id.image_cancel:
                finish();
                break;

            case R.id.time_reset_button:
                // Reset asks for confirmation first: Yes dismisses the dialog and then resets,
                // while Cancel leaves the session running.
                final Dialog resetDialog = new Dialog(TrackBabyMovementActivity.this);
                resetDialog.setContentView(R.layout.custom_dialog_baby_movements);
                CustomTextview mResetDialogTitleText = (CustomTextview) resetDialog.findViewById(R.id.dialog_title_text);
                mResetDialogTitleText.setVisibility(View.VISIBLE);
                mResetDialogTitleText.setTextSize(18);
                mResetDialogTitleText.setTypeface(myTypeface, Typeface.BOLD);
                mResetDialogTitleText.setText(getString(R.string.want_to_close));
                CustomTextview mResetDialogContentText = (CustomTextview) resetDialog.findViewById(R.id.dialog_content_text);
                mResetDialogContentText.setTextSize(18);
                mResetDialogContentText.setText(getString(R.string.dialog_close_desc));
                resetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Button yesDialogButton = (Button) resetDialog.findViewById(R.id.yes_close);
                yesDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                        reset();
                    }
                });
                Button cancelDialogButton = (Button) resetDialog.findViewById(R.id.cancel);
                cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                    }
                });
                resetDialog.show();
                break;

            case R.id.tracking_starter_view:
                // the first tap starts tracking; later taps are recorded as clicks
                if (!isTrackStarted) {
                    // On the starting tap, Done is enabled, the timer starts, and both lists are
                    // seeded with offset 0. The start therefore counts as one click and one
                    // movement, so both counters show 1.
                    mDoneButton.setEnabled(true);
                    startCountDownTimer();
                    moveCountArrayList.add(0l);
                    totalClicksArrayList.add(0l);
                }else {
                    Log.i("startedOnTime", String.valueOf(startedOn));
                    //gets the current time in milli seconds
                    long currentTapTime = System.currentTimeMillis();
                    Log.i("currentTapTime", String.valueOf(currentTapTime));
                    // time elapsed since tracking started
                    long diff = currentTapTime - startedOn;
                    Log.i("diffTime", String.valueOf(diff));
                    long lastTapTime,lastMoveTime;
                    // a tap counts as a new movement only if enough time passed since the last one
                    if (totalClicksArrayList.size()>0){
                        lastTapTime = totalClicksArrayList.get(totalClicksArrayList.size() - 1);
                        lastMoveTime = moveCountArrayList.get(moveCountArrayList.size() - 1);
                        Log.i("lastTapTime", String.valueOf(lastTapTime));
                        Log.i("lastMoveTime", String.valueOf(lastMoveTime));
                        // The gap is measured from the last counted movement, not the last tap.
                        // With the starting offset 0, a tap at 120000 ms gives 120000 < 300000, so
                        // only clicks grows (moves 1, clicks 2); a tap at 360000 ms gives 360000 ≥
                        // 300000 and is added (moves 2, clicks 3).
                        long diffTapTime = diff - lastMoveTime;
                        Log.i("diffTapTime", String.valueOf(diffTapTime));
                        if (diffTapTime >= diffInterval){
                            moveCountArrayList.add(diff);
                        }
                        Log.i("MOVECOUNT", String.valueOf(moveCountArrayList));
                    }else {
                        moveCountArrayList.add(diff);
                    }
                    // Every tap after the start is recorded as a click, whether or not it counted
                    // as a movement.
                    totalClicksArrayList.add(diff);
                }
                // The counters show list sizes and are refreshed for the starting tap as well as
                // for later taps.
                String totalMoveCount = String.valueOf(moveCountArrayList.size());
                mMoveCountTextView.setText(totalMoveCount);
                String totalClicks = String.valueOf(totalClicksArrayList.size());
                mTotalClicksTextView.setText(totalClicks);
                float scale = getResources().getDisplayMetrics().density;
                // The cast binds to scale before the multiply, so a density of 2.625 gives a 2 ×
                // 190 = 380 px square bitmap; the centre and radius below use the unrounded scale.
                Bitmap bitmap = Bitmap.createBitmap((int)scale*190,(int)scale*190, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_v2_blue));
                paint.setAntiAlias(true);
                // Centre coordinate used for both axes: at density 2, cN = 140.
                float cN = (140*scale)/2;
                // movement time in ms mapped to an angle in degrees on the ring
                for (long movePoints:moveCountArrayList){
                    // At 0.0001 degrees per millisecond a full hour maps onto the circle: 300000
                    // ms gives 30 degrees and 3600000 ms gives 360. Each tap appends an angle for
                    // every entry in moveCountArrayList, and the loop below draws every angle in
                    // angleList.
                    angleList.add((double) 0.0001f * movePoints);
                }
                Log.i("AngleList", String.valueOf(angleList));
                // At density 2 the radius is 190 − 80 = 110 px, so angle 0 lands at (250, 140) and
                // 90 degrees at (140, 250), since canvas y grows downward.
                float r=((190*scale)/2)-80;
                for (double angle:angleList){
                    float pointerX=(float) (cN+r*Math.cos(angle *Math.PI/180));
                    float pointerY=(float) (cN+r*Math.sin(angle *Math.PI/180));
                    Log.i("POINTERX", String.valueOf(pointerX));
                    Log.i("POINTERY", String.valueOf(pointerY));
                    float output_x =  pointerX+(190*scale)/2;
                    float output_y= ((190*scale)/2)-pointerY;
                    // Dots have a fixed 8 px radius that is not scaled by density.
                    canvas.drawCircle(pointerX, pointerY, 8, paint);
                }
                // The image view is found inside the tracking view and receives a freshly drawn
                // bitmap on each tap.
                mImageView = (ImageView) mTrackView.findViewById(R.id.idd);
                mImageView.setImageBitmap(bitmap);

                break;

            case R.id.baby_movements_done_button:
                // Passes the session to BabyMovementActivityV2: the start milliseconds, the
                // movement offsets as a serializable ArrayList<Long>, and the current text of the
                // three labels. This activity is not finished here.
                Intent intent = new Intent(TrackBabyMovementActivity.this, BabyMovementActivityV2.class);
                intent.putExtra("startedOn",startedOn);
                intent.putExtra("moveCountArray", moveCountArrayList);
                intent.putExtra("startTime",mStartTimeTextView.getText());
                intent.putExtra("moveCount",mMoveCountTextView.getText());
                intent.putExtra("totalClicks",mTotalClicksTextView.getText());
                intent.putExtra("skipFirstFragmentToBackStack", true);
                startActivity(intent);
                break;
        }
    }

}
