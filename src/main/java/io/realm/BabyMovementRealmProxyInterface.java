/*
 * Declares a getter and a setter, named realmGet$ and realmSet$, for each of thirteen fields, so
 * Realm code can read and write a stored record through one type.
 */
package io.realm;

import java.util.Date;

public interface BabyMovementRealmProxyInterface {
    /**
     * The int and boolean accessors use primitives and so can never yield null, while the Date and
     * String accessors can carry null.
     */
    Date realmGet$date();

    int realmGet$duration();

    int realmGet$id();

    boolean realmGet$isDeleted();

    boolean realmGet$isDirty();

    String realmGet$localId();

    Date realmGet$localUpdatedDate();

    int realmGet$moveCount();

    String realmGet$note();

    String realmGet$startTime();

    int realmGet$totalClicks();

    String realmGet$type();

    Date realmGet$updated();

    void realmSet$date(Date date);

    void realmSet$duration(int duration);

    void realmSet$id(int id);

    void realmSet$isDeleted(boolean isDeleted);

    void realmSet$isDirty(boolean isDirty);

    void realmSet$localId(String localId);

    void realmSet$localUpdatedDate(Date localUpdatedDate);

    void realmSet$moveCount(int moveCount);

    void realmSet$note(String note);

    void realmSet$startTime(String startTime);

    void realmSet$totalClicks(int totalClicks);

    void realmSet$type(String type);

    void realmSet$updated(Date updated);
}
