/*
 * Stores one catalog test as a Realm object keyed by its int id. It carries a name, a description,
 * an optional low and high value and a description for each. Its public methods are getters only,
 * each reading through its realmGet$ accessor so it also works on a managed instance, whose proxy
 * reads the database. Within this class the fields change only through the realmSet$ methods.
 * createdDate, remoteUpdatedDate and updatedDate have no public getter.
 */
package com.welvania.android.model;

import io.realm.RealmObject;
import io.realm.TestRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A test of the server's catalog, read-only on the device.
 */
public class Test extends RealmObject implements TestRealmProxyInterface {

    private Date createdDate;
    private String description;
    /**
     * highValue and lowValue are boxed Float, so a missing value stays null; a caller that unboxes
     * it to a float then gets a NullPointerException.
     */
    private Float highValue;
    private String highValueDescription;
    /**
     * The int id is the primary key, so two Test objects with the same id cannot both be stored,
     * and the default 0 counts as a real key.
     */
    @PrimaryKey
    private int id;
    private Float lowValue;
    private String lowValueDescription;
    private String name;
    private Date remoteUpdatedDate;
    private Date updatedAt;
    private Date updatedDate;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies.
     */
    public Test() {
    }

    public String getDescription() {
        return realmGet$description();
    }

    public Float getHighValue() {
        return realmGet$highValue();
    }

    public String getHighValueDescription() {
        return realmGet$highValueDescription();
    }

    public int getId() {
        return realmGet$id();
    }

    public Float getLowValue() {
        return realmGet$lowValue();
    }

    public String getLowValueDescription() {
        return realmGet$lowValueDescription();
    }

    public String getName() {
        return realmGet$name();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * These pairs read and write only the plain fields; on a managed Test the proxy overrides them
     * to use the database.
     */
    @Override
    public Date realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public void realmSet$createdDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public Float realmGet$highValue() {
        return highValue;
    }

    @Override
    public void realmSet$highValue(Float highValue) {
        this.highValue = highValue;
    }

    @Override
    public String realmGet$highValueDescription() {
        return highValueDescription;
    }

    @Override
    public void realmSet$highValueDescription(String highValueDescription) {
        this.highValueDescription = highValueDescription;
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
    public Float realmGet$lowValue() {
        return lowValue;
    }

    @Override
    public void realmSet$lowValue(Float lowValue) {
        this.lowValue = lowValue;
    }

    @Override
    public String realmGet$lowValueDescription() {
        return lowValueDescription;
    }

    @Override
    public void realmSet$lowValueDescription(String lowValueDescription) {
        this.lowValueDescription = lowValueDescription;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public Date realmGet$remoteUpdatedDate() {
        return remoteUpdatedDate;
    }

    @Override
    public void realmSet$remoteUpdatedDate(Date remoteUpdatedDate) {
        this.remoteUpdatedDate = remoteUpdatedDate;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public Date realmGet$updatedDate() {
        return updatedDate;
    }

    @Override
    public void realmSet$updatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
