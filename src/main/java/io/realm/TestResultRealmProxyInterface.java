/*
 * Declares accessors for a stored record with a float value, an int id beside a String localId,
 * two boolean flags, five dates and a collection of linked UserTest objects.
 */
package io.realm;

import com.welvania.android.model.UserTest;

import java.util.Date;

public interface TestResultRealmProxyInterface {
    Date realmGet$createDate();

    Date realmGet$date();

    int realmGet$id();

    boolean realmGet$isDeleted();

    boolean realmGet$isDirty();

    String realmGet$localId();

    Date realmGet$localUpdatedDate();

    Date realmGet$serverUpdatedDate();

    /**
     * tests has a getter but no setter and returns RealmResults rather than RealmList, so callers
     * can read these UserTest objects but cannot assign the collection through this interface.
     */
    RealmResults<UserTest> realmGet$tests();

    Date realmGet$updated();

    float realmGet$value();

    void realmSet$createDate(Date createDate);

    void realmSet$date(Date date);

    void realmSet$id(int id);

    void realmSet$isDeleted(boolean isDeleted);

    void realmSet$isDirty(boolean isDirty);

    void realmSet$localId(String localId);

    void realmSet$localUpdatedDate(Date localUpdatedDate);

    void realmSet$serverUpdatedDate(Date serverUpdatedDate);

    void realmSet$updated(Date updated);

    void realmSet$value(float value);
}
