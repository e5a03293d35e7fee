// Stands in for Realm Java 3.x/4.x (in-memory): sort order of findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
