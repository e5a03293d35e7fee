// Stands in for Realm Java 3.x/4.x (in-memory): base class of the stored models.
package io.realm;

/**
 * A managed object is the row itself: the store keeps exactly one instance per row, so field
 * writes through the model's setters are writes to the row.
 */
public abstract class RealmObject {

    /**
     * True while this instance is a row of the store. Transient, so Gson never sees it.
     */
    transient boolean managed;

    /**
     * Removes the row and unlinks it from every RealmList and to-one link. Needs a transaction.
     */
    public final void deleteFromRealm() {
        RealmStore.delete(this);
    }
}
