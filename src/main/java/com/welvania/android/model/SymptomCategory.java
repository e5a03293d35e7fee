/*
 * Read-only title and article list; getArticles returns the stored list itself, which is null when
 * the data lacks it.
 */
package com.welvania.android.model;

import java.util.ArrayList;

/**
 * A section of the symptom checker list: its title and the articles listed under it.
 */
public class SymptomCategory {

    private String title;
    private ArrayList<SymptomArticle> articles;

    public String getTitle() {
        return title;
    }

    public ArrayList<SymptomArticle> getArticles() {
        return articles;
    }
}
