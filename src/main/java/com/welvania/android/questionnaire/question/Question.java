/*
 * Holds one question's key, type, texts, skip flag, options and conditions. The title is the only
 * field with a setter, so it is the one value callers can change after the question is built. The
 * list getters return the stored lists themselves.
 */
package com.welvania.android.questionnaire.question;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a design. The type picks the fragment that asks it, the id is the key of its
 * answer, and the conditions on earlier answers decide whether it is asked at all.
 */
public class Question {

    private String id;
    private String type;
    private String title;
    private String label;
    private String placeholder;
    /**
     * Stays false unless set, so a question is not skippable by default.
     */
    private boolean skippable;
    private ArrayList<Choice> choices;
    private List<Condition> conditions;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public ArrayList<Choice> getChoices() {
        return choices;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return "Question{id=" + id + ", type=" + type + ", title=" + title + "}";
    }
}
