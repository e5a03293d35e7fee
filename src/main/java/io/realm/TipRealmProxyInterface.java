/*
 * Declares Realm accessors for an int id, an int day, a boolean tipObserved flag and a settable
 * RealmList of TipData entries.
 */
package io.realm;

import com.welvania.android.model.TipData;

public interface TipRealmProxyInterface {
    int realmGet$day();

    int realmGet$id();

    RealmList<TipData> realmGet$tipData();

    boolean realmGet$tipObserved();

    void realmSet$day(int day);

    void realmSet$id(int id);

    void realmSet$tipData(RealmList<TipData> tipData);

    void realmSet$tipObserved(boolean tipObserved);
}
