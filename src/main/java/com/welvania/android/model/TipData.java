/*
 * Holds one page's text keyed by an int id. Only getText is public beyond the realmGet$ and
 * realmSet$ accessors, which a managed proxy overrides to read the database.
 */
package com.welvania.android.model;

import io.realm.RealmObject;
import io.realm.TipDataRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * One page of a tip.
 */
public class TipData extends RealmObject implements TipDataRealmProxyInterface {

    /**
     * As an int primary key, 0 is a usable key, and two pages with the same id cannot both be
     * stored.
     */
    @PrimaryKey
    private int id;
    private String text;

    public TipData() {
    }

    public String getText() {
        return realmGet$text();
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }
}
