/*
 * Read-only question and answer with no setters; absent fields stay null.
 */
package com.welvania.android.model;

public class Faq {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
