/*
 * Builds a questionnaire that asks which part of a baby movement record the user wants to edit. In
 * onCreate it reads a skip flag from the intent extras and, in the "generic" flavor, parses the
 * embedded JSON into a QuestionDesign with Gson. It then passes that design and the
 * "BABY_MOVEMENT" id to the inherited startQuestionare. The completion and cancel callbacks take
 * no action.
 */
package com.welvania.android.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.questionnaire.QuestionDesign;
import com.welvania.android.questionnaire.QuestionnaireActivity;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class EditBabyMovementActivity extends QuestionnaireActivity {
    Realm realm;
    Date date;
    SimpleDateFormat dateFormat;
    QuestionDesign editBabyMovementQuestionDesign;
    /**
     * The design has one choice question, marked as not skippable, with four choices whose ids
     * TIMES, NOTES, TYPE and DATE are the values an answer can carry.
     */
    String questionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"edit_movement_type\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"skippable\": \"false\",\n" +
            "      \"title\": \"What would you like to edit?\",\n" +
            "      \"choices\": [\n" +
            "        {\n" +
            "          \"id\": \"TIMES\",\n" +
            "          \"label\": \"Movement Times\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"NOTES\",\n" +
            "          \"label\": \"Movement Notes\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"TYPE\",\n" +
            "          \"label\": \"Movement Type\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": \"DATE\",\n" +
            "          \"label\": \"Movement Date\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_baby_movement);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getExtras() returns null when the starting intent carries no extras, so callers must put
        // at least one extra on the intent; a missing key makes the flag default to false.
        skipFirstFragmentToBackStack = getIntent().getExtras().getBoolean("skipFirstFragmentToBackStack",false);
        Gson gson = new Gson();
        // The JSON is parsed only when the build flavor is "generic"; the parsed object is the
        // design handed to the questionnaire below.
        if(BuildConfig.FLAVOR.equals("generic")){
            editBabyMovementQuestionDesign=gson.fromJson(questionDesign, QuestionDesign.class);
        }
        // The skip flag is assigned before this call, so its value is already in place when the
        // questionnaire starts.
        startQuestionare(editBabyMovementQuestionDesign,"BABY_MOVEMENT");
    }

    @Override
    public void onComplete(HashMap<String, Object> answers, String questionnaireId) {

    }

    @Override
    public void onCancelled() {

    }
}
