/*
 * Declares paired realmGet$ and realmSet$ accessors for each of eight fields of a stored record: a
 * float weight, an int id beside a String localId, two boolean flags and three dates.
 */
package io.realm;

import java.util.Date;

public interface UserWeightRealmProxyInterface {
    Date realmGet$date();

    int realmGet$id();

    boolean realmGet$isDeleted();

    boolean realmGet$isDirty();

    String realmGet$localId();

    Date realmGet$localUpdatedDate();

    Date realmGet$updated();

    float realmGet$weight();

    void realmSet$date(Date date);

    void realmSet$id(int id);

    void realmSet$isDeleted(boolean isDeleted);

    void realmSet$isDirty(boolean isDirty);

    void realmSet$localId(String localId);

    void realmSet$localUpdatedDate(Date localUpdatedDate);

    void realmSet$updated(Date updated);

    void realmSet$weight(float weight);
}
