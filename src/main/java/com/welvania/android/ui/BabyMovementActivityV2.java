/*
 * Saves a baby-movement session whose timing was counted on an earlier screen, asking afterwards
 * only for the movement kind and an optional note. onCreate reads the session data from the
 * launching Intent: the start instant, a list of millisecond offsets for each recorded movement,
 * and string counts. It then starts the questionnaire in English or Chinese by build flavor.
 * onComplete turns each offset into a clock time, writes a BabyMovement with those times and
 * counts to Realm in one transaction, tracks Mixpanel events, and opens MovementDescActivity for
 * the new record's id.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.questionnaire.QuestionDesign;
import com.welvania.android.questionnaire.QuestionnaireActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyMovementActivityV2 extends QuestionnaireActivity {
    Realm realm;
    QuestionDesign babyMovementQuestionDesign;
    SimpleDateFormat dateFormat;
    Date date;
    String moveCounts;
    String startTime;
    String totalClicks;
    long startedOn;
    /**
     * Holds one "HH:mm" string per entry of moveCountArrayList, rebuilt from scratch on each
     * onComplete.
     */
    ArrayList<String> dateCollectionArray;

    /**
     * Offsets in milliseconds from startedOn, one per recorded movement; each is added to
     * startedOn to get that movement's time.
     */
    ArrayList<Long> moveCountArrayList;
    /**
     * Unlike the first activity, this design has no timer question, since the timing comes from
     * the Intent. The English choices end with MOVING while the Chinese design uses BELLY, so the
     * stored type depends on the build flavor.
     */
    String questionDesign = "{\n" +
            "  \"questions\": [\n" +

            "      {\n" +
            "      \"id\": \"movement_type\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"What kind of movement was it?\",\n" +
            "      \"choices\": [\n" +
            "        {\n" +
            "          \"id\": \"KICK\",\n" +
            "          \"label\": \"Kick\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"HICCUP\",\n" +
            "          \"label\": \"Hiccup\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"MOVING\",\n" +
            "          \"label\": \"Moving\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }," +
            "{\n" +
            "      \"id\": \"note\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"Make a note, if you'd like.\"" +
            "}" +
            "]}";
    String chineseQuestionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"movement_type\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"宝宝的活动是哪种呢？\",\n" +
            "      \"choices\": [\n" +
            "        {\n" +
            "          \"id\": \"KICK\",\n" +
            "          \"label\": \"踢\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"HICCUP\",\n" +
            "          \"label\": \"打嗝\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"BELLY\",\n" +
            "          \"label\": \"动\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }," +
            "{\n" +
            "      \"id\": \"note\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"如果您愿意的话，加个备注？\"" +
            "}" +
            "]}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_movement_v2);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        skipFirstFragmentToBackStack = extras.getBoolean("skipFirstFragmentToBackStack", false);

        // Unchecked cast of the serialized list; if the extra is absent the field stays null and
        // onComplete throws NullPointerException when it loops over it.
        moveCountArrayList = (ArrayList<Long>) getIntent().getSerializableExtra("moveCountArray");

        startedOn = extras.getLong("startedOn");
        startTime = extras.getString("startTime");
        moveCounts = extras.getString("moveCount");
        totalClicks = extras.getString("totalClicks");
        // Log.i throws NullPointerException for a null message, so the startTime, moveCount and
        // totalClicks extras must all be present or onCreate fails here.
        Log.i("startTime", startTime);
        Log.i("moveCount", moveCounts);
        Log.i("totalClicks", totalClicks);
        Gson gson = new Gson();
        // build flavor check: only the "generic" flavor uses the English design
        if (BuildConfig.FLAVOR.equals("generic")) {
            babyMovementQuestionDesign = gson.fromJson(questionDesign, QuestionDesign.class);
        }else {
            // This branch runs every time, because the flavor is xiaomi.
            babyMovementQuestionDesign = gson.fromJson(chineseQuestionDesign, QuestionDesign.class);
        }


        startQuestionare(babyMovementQuestionDesign, "BABY_MOVEMENT");
    }

    /**
     * Empty: cancelling neither saves nor finishes, leaving the user on this screen.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onComplete(HashMap<String, Object> answers, String questionnaireId) {
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BabyMovement movement = new BabyMovement();
        String id = WelvaniaUtils.getUUID();
        movement.setLocalId(id);
        movement.setType((String) answers.get("movement_type"));

        JSONObject trackObject = new JSONObject();
        try {

            trackObject.put("TRACK_MOVEMENT_TYPE", answers.get("movement_type"));
            getMixpanel().track("MOVEMENT_TYPE_EVENT", trackObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Calendar now = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.CHINESE);
        dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        // Rounds the completion time down to the minute by formatting to "MM-dd-yyyy HH:mm" and
        // parsing back, e.g. 09:41:27 becomes 09:41:00; on a parse failure the unrounded new
        // Date() stays.
        String strDate = dateFormat.format(now.getTime());
        date = new Date();
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // clock times of each recorded movement, offset from the session start
        dateCollectionArray = new ArrayList<String>();
        for (int i = 0; i < moveCountArrayList.size(); i++) {

            // Example: a session started at 10:00:30 with offsets 45000 and 170000 gives 10:01:15
            // and 10:03:20, formatted in the default time zone as "10:01" and "10:03"; movements
            // within the same minute produce repeated entries.
            long timeInMillis = startedOn + moveCountArrayList.get(i);
            Date date= new Date(timeInMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String readableDate = sdf.format(date);
            Log.i("TIMEINMILLIS", readableDate);
            if (readableDate != null) {
                dateCollectionArray.add(readableDate);

            }
        }

        Log.i("DATECOLLECTION", TextUtils.join(",", dateCollectionArray));

        // Uses the field date rounded above, not the loop's local Date, so the record is dated at
        // completion rather than at the last movement.
        movement.setDate(date);
        // Stored as one comma-separated string such as "10:01,10:03"; an empty offset list stores
        // an empty string.
        movement.setStartTime(TextUtils.join(",", dateCollectionArray));
        // moveCount and totalClicks arrive as strings; a non-numeric or missing value throws
        // NumberFormatException before the transaction is committed.
        movement.setMoveCount(Integer.parseInt(moveCounts));
        movement.setTotalClicks(Integer.parseInt(totalClicks));
        movement.setNote((String) answers.get("note"));
        movement.setDirty(true);
        movement.setDeleted(false);
        movement.setLocalUpdatedDate(new Date());

        JSONObject noteTrackObject = new JSONObject();
        try {
            // A skipped note is null, and org.json drops null values, so the event then carries no
            // TRACK_NOTE property.
            noteTrackObject.put("TRACK_NOTE", answers.get("note"));
            getMixpanel().track("TRACK_NOTE_EVENT", noteTrackObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        realm.copyToRealmOrUpdate(movement);
        realm.commitTransaction();
        realm.close();
        getMixpanel().track("TIME_MOVEMENT_COMPLETION_EVENT");


        // Opens the description screen for the record just saved, passing its local id; this
        // activity is not finished, so it stays beneath it on the back stack.
        Intent intent = new Intent(BabyMovementActivityV2.this, MovementDescActivity.class);
        intent.putExtra("movement_id", id);
        startActivity(intent);

    }

    /**
     * The application class must be WelvaniaAapplication, otherwise the cast throws
     * ClassCastException.
     */
    public MixpanelAPI getMixpanel() {
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }
}
