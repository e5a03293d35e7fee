/*
 * Wraps one TestResult with a selected flag that starts false. The id, value, local id and date
 * getters read the wrapped result on every call and keep no copy of their own.
 */
package com.welvania.android.ui.viewmodel;

import com.welvania.android.model.TestResult;

import java.util.Date;

public class TestResultViewModel {
    private boolean isSelected;
    private TestResult testResult;

    public TestResultViewModel(TestResult testResult) {
        this.testResult = testResult;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public TestResult getTestResult() {
        return testResult;
    }

    /**
     * A null TestResult given to the constructor makes this and the other delegating getters throw
     * NullPointerException.
     */
    public int getId() {
        return testResult.getId();
    }

    public float getValue() {
        return testResult.getValue();
    }

    public String getLocalId() {
        return testResult.getLocalId();
    }

    public Date getDate() {
        return testResult.getDate();
    }
}
