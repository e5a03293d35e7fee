/*
 * Read-only article with no setters; getRelatedDiseases returns the stored list itself, or null
 * when the data lacks it.
 */
package com.welvania.android.model;

import java.util.ArrayList;

/**
 * description is HTML.
 */
public class SymptomArticle {

    private String title;
    private String description;
    private ArrayList<Disease> relatedDiseases;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Disease> getRelatedDiseases() {
        return relatedDiseases;
    }
}
