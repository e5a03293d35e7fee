/*
 * Keeps one belly-size entry as a Realm object with sync bookkeeping. localId is the primary key
 * and id holds the server's number. isDirty and isDeleted flag local changes, alongside the
 * localUpdatedDate and updated timestamps. Every public getter and setter goes through its
 * realmGet$ or realmSet$ accessor, so the same calls work on a detached instance built in memory
 * or parsed by Gson and on a managed instance, whose Realm proxy overrides those accessors to use
 * the database.
 */
package com.welvania.android.model;

import com.google.gson.annotations.SerializedName;

import io.realm.BellySizeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A belly size measurement, synced with the server like BabyMovement.
 */
public class BellySize extends RealmObject implements BellySizeRealmProxyInterface {

    private Date date;
    /**
     * id is a primitive int, so an entry whose data carries no id holds 0 rather than null.
     */
    private int id;
    private boolean isDeleted;
    /**
     * isDirty has public accessors, while isDeleted is reachable only through realmGet$isDeleted
     * and realmSet$isDeleted.
     */
    private boolean isDirty;
    // Requests send the key localID; replies carry localId.
    @PrimaryKey
    @SerializedName(value = "localId", alternate = "localID")
    private String localId;
    private Date localUpdatedDate;
    /**
     * size is a primitive float, so a new instance or absent JSON value leaves it at 0 rather than
     * null.
     */
    private float size;
    private Date updated;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies, and Gson can
     * use it as well.
     */
    public BellySize() {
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

    public float getSize() {
        return realmGet$size();
    }

    public void setSize(float size) {
        realmSet$size(size);
    }

    public Date getUpdated() {
        return realmGet$updated();
    }

    public void setUpdated(Date updated) {
        realmSet$updated(updated);
    }

    /**
     * These accessors touch only the plain fields; on a managed object the proxy overrides them,
     * so other code should call the public getters and setters rather than reach the fields.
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
    public float realmGet$size() {
        return size;
    }

    @Override
    public void realmSet$size(float size) {
        this.size = size;
    }

    @Override
    public Date realmGet$updated() {
        return updated;
    }

    @Override
    public void realmSet$updated(Date updated) {
        this.updated = updated;
    }
}
