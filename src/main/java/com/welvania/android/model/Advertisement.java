/*
 * Plain read-only holder: with no setters and no assigning constructor, its fields keep their
 * defaults unless filled by reflection, as a JSON mapper does.
 */
package com.welvania.android.model;

/**
 * An in-app ad: image is the picture URL, link the page it opens.
 */
public class Advertisement {

    private int adId;
    private String name;
    private String image;
    private String link;

    public int getAdId() {
        return adId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
