// Stands in for Realm Java 3.x/4.x (in-memory): a to-many link.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Unmanaged (new RealmList, or filled by Gson) it is a plain list. A managed one belongs to a row:
 * adding an unmanaged object upserts it first. contains() compares rows, that is instances.
 * for-each runs over a snapshot, so the loop body may change the list.
 */
public class RealmList<E> extends AbstractList<E> {

    private final List<E> items = new ArrayList<>();
    transient boolean managed;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        synchronized (items) {
            return items.get(location);
        }
    }

    @Override
    public int size() {
        synchronized (items) {
            return items.size();
        }
    }

    /**
     * remove and set are not overridden, so they throw UnsupportedOperationException from
     * AbstractList, unlike RealmList, which supports both.
     */
    @Override
    public void add(int location, E object) {
        if (managed && object instanceof RealmObject) {
            object = RealmStore.upsert(object, new IdentityHashMap<>());
        }
        synchronized (items) {
            items.add(location, object);
        }
        modCount++;
    }

    @Override
    public Iterator<E> iterator() {
        synchronized (items) {
            return new ArrayList<>(items).iterator();
        }
    }

    void replace(List<E> newItems) {
        synchronized (items) {
            items.clear();
            items.addAll(newItems);
        }
        modCount++;
    }

    void removeRow(Object row) {
        synchronized (items) {
            while (items.remove(row)) {
                modCount++;
            }
        }
    }
}
