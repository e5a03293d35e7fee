/*
 * Runs a questionnaire as a sequence of fragments, one per question, inside the container view.
 * startQuestionare resets state and shows the first question. Each answer from a fragment comes
 * back through onQuestionAnswered, which stores it under the question id and moves on. Questions
 * whose conditions on earlier answers fail are skipped both going forward and going back.
 * currentQuestionIndex and questionAnswerMap are shared by every step, and subclasses receive the
 * finished map through onComplete.
 */
package com.welvania.android.questionnaire;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.welvania.android.R;
import com.welvania.android.questionnaire.question.Condition;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.ui.AbstractQuestionFragment;
import com.welvania.android.questionnaire.ui.ChineseLoginQuestion;
import com.welvania.android.questionnaire.ui.ChineseRegistrationQuestionFragment;
import com.welvania.android.questionnaire.ui.ChoiceQuestionFragment;
import com.welvania.android.questionnaire.ui.DateTimeQuestionFragment;
import com.welvania.android.questionnaire.ui.DecimalQuestionFragment;
import com.welvania.android.questionnaire.ui.DueDateQuestionFragment;
import com.welvania.android.questionnaire.ui.NumberQuestionFragment;
import com.welvania.android.questionnaire.ui.PickMovementFragment;
import com.welvania.android.questionnaire.ui.RecordBabyMovementFragment;
import com.welvania.android.questionnaire.ui.RegistrationVerificationFragment;
import com.welvania.android.questionnaire.ui.TextQuestionFragment;
import com.welvania.android.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class QuestionnaireActivity extends AppCompatActivity implements AbstractQuestionFragment.OnQuestionFragmentInteractionListener {

    /**
     * When true, the first question replaces the container without a back-stack entry.
     */
    protected boolean skipFirstFragmentToBackStack = false;
    //The current questions being asked
    ArrayList<Question> questions;

    //The questions presented to the user
    QuestionDesign questionDesign;

    //Map of the questionId and the response
    HashMap<String,Object> questionAnswerMap=new HashMap<>();

    /**
     * Not read here except to be handed unchanged to onComplete.
     */
    String questionnaireId;


    //Index of the question being presented
    private int currentQuestionIndex=0;

    /**
     * Clears the index and the answer map, so starting again discards earlier answers; an
     * exception while showing the first question is printed rather than thrown.
     */
    public void startQuestionare(QuestionDesign questionDesign,String questionnaireId){
        this.currentQuestionIndex=0;
        this.questionnaireId = questionnaireId;
        questionAnswerMap=new HashMap<>();
        this.questionDesign = questionDesign;
        questions = questionDesign.getQuestions();
        try {
            showQuestion(currentQuestionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callers pass currentQuestionIndex, because the skip branch advances that field rather than
     * the argument. For example, with three questions where the second fails its conditions,
     * answering the first leads here with index 1, which is skipped, and then index 2 is shown. A
     * hidden last question ends the questionnaire from here.
     */
    public void showQuestion(int index) throws Exception {
        boolean shouldShow = shouldShowQuestion(index);
        if (!shouldShow) {
            this.currentQuestionIndex++;
            if (currentQuestionIndex >= questions.size()) {
                onComplete(questionAnswerMap,questionnaireId);
                return;
            }
            showQuestion(currentQuestionIndex);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The four animations are, in order, for entering, exiting, pop-entering and
            // pop-exiting.
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.enter_from_left, R.anim.exit_to_right);
            Fragment fragment = null;
            try {
                fragment = getFragmentByQuestionType(questions.get(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ft.replace(R.id.container_view, fragment);
            // Every other question gets a back-stack entry so that back returns to the previous
            // fragment.
            if (!(currentQuestionIndex == 0 && skipFirstFragmentToBackStack)) {
                ft.addToBackStack(null);
            }
            ft.commit();
        }
    }


    //the design has been completed
    public abstract void onComplete(HashMap<String, Object> answers,String questionnaireId);

    @Override
    public void onQuestionAnswered(Object answer) {
        // The answer is keyed by the id of the question currently shown, so a repeated id
        // overwrites the earlier answer.
        this.questionAnswerMap.put(questions.get(currentQuestionIndex).getId(),answer);
        Log.i(questionAnswerMap.toString());

        // Completion is checked before advancing; with three questions, answering index 2 calls
        // onComplete.
        if(currentQuestionIndex>=(questions.size()-1)){  //Finished
            onComplete(questionAnswerMap, questionnaireId);
        }else {
            try {
                this.currentQuestionIndex++;
                showQuestion(currentQuestionIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // A question is shown only if all of its conditions on earlier answers hold
    private boolean shouldShowQuestion(int index) throws Exception {
        Question nextQuestion = questions.get(index);

        boolean shouldShow=true;
        // A null or empty condition list means the question is always shown.
        if((nextQuestion.getConditions()!=null && nextQuestion.getConditions().size() >0)){
            for(Condition condition : nextQuestion.getConditions()){
                // Condition answers are read as Strings and compared with equals against rhs. For
                // example, op "eq" with rhs "yes" shows the question only if that earlier answer
                // was "yes". A question that was not asked has no answer, which equals no rhs.
                String answer = (String)questionAnswerMap.get(condition.getLhs());
                // All conditions are combined with AND; an unknown op throws, and the exception
                // reaches the caller's catch block.
                switch (condition.getOp()){
                    case "eq":
                        shouldShow = shouldShow && condition.getRhs().equals(answer);
                        break;
                    case "neq":
                        shouldShow = shouldShow && !condition.getRhs().equals(answer);
                        break;
                    default:
                        throw new Exception("The operation not supported");
                }
            }

        }else{
            return true;
        }
        return shouldShow;

    }

    private Fragment getFragmentByQuestionType(Question question) throws Exception {
        Fragment fragment;

        // The question's type string picks the fragment class; an unknown type throws.
        switch (question.getType()){
            case "text":
                fragment = new TextQuestionFragment();
                break;
            case "number":
                fragment = new NumberQuestionFragment();
                break;
            case "due_date":
                fragment = new DueDateQuestionFragment();
                break;
            case "choice":
                fragment = new ChoiceQuestionFragment();
                break;
            case "date":
                fragment=new DateTimeQuestionFragment();
                break;
            case "timer":
                fragment= new RecordBabyMovementFragment();
                break;
            case "chinese_registration": //Follow the chinese registration
                fragment = new ChineseRegistrationQuestionFragment();
                break;
            case "chinese_registration_verify":
                fragment = new RegistrationVerificationFragment();
                break;
            case "chinese_login":
                fragment = new ChineseLoginQuestion();
                break;
            case "decimal":
                fragment = new DecimalQuestionFragment();
                break;
            case "pick_movement":
                fragment = new PickMovementFragment();
                break;
            default:
                throw new Exception("Type not recognized");
        }


        Bundle args = new Bundle();
        // The question travels as a JSON string, and the answers so far go in as a Serializable,
        // for AbstractQuestionFragment.onCreate to read back.
        args.putString(AbstractQuestionFragment.QUESTION,new Gson().toJson(question));
        args.putSerializable(AbstractQuestionFragment.ANSWERS,questionAnswerMap);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * super pops the back stack first. The index then steps back past every question whose
     * conditions fail, so it lands on the question that was actually shown. Popping the first
     * question when no other fragment is left leaves the questionnaire, as back does when that
     * question is not on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the pop left no fragments, nothing is shown, so the activity is closed instead of
        // moving the index.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            finish();
            return;
        }
        //go back
        currentQuestionIndex--;

        try {
            // Steps back over hidden questions so that the index matches the fragment now on
            // screen.
            while (!shouldShowQuestion(currentQuestionIndex)) {
                currentQuestionIndex--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
