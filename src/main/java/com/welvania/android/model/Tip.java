/*
 * Stores one day's tip as a Realm object keyed by id, with an ordered RealmList of TipData pages
 * and a tipObserved flag. Apart from the realmGet$ and realmSet$ accessors, only getTipData and
 * setTipObserved are public, and a managed proxy overrides those accessors so both calls reach the
 * database.
 */
package com.welvania.android.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TipRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * The tip of one pregnancy day; each TipData is a page of it.
 */
public class Tip extends RealmObject implements TipRealmProxyInterface {

    private int day;
    @PrimaryKey
    private int id;
    /**
     * On a managed Tip the pages keep their stored order; on a detached instance the list is null
     * unless something set it.
     */
    private RealmList<TipData> tipData;
    private boolean tipObserved;

    public Tip() {
    }

    public RealmList<TipData> getTipData() {
        return realmGet$tipData();
    }

    public void setTipObserved(boolean tipObserved) {
        realmSet$tipObserved(tipObserved);
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int day) {
        this.day = day;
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
    public RealmList<TipData> realmGet$tipData() {
        return tipData;
    }

    @Override
    public void realmSet$tipData(RealmList<TipData> tipData) {
        this.tipData = tipData;
    }

    @Override
    public boolean realmGet$tipObserved() {
        return tipObserved;
    }

    @Override
    public void realmSet$tipObserved(boolean tipObserved) {
        this.tipObserved = tipObserved;
    }
}
