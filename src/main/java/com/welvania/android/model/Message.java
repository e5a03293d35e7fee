/*
 * Mutable holder for a category, link and text, with plain getters and setters that check nothing,
 * so any string or null is stored as given.
 */
package com.welvania.android.model;

/**
 * A push or MQTT message. category is "EXTERNAL" (link opens in a browser) or "OTHERS".
 */
public class Message {

    /**
     * Nothing here limits category to the two values named above.
     */
    private String category;
    private String link;
    private String message;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
