/*
 * Read-only title and description with no setters, filled reflectively when parsed; absent fields
 * stay null.
 */
package com.welvania.android.model;

/**
 * A disease related to a symptom article. description is HTML.
 */
public class Disease {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
