/*
 * Read-only key and value with no setters, filled reflectively when parsed; absent fields stay
 * null.
 */
package com.welvania.android.model;

/**
 * One server setting, saved into the session preferences under its key.
 */
public class Configuration {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
