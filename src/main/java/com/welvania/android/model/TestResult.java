/*
 * Pairs a float value and a date with sync bookkeeping, as a Realm object. localId is the primary
 * key, id holds the server's number, and isDirty and isDeleted flag local changes next to several
 * timestamps. The result points back to the UserTest objects that own it through the tests
 * backlink, which Realm computes from UserTest.results rather than storing. Public accessors route
 * through realmGet$ and realmSet$, so they also work on managed objects. createDate and
 * serverUpdatedDate can be set but have no public getter.
 */
package com.welvania.android.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.TestResultRealmProxyInterface;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One value of a user's test.
 */
public class TestResult extends RealmObject implements TestResultRealmProxyInterface {

    private Date createDate;
    private Date date;
    /**
     * id is a primitive int, so a new local instance or data without an id holds 0 rather than
     * null.
     */
    private int id;
    private boolean isDeleted;
    private boolean isDirty;
    // Requests send the key localID; replies carry localId.
    @PrimaryKey
    @SerializedName(value = "localId", alternate = "localID")
    private String localId;
    private Date localUpdatedDate;
    private Date serverUpdatedDate;
    // Backlink: the user tests whose results hold this result.
    @LinkingObjects("results")
    private transient RealmResults<UserTest> tests;
    private Date updated;
    /**
     * value is a primitive float and defaults to 0 when absent.
     */
    private float value;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies.
     */
    public TestResult() {
    }

    public void setCreateDate(Date createDate) {
        realmSet$createDate(createDate);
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

    public boolean isDeleted() {
        return realmGet$isDeleted();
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

    public void setServerUpdatedDate(Date serverUpdatedDate) {
        realmSet$serverUpdatedDate(serverUpdatedDate);
    }

    /**
     * The field is never assigned in this class, so a detached instance returns null. Only a
     * managed result yields the live set of UserTest rows whose results list holds it. Being
     * transient, the field is also skipped by Gson.
     */
    public RealmResults<UserTest> getTests() {
        return realmGet$tests();
    }

    public Date getUpdated() {
        return realmGet$updated();
    }

    public void setUpdated(Date updated) {
        realmSet$updated(updated);
    }

    public float getValue() {
        return realmGet$value();
    }

    public void setValue(float value) {
        realmSet$value(value);
    }

    /**
     * These accessors touch only the plain fields; on a managed result the proxy overrides them to
     * use the database.
     */
    @Override
    public Date realmGet$createDate() {
        return createDate;
    }

    @Override
    public void realmSet$createDate(Date createDate) {
        this.createDate = createDate;
    }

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
    public Date realmGet$serverUpdatedDate() {
        return serverUpdatedDate;
    }

    @Override
    public void realmSet$serverUpdatedDate(Date serverUpdatedDate) {
        this.serverUpdatedDate = serverUpdatedDate;
    }

    /**
     * There is no realmSet$tests, since Realm keeps a backlink read-only and derives it from the
     * owning lists.
     */
    @Override
    public RealmResults<UserTest> realmGet$tests() {
        return tests;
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
    public float realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(float value) {
        this.value = value;
    }
}
