// Stands in for Realm Java 3.x/4.x (in-memory): what a commit changed in a RealmResults.
package io.realm;

/**
 * Indices are positions in the results after the commit.
 */
public class OrderedCollectionChangeSet {

    /**
     * No deletions are kept, unlike Realm's change set, which also offers getDeletions.
     */
    private final int[] insertions;
    private final int[] changes;

    OrderedCollectionChangeSet(int[] insertions, int[] changes) {
        this.insertions = insertions;
        this.changes = changes;
    }

    public int[] getInsertions() {
        return insertions;
    }

    public int[] getChanges() {
        return changes;
    }
}
