/*
 * Pairs an option's answer value with its display text; both fields only have getters, and nothing
 * here sets them.
 */
package com.welvania.android.questionnaire.question;

/**
 * One option of a choice question. The id is the answer, the label is what the user sees.
 */
public class Choice {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
