/*
 * Declares realmGet$ and realmSet$ accessors for eleven fields of a stored record: an int id, a
 * name, a description, four dates, and a low and a high value, each with its own description text.
 */
package io.realm;

import java.util.Date;

public interface TestRealmProxyInterface {
    Date realmGet$createdDate();

    String realmGet$description();

    /**
     * highValue and lowValue are boxed Float rather than float, so unlike id they can return or
     * accept null.
     */
    Float realmGet$highValue();

    String realmGet$highValueDescription();

    int realmGet$id();

    Float realmGet$lowValue();

    String realmGet$lowValueDescription();

    String realmGet$name();

    Date realmGet$remoteUpdatedDate();

    Date realmGet$updatedAt();

    Date realmGet$updatedDate();

    void realmSet$createdDate(Date createdDate);

    void realmSet$description(String description);

    void realmSet$highValue(Float highValue);

    void realmSet$highValueDescription(String highValueDescription);

    void realmSet$id(int id);

    void realmSet$lowValue(Float lowValue);

    void realmSet$lowValueDescription(String lowValueDescription);

    void realmSet$name(String name);

    void realmSet$remoteUpdatedDate(Date remoteUpdatedDate);

    void realmSet$updatedAt(Date updatedAt);

    void realmSet$updatedDate(Date updatedDate);
}
