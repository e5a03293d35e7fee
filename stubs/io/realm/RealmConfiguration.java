// Stands in for Realm Java 3.x/4.x (in-memory): names the one default Realm.
package io.realm;

/**
 * There is a single in-memory Realm, so the configuration only identifies it for deleteRealm.
 */
public class RealmConfiguration {

    RealmConfiguration() {
    }
}
