/*
 * Stores one baby movement record as a Realm row that Gson can also read from and write to JSON.
 * Every public getter and setter goes through the matching realmGet$ or realmSet$ method rather
 * than the field, because on a managed Realm object those methods are overridden to read and write
 * the stored row, while on an unmanaged copy they touch the plain fields below. localId is the
 * Realm primary key, and Gson accepts it under either localId or localID when parsing and writes
 * it as localId.
 */
package com.welvania.android.model;

import com.google.gson.annotations.SerializedName;

import io.realm.BabyMovementRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A baby movement the user recorded. localId identifies the row on the device; id is the
 * server's, 0 until the row is synced. isDirty marks a change not yet sent, isDeleted a deletion
 * not yet confirmed. startTime holds the comma-joined "HH:mm" times of the counted movements.
 */
public class BabyMovement extends RealmObject implements BabyMovementRealmProxyInterface {

    private Date date;
    private int duration;
    private int id;
    private boolean isDeleted;
    private boolean isDirty;
    // Requests send the key localID; replies carry localId.
    @PrimaryKey
    @SerializedName(value = "localId", alternate = "localID")
    private String localId;
    private Date localUpdatedDate;
    private int moveCount;
    private String note;
    private String startTime;
    private int totalClicks;
    private String type;
    private Date updated;

    /**
     * Realm needs a public no-argument constructor to create objects and proxies; Gson can also
     * use it, leaving every field at its default of 0, false or null.
     */
    public BabyMovement() {
    }

    /**
     * Goes through the accessor, not the field, so it works for both managed and unmanaged
     * instances.
     */
    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public boolean isDeleted() {
        return realmGet$isDeleted();
    }

    /**
     * Bean names drop the is prefix while the Realm accessors keep the field names isDeleted and
     * isDirty.
     */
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

    /**
     * moveCount, totalClicks and duration are stored as given; nothing here keeps them consistent
     * with each other or with startTime.
     */
    public int getMoveCount() {
        return realmGet$moveCount();
    }

    public void setMoveCount(int moveCount) {
        realmSet$moveCount(moveCount);
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public String getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(String startTime) {
        realmSet$startTime(startTime);
    }

    public int getTotalClicks() {
        return realmGet$totalClicks();
    }

    public void setTotalClicks(int totalClicks) {
        realmSet$totalClicks(totalClicks);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public Date getUpdated() {
        return realmGet$updated();
    }

    public void setUpdated(Date updated) {
        realmSet$updated(updated);
    }

    /**
     * On an unmanaged object these accessors only read and write the field; nothing else, such as
     * isDirty or localUpdatedDate, changes as a side effect.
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
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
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

    /**
     * Setting isDeleted only marks the row; the object stays in Realm until something else removes
     * it.
     */
    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public boolean realmGet$isDirty() {
        return isDirty;
    }

    /**
     * Setting isDirty leaves localUpdatedDate and updated untouched; each is set on its own.
     */
    @Override
    public void realmSet$isDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    /**
     * Realm throws if the primary key of a managed object is changed, so localId has to be set
     * before the object is copied into the database.
     */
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
    public int realmGet$moveCount() {
        return moveCount;
    }

    @Override
    public void realmSet$moveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public String realmGet$startTime() {
        return startTime;
    }

    @Override
    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public int realmGet$totalClicks() {
        return totalClicks;
    }

    @Override
    public void realmSet$totalClicks(int totalClicks) {
        this.totalClicks = totalClicks;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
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
