/*
 * Keeps one weight entry as a Realm object with sync bookkeeping. localId is the primary key and
 * id holds the server's number. isDirty and isDeleted flag local changes, alongside the
 * localUpdatedDate and updated timestamps. Every public getter and setter goes through its
 * realmGet$ or realmSet$ accessor, so the same calls work on a detached instance built in memory
 * or parsed by Gson and on a managed instance, whose Realm proxy overrides those accessors to use
 * the database.
 */
package com.welvania.android.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.UserWeightRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A weight the user entered, synced with the server like BabyMovement.
 */
public class UserWeight extends RealmObject implements UserWeightRealmProxyInterface {

    private Date date;
    /**
     * id is a primitive int, so an entry whose data carries no id holds 0 rather than null.
     */
    private int id;
    /**
     * setDeleted is public but there is no public getter; the flag is read through
     * realmGet$isDeleted.
     */
    private boolean isDeleted;
    private boolean isDirty;
    // Requests send the key localID; replies carry localId.
    @PrimaryKey
    @SerializedName(value = "localId", alternate = "localID")
    private String localId;
    private Date localUpdatedDate;
    private Date updated;
    /**
     * weight is a bare float with no unit field of its own, and it is 0 when absent.
     */
    private float weight;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies, and Gson can
     * use it as well.
     */
    public UserWeight() {
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setDeleted(boolean deleted) {
        realmSet$isDeleted(deleted);
    }

    public boolean isDirty() {
        return realmGet$isDirty();
    }

    public void setDirty(boolean dirty) {
        realmSet$isDirty(dirty);
    }

    public String getLocalId() {
        return realmGet$localId();
    }

    public void setLocalId(String localId) {
        realmSet$localId(localId);
    }

    public Date getLocalUpdatedDate() {
        return realmGet$localUpdatedDate();
    }

    public void setLocalUpdatedDate(Date localUpdatedDate) {
        realmSet$localUpdatedDate(localUpdatedDate);
    }

    public Date getUpdated() {
        return realmGet$updated();
    }

    public void setUpdated(Date updated) {
        realmSet$updated(updated);
    }

    public float getWeight() {
        return realmGet$weight();
    }

    public void setWeight(float weight) {
        realmSet$weight(weight);
    }

    /**
     * These accessors touch only the plain fields; on a managed object the proxy overrides them to
     * use the database.
     */
    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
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
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public boolean realmGet$isDirty() {
        return isDirty;
    }

    @Override
    public void realmSet$isDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    @Override
    public Date realmGet$localUpdatedDate() {
        return localUpdatedDate;
    }

    @Override
    public void realmSet$localUpdatedDate(Date localUpdatedDate) {
        this.localUpdatedDate = localUpdatedDate;
    }

    @Override
    public Date realmGet$updated() {
        return updated;
    }

    @Override
    public void realmSet$updated(Date updated) {
        this.updated = updated;
    }

    @Override
    public float realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$weight(float weight) {
        this.weight = weight;
    }
}
