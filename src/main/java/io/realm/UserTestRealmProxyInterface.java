/*
 * Declares realmGet$ and realmSet$ accessors for a stored record that links one Test to a
 * RealmList of TestResult entries, alongside an int id, a String localId, two boolean flags and
 * four dates.
 */
package io.realm;

import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;

import java.util.Date;

public interface UserTestRealmProxyInterface {
    Date realmGet$createdDate();

    int realmGet$id();

    boolean realmGet$isDeleted();

    boolean realmGet$isDirty();

    String realmGet$localId();

    Date realmGet$localUpdatedDate();

    /**
     * Both the results list and the test reference have setters, so either link can be replaced
     * through this interface.
     */
    RealmList<TestResult> realmGet$results();

    Date realmGet$serverUpdatedDate();

    Test realmGet$test();

    Date realmGet$updated();

    void realmSet$createdDate(Date createdDate);

    void realmSet$id(int id);

    void realmSet$isDeleted(boolean isDeleted);

    void realmSet$isDirty(boolean isDirty);

    void realmSet$localId(String localId);

    void realmSet$localUpdatedDate(Date localUpdatedDate);

    void realmSet$results(RealmList<TestResult> results);

    void realmSet$serverUpdatedDate(Date serverUpdatedDate);

    void realmSet$test(Test test);

    void realmSet$updated(Date updated);
}
