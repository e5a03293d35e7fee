/*
 * Displays the details of one stored baby movement. onCreate reads "movement_id" from the intent,
 * opens the default Realm and finds the BabyMovement whose localId matches. init binds the views,
 * the record's comma-separated start times are split into a list for the grid adapter, and
 * showDescription then fills in the date, first start time, counts, note and a type-specific fun
 * fact and image. The Realm instance stays open while the managed record is in use and is closed
 * in onDestroy. Pressing back returns to BaseUIActivity.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.adapter.MovementTimeAdapter;
import com.welvania.android.utils.BounceInterpolator;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MovementDescActivity extends AppCompatActivity {

    private TextView mStartTimeTextview;
    private TextView mMoveCountTextview;
    private TextView mTotalClicksTextview;
    private TextView mBabyMoveNoteTextview;
    private TextView mMoveCountDateTextview;
    LinearLayout mMoveRecordTimesContainer;
    private GridView mMoveTimeGridView;
    private ImageButton imageBackButton;
    private ImageButton imageCloseButton;
    private SessionManager sm;
    Welvania service;
    String startTime;
    private TextView mTrackingDateTextview, mMoveTypeFunTextview;
    private ImageView mPopMoveTypeImage;
    private TextView mShareBabyMoveTextview;
    MovementTimeAdapter movementTimeAdapter;
    String movementId;
    BabyMovement babyMovement;
    Realm realm;
    ArrayList<String> babyMovementArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement_desc);
        sm = SessionManager.getInstance(this);
        service = new RestClient().getApiService();
        // The id must match a stored record's localId: findFirst returns null otherwise, and the
        // split below would throw a NullPointerException.
        movementId = getIntent().getStringExtra("movement_id");
        startTime = getIntent().getStringExtra("startTime");

        // The instance stays open while babyMovement is shown; onDestroy closes it.
        realm=Realm.getDefaultInstance();

        babyMovement =realm.where(BabyMovement.class).equalTo("localId",movementId).findFirst();

        init();
        babyMovementArrayList = new ArrayList<>();
        // For example "09:15,09:40,10:05" gives three entries. A value with no comma gives one
        // entry, and an empty string also gives one empty entry, so index 0 always exists for
        // showDescription.
        String strArray[] = babyMovement.getStartTime().split(",");

        for (String s : strArray) {
            babyMovementArrayList.add(s);
        }

        // The adapter gets the application context and the list built above; the grid shows one
        // cell per split start time.
        movementTimeAdapter = new MovementTimeAdapter(getApplicationContext(),babyMovementArrayList);
        mMoveTimeGridView.setAdapter(movementTimeAdapter);

        // Must come after init and after the list is filled, because it writes to the bound views
        // and reads index 0 of babyMovementArrayList.
        showDescription();


    }

    public void init() {
        imageBackButton = (ImageButton) findViewById(R.id.image_back);
        imageCloseButton = (ImageButton) findViewById(R.id.image_cancel);

        mPopMoveTypeImage = (ImageView) findViewById(R.id.pop_movement_type_imageview);
        mTrackingDateTextview = (TextView) findViewById(R.id.tracking_date_textview);
        mMoveTypeFunTextview = (TextView) findViewById(R.id.movement_type_fun_textview);
        mShareBabyMoveTextview = (TextView) findViewById(R.id.share_baby_movement_textview);

        mStartTimeTextview = (TextView) findViewById(R.id.start_time_textview);
        mMoveCountTextview = (TextView) findViewById(R.id.move_count_textview);
        mTotalClicksTextview = (TextView) findViewById(R.id.total_clicks_textview);
        mBabyMoveNoteTextview = (TextView) findViewById(R.id.baby_movement_note_textview);
        mMoveCountDateTextview = (TextView) findViewById(R.id.move_count_date_textview);
        mMoveRecordTimesContainer = (LinearLayout) findViewById(R.id.move_record_times_container);
        mMoveTimeGridView = (GridView) findViewById(R.id.move_record_time_gridview);
    }

    public void showDescription() {


        // Formats with the default locale, so a March 7 date shows as "07 Mar" in English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");



        mTrackingDateTextview.setText(String.format(dateFormat.format(babyMovement.getDate())));
        // Shows the first split entry, so "09:15,09:40" displays "09:15".
        mStartTimeTextview.setText(String.valueOf(babyMovementArrayList.get(0)));
        mMoveCountTextview.setText(String.valueOf(babyMovement.getMoveCount()));
        mTotalClicksTextview.setText(String.valueOf(babyMovement.getTotalClicks()));

        // The note is wrapped in literal quote marks and displayed in italics.
        mBabyMoveNoteTextview.setText("\"" + babyMovement.getNote() + "\"");
        mBabyMoveNoteTextview.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        mMoveCountDateTextview.setText(getResources().getString(R.string.date_text_v2) + " " + String.format(dateFormat.format(babyMovement.getDate())));


        // The switch on a String requires getType() to be non-null. "KICK" and "HICCUP" get their
        // own fun fact and image, and any other value, such as "ROLL", falls to the moving fun
        // fact and image.
        switch (babyMovement.getType()) {
            case "KICK":
                mMoveTypeFunTextview.setText(getResources().getString(R.string.kick_fun_fact));
                mPopMoveTypeImage.setBackground(getResources().getDrawable(R.drawable.pop_kick));
                break;
            case "HICCUP":
                mMoveTypeFunTextview.setText(getResources().getString(R.string.hiccup_fun_fact));
                mPopMoveTypeImage.setBackground(getResources().getDrawable(R.drawable.pop_hiccup));
                break;
            default:
                mMoveTypeFunTextview.setText(getResources().getString(R.string.moving_fun_fact));
                mPopMoveTypeImage.setBackground(getResources().getDrawable(R.drawable.pop_moving));
                break;
        }

        // Loads the zoomer animation and attaches it to the type image, driven by the project's
        // BounceInterpolator with start offset 0.2 and amplitude 20.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomer);
        double startOffset = 0.2;
        double amplitude = 20;
        BounceInterpolator interpolator = new BounceInterpolator(startOffset, amplitude);
        animation.setInterpolator(interpolator);
        animation.setRepeatMode(Animation.INFINITE);
        mPopMoveTypeImage.setAnimation(animation);


    }





    @Override
    protected void onDestroy() {
        // Closes the instance opened in onCreate; babyMovement is a managed object of that
        // instance and must not be read after this point.
        if(realm!=null){
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity. The flags then bring an existing
        // BaseUIActivity in the task to the front and clear any activities above it, instead of
        // stacking a new copy.
        super.onBackPressed();
        Intent intent = new Intent(this, BaseUIActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);


    }
}
