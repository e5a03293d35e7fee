/*
 * Base class for question fragments. On creation it reads the question JSON and the earlier
 * answers from its arguments. On attach it takes its host as the listener, and onQuestionAnswered
 * and onCancelled forward to that listener only while the fragment is attached.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

public abstract class AbstractQuestionFragment extends Fragment {

    public static final String QUESTION = "question";
    public static final String ANSWERS = "answers";

    protected OnQuestionFragmentInteractionListener mListener;

    //question
    protected String question;

    /**
     * Keeps an empty map when the fragment has no arguments.
     */
    protected HashMap<String,Object> answers=new HashMap<>();

    public String getQuestion() {
        return question;
    }

    public OnQuestionFragmentInteractionListener getListener() {
        return mListener;
    }

    /**
     * An answer given while detached is dropped, because onDetach clears mListener.
     */
    public void onQuestionAnswered(Object answer){
        if(mListener!=null){
            mListener.onQuestionAnswered(answer);
        }
    }

    public void onCancelled(){
        if(mListener!=null){
            mListener.onCancelled();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            this.question = getArguments().getString(QUESTION);
            // The keys match those used by QuestionnaireActivity when it builds the arguments.
            this.answers = (HashMap<String, Object>) getArguments().getSerializable(ANSWERS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time with
        // a RuntimeException.
        if(context instanceof OnQuestionFragmentInteractionListener){
            this.mListener = (OnQuestionFragmentInteractionListener) context;
        }else{
            throw new RuntimeException(context.toString() +" must implement OnQuestionFragmentInteractionListener");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnQuestionFragmentInteractionListener{
        public void onQuestionAnswered(Object answer);
        public void onCancelled();
    }

}
