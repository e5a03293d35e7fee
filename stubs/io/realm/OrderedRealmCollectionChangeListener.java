// Stands in for Realm Java 3.x/4.x (in-memory): listener of RealmResults.addChangeListener.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
