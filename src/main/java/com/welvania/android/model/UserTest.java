/*
 * Links one catalog Test to the TestResult values the user recorded for it, as a Realm object with
 * sync bookkeeping. localId is the primary key, id holds the server's number, and isDirty,
 * isDeleted and the timestamps mark local changes. Each TestResult in results sees this object
 * through its tests backlink, which Realm derives from this list. Public accessors go through
 * realmGet$ and realmSet$, which a managed proxy overrides to use the database.
 */
package com.welvania.android.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.UserTestRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A test the user takes, with its results.
 */
public class UserTest extends RealmObject implements UserTestRealmProxyInterface {

    private Date createdDate;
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
    /**
     * Adding a TestResult here is what makes that result's tests backlink include this UserTest.
     * On a detached instance the list is null until set.
     */
    private RealmList<TestResult> results;
    private Date serverUpdatedDate;
    /**
     * test is a link to a Test row. Deleting this UserTest leaves the linked Test in place, since
     * Realm does not cascade deletes.
     */
    private Test test;
    private Date updated;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies.
     */
    public UserTest() {
    }

    public void setCreatedDate(Date createdDate) {
        realmSet$createdDate(createdDate);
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

    public RealmList<TestResult> getResults() {
        return realmGet$results();
    }

    /**
     * Replacing the list also changes which results point back here through their tests backlink.
     */
    public void setResults(RealmList<TestResult> results) {
        realmSet$results(results);
    }

    public void setServerUpdatedDate(Date serverUpdatedDate) {
        realmSet$serverUpdatedDate(serverUpdatedDate);
    }

    public Test getTest() {
        return realmGet$test();
    }

    public void setTest(Test test) {
        realmSet$test(test);
    }

    public Date getUpdated() {
        return realmGet$updated();
    }

    public void setUpdated(Date updated) {
        realmSet$updated(updated);
    }

    /**
     * These accessors touch only the plain fields; on a managed object the proxy overrides them,
     * so other code should call the public methods.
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
    public RealmList<TestResult> realmGet$results() {
        return results;
    }

    @Override
    public void realmSet$results(RealmList<TestResult> results) {
        this.results = results;
    }

    @Override
    public Date realmGet$serverUpdatedDate() {
        return serverUpdatedDate;
    }

    @Override
    public void realmSet$serverUpdatedDate(Date serverUpdatedDate) {
        this.serverUpdatedDate = serverUpdatedDate;
    }

    @Override
    public Test realmGet$test() {
        return test;
    }

    @Override
    public void realmSet$test(Test test) {
        this.test = test;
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
