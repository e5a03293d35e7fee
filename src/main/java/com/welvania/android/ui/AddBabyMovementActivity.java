/*
 * Records one baby movement through a four-question questionnaire (date, duration, kind of
 * movement and an optional note), then saves it to the default Realm and sends each answer to
 * Mixpanel as a separate event. onCreate chooses the English or Chinese design by build flavor,
 * parses it with Gson and passes it to startQuestionare. The base class then calls onComplete with
 * the answers keyed by question id, or calls onCancelled. The ids in the JSON are exactly the keys
 * onComplete reads, so both designs must keep them in step.
 */
package com.welvania.android.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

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
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBabyMovementActivity extends QuestionnaireActivity {
    /**
     * The choice ids KICK, HICCUP and MOVING are the values stored as the movement type; only the
     * labels are shown to the user.
     */
    String questionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"movement_date\",\n" +
            "      \"type\": \"date\",\n" +
            "      \"title\": \"When did your baby move?\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"duration\",\n" +
            "      \"type\": \"number\",\n" +
            "      \"placeholder\": \"3 sec\",\n" +
            "      \"title\": \"How long did you feel it moving?\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
            "    {\n" +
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
            "    },\n" +
            "    {\n" +
            "      \"id\": \"note\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"Make a note, if you'd like.\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";


    /**
     * Must use the same question ids and choice ids as questionDesign, because onComplete reads
     * answers by id whichever design was loaded.
     */
    String chineseQuestionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"movement_date\",\n" +
            "      \"type\": \"date\",\n" +
            "      \"title\": \"宝宝什么时候活动过？\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"duration\",\n" +
            "      \"type\": \"number\",\n" +
            "      \"placeholder\": \"3 sec\",\n" +
            "      \"title\": \"宝宝活动了多久\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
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
            "          \"id\": \"MOVING\",\n" +
            "          \"label\": \"动\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"note\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"如果您愿意的话，加个备注？\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    SimpleDateFormat dateFormat;
    Date date;
    Realm realm;
    QuestionDesign addBabyMovementQuestionDesign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baby_movement);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getExtras() returns null when the intent has no extras, so the launching code must add
        // at least one extra or this line throws.
        skipFirstFragmentToBackStack = getIntent().getExtras().getBoolean("skipFirstFragmentToBackStack", false);
        Gson gson = new Gson();
        // Build flavor check: only the generic flavor uses the English design
        if (BuildConfig.FLAVOR.equals("generic")) {
            // Never runs in the xiaomi flavor, so the Chinese design is always loaded.
            addBabyMovementQuestionDesign = gson.fromJson(questionDesign, QuestionDesign.class);
        } else {
            addBabyMovementQuestionDesign = gson.fromJson(chineseQuestionDesign, QuestionDesign.class);
        }
        startQuestionare(addBabyMovementQuestionDesign, "BABY_MOVEMENT");
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void onComplete(HashMap<String, Object> answers, String questionnaireId) {
        // The Realm instance and its write transaction cover the whole save, and both are
        // committed and closed near the end of this method.
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BabyMovement babyMovement = new BabyMovement();
        babyMovement.setLocalId(WelvaniaUtils.getUUID());
        // Each answer is cast to String, so the base class must deliver every answer, including
        // numbers and dates, as text.
        babyMovement.setType((String) answers.get("movement_type"));
        JSONObject movementTrackObject = new JSONObject();
        try {
            movementTrackObject.put("TRACK_MOVEMENT_TYPE", answers.get("movement_type"));
            getMixpanel().track("MOVEMENT_TYPE_EVENT", movementTrackObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Integer.valueOf turns "3" into 3, while text such as "3.5" or an empty string throws
        // NumberFormatException.
        babyMovement.setDuration(Integer.valueOf((String) answers.get("duration")));
        JSONObject durationTrackObject = new JSONObject();
        try {
            durationTrackObject.put("TRACK_DURATION", answers.get("duration"));
            getMixpanel().track("TRACK_MOVEMENT_DURATION_EVENT", durationTrackObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String currentDateTime = (String) answers.get("movement_date");
        // The date answer must be in the form yyyy-MM-dd HH:mm; if parsing fails, the error is
        // printed and date stays null.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JSONObject dateTrackObject = new JSONObject();
        try {
            dateTrackObject.put("TRACK_DATE", answers.get("movement_date"));
            getMixpanel().track("TRACK_MOVEMENT_DATE", dateTrackObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets the field so that a date from an earlier call is not kept when parsing fails.
        date = null;
        try {
            date = dateFormat.parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        babyMovement.setDate(date);
        babyMovement.setNote((String) answers.get("note"));
        babyMovement.setDirty(true);
        babyMovement.setDeleted(false);
        // The local id comes from WelvaniaUtils.getUUID, so copyToRealmOrUpdate inserts a new row
        // unless that id already exists.
        babyMovement.setLocalUpdatedDate(new Date());
        JSONObject noteTrackObject = new JSONObject();
        try {
            noteTrackObject.put("TRACK_NOTE", answers.get("note"));
            getMixpanel().track("TRACK_NOTE_EVENT", noteTrackObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        realm.copyToRealmOrUpdate(babyMovement);
        // Commits before closing so the write is saved; the instance is not used after close.
        realm.commitTransaction();
        realm.close();
        // The completion event is tracked only after the record has been committed.
        getMixpanel().track("TIME_MOVEMENT_COMPLETION_EVENT");
        finish();
    }

    /**
     * The application object must be a WelvaniaAapplication, or this cast throws.
     */
    public MixpanelAPI getMixpanel() {
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }
}
