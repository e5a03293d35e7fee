/*
 * Wraps a Choice for layout binding and exposes its id and label. The wrapped choice can be
 * swapped with setChoice, and the getters always read the current one.
 */
package com.welvania.android.questionnaire.viewmodel;

import com.welvania.android.questionnaire.question.Choice;

public class ChoiceViewModel {
    private Choice choice;

    public ChoiceViewModel (Choice choice) {
        this.choice = choice;
    }

    public Choice getChoice() {
        return choice;
    }

    public String getChoiceId() {
        return choice.getId();
    }

    public String getChoiceLabel() {
        return choice.getLabel();
    }

    public void setChoice(Choice choice) {
        this.choice = choice;
    }
}
