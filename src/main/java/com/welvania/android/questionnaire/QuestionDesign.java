/*
 * Holds one design's questions; getQuestions returns the stored list itself, so changes made
 * through it change the design.
 */
package com.welvania.android.questionnaire;

import com.welvania.android.questionnaire.question.Question;

import java.util.ArrayList;

/**
 * A questionnaire as written in the JSON designs: the questions in the order they are asked.
 */
public class QuestionDesign {

    private ArrayList<Question> questions;

    public ArrayList<Question> getQuestions() {
        return questions;
    }
}
