/*
 * Records one baby-movement entry through a three-step questionnaire: a timer, a choice of
 * movement kind, and an optional note. onCreate picks the English or Chinese JSON design by build
 * flavor, parses it with Gson into a QuestionDesign and hands it to the QuestionnaireActivity base
 * class, which reports back through onComplete or onCancelled. onComplete writes a BabyMovement to
 * the default Realm inside one transaction, sends Mixpanel events for the movement type, the note
 * and completion, then closes the screen. getMixpanel supplies the tracker from the application
 * object.
 */
package com.welvania.android.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyMovementActivity extends QuestionnaireActivity {
    Realm realm;
    QuestionDesign babyMovementQuestionDesign;
    SimpleDateFormat dateFormat;
    Date date;
    /**
     * The question ids ("duration", "movement_type", "note") are the keys onComplete reads from
     * the answers map, and choice ids such as KICK are what gets stored as the type, so renaming
     * an id here breaks the save.
     */
    String questionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"duration\",\n" +
            "      \"type\": \"timer\",\n" +
            "      \"title\": \"Tap the button everytime you feel your baby move\",\n" +
            "      \"skippable\": false\n" +
            "    }," +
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
            "          \"id\": \"BELLY\",\n" +
            "          \"label\": \"Belly\"\n" +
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
    /**
     * Uses the same question and choice ids as the English design, with only titles and labels
     * translated, so onComplete handles both designs the same way; the two strings must be changed
     * together.
     */
    String chineseQuestionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"duration\",\n" +
            "      \"type\": \"timer\",\n" +
            "      \"title\": \"当宝宝活动的时候就点击下面的按钮\",\n" +
            "      \"skippable\": false\n" +
            "    }," +
            "      {\n" +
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
        setContentView(R.layout.activity_baby_movement);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the launching Intent carries no extras, so callers must
        // put at least one extra; the flag defaults to false and is a field of the base class.
        skipFirstFragmentToBackStack = extras.getBoolean("skipFirstFragmentToBackStack", false);
        Gson gson = new Gson();
        // build flavor check: only the "generic" flavor uses the English design
        if (BuildConfig.FLAVOR.equals("generic")) {
            babyMovementQuestionDesign = gson.fromJson(questionDesign, QuestionDesign.class);
        }else {
            // This branch runs every time, because the flavor is xiaomi.
            babyMovementQuestionDesign = gson.fromJson(chineseQuestionDesign, QuestionDesign.class);
        }


        // Starts the question flow; answers come back to onComplete keyed by the question ids in
        // the design.
        startQuestionare(babyMovementQuestionDesign, "BABY_MOVEMENT");
    }

    @Override
    public void onCancelled() {
        // Cancelling closes the screen before Realm is opened, so nothing is saved or tracked.
        finish();
    }

    @Override
    public void onComplete(HashMap<String, Object> answers, String questionnaireId) {
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BabyMovement movement = new BabyMovement();
        String id = WelvaniaUtils.getUUID();
        movement.setLocalId(id);
        // Stores the choice id (KICK, HICCUP or BELLY), not the displayed label, so English and
        // Chinese builds save the same values.
        movement.setType((String) answers.get("movement_type"));
        JSONObject trackObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unanswered choice would send the
            // event with no property; the catch only logs, letting the save go on.
            trackObject.put("TRACK_MOVEMENT_TYPE", answers.get("movement_type"));
            getMixpanel().track("MOVEMENT_TYPE_EVENT", trackObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The timer answer arrives as a String; a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException, and the save stops before the commit.
        movement.setDuration(Integer.valueOf((String) answers.get("duration")));
        Calendar now = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.CHINESE);
        dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        // Formatting to minute precision and parsing back drops seconds and milliseconds: a
        // completion at 14:37:52.318 is stored as 14:37:00.000 on the same day. If parsing fails,
        // date keeps the unrounded new Date() set just before.
        String strDate = dateFormat.format(now.getTime());
        date = new Date();
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        movement.setDate(date);
        movement.setNote((String) answers.get("note"));
        movement.setDirty(true);
        movement.setDeleted(false);
        movement.setLocalUpdatedDate(new Date());

        JSONObject noteTrackObject = new JSONObject();
        try {
            // The note is skippable; a null note removes the key, so the event is then sent
            // without TRACK_NOTE.
            noteTrackObject.put("TRACK_NOTE", answers.get("note"));
            getMixpanel().track("TRACK_NOTE_EVENT", noteTrackObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        realm.copyToRealmOrUpdate(movement);
        realm.commitTransaction();
        realm.close();
        getMixpanel().track("TIME_MOVEMENT_COMPLETION_EVENT");
        // Finishing after the commit returns the user to the screen that launched this one.
        finish();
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
