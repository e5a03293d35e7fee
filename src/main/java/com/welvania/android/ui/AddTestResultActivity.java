/*
 * Adds one result to an existing stored test. onCreate loads the UserTest whose localId arrives in
 * the testId extra, retitles the first question with that test's name, and starts a two-question
 * questionnaire for the date and the value. onComplete parses the answers into a TestResult, saves
 * it to Realm and appends the managed copy to the test's results, all in one transaction. The
 * Realm opened in onCreate stays open until onDestroy, because userTest is a live object read from
 * it.
 */
package com.welvania.android.ui;

import android.os.Bundle;

import com.google.gson.Gson;
import com.welvania.android.R;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.UserTest;
import com.welvania.android.questionnaire.QuestionDesign;
import com.welvania.android.questionnaire.QuestionnaireActivity;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.utils.WelvaniaUtils;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AddTestResultActivity extends QuestionnaireActivity {
    DateFormat dateFormat;
    Gson gson;
    Realm realm;
    QuestionDesign testResultQuestionDesign;
    Date date;
    UserTest userTest;
    /**
     * The first question's id is bun, and its title is replaced at runtime; onComplete reads the
     * date answer under that id.
     */
    String questionDesign = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"bun\",\n" +
            "      \"type\": \"date\",\n" +
            "      \"title\": \"Add Blood Urea Nitrogen (BUN) value\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"test_value\",\n" +
            "      \"type\": \"decimal\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"What's your value?\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_test_result);
        gson = new Gson();
        testResultQuestionDesign = gson.fromJson(questionDesign, QuestionDesign.class);
        Bundle extras = getIntent().getExtras();
        String testId = extras.getString("testId");
        skipFirstFragmentToBackStack = extras.getBoolean("skipFirstFragmentToBackStack", false);
        realm = Realm.getDefaultInstance();
        // testId must be the localId of a stored UserTest. findFirst returns null otherwise, and
        // getTest on the next lines then throws.
        userTest = realm.where(UserTest.class).equalTo("localId", testId).findFirst();
        // Index 0 is the date question; its title becomes the add_v2 string, the test name and the
        // value string, joined by spaces.
        Question question = testResultQuestionDesign.getQuestions().get(0);
        question.setTitle(getResources().getString(R.string.add_v2) + " " + userTest.getTest().getName() + " " + getResources().getString(R.string.value));
        startQuestionare(testResultQuestionDesign, "TEST_RESULT");
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void onComplete(HashMap<String, Object> answers, String questionnaireId) {
        realm.beginTransaction();
        TestResult testResult = new TestResult();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Parsed with the pattern yyyy-MM-dd HH:mm; on a parse failure, date stays null and the
        // result is saved with no date.
        String currentDateTime = (String) answers.get("bun");
        date = null;
        try {
            date = dateFormat.parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        testResult.setDate(date);
        // Float.valueOf accepts decimal text such as "7.5", while non-numeric text throws
        // NumberFormatException.
        testResult.setValue(Float.valueOf((String) answers.get("test_value")));
        testResult.setLocalId(WelvaniaUtils.getUUID());
        testResult.setCreateDate(new Date());
        testResult.setLocalUpdatedDate(new Date());
        testResult.setDirty(true);
        testResult.setDeleted(false);
        // The managed copy returned here is the object appended to the test's results list.
        TestResult _result = realm.copyToRealmOrUpdate(testResult);
        // The parent test is also marked dirty with a fresh local update time, not just the new
        // result.
        userTest.setDirty(true);
        userTest.getResults().add(_result);
        userTest.setLocalUpdatedDate(new Date());
        realm.commitTransaction();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm is closed here, not in onComplete, because userTest is read from it during
        // onCreate and used until the activity ends.
        realm.close();
    }
}
