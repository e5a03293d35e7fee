/*
 * Read-only holder of a brand's or product's id, name, image, description and link; nothing here
 * sets the fields, so only reflection, such as a JSON mapper's, can fill them, and otherwise they
 * stay null and 0.
 */
package com.welvania.android.model;

/**
 * A shop brand, and also one of a brand's products (getAffiliateBrandList).
 */
public class AffiliateBrand {

    private int id;
    private String name;
    private String image;
    private String description;
    private String link;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
