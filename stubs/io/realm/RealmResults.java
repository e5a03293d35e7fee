// Stands in for Realm Java 3.x/4.x (in-memory): the live result of a query.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Live: size() and get(int) run the query again, so an index loop sees every change at once,
 * while for-each iterates a snapshot taken when the loop starts. Change listeners are called
 * after a commit that changed the rows or their values, on the thread that added them.
 */
public class RealmResults<E> extends AbstractList<E> {

    final Realm realm;
    final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private Handler handler;
    private List<E> lastRows;
    private List<List<Object>> lastValues;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    List<E> current() {
        return query.evaluate(sortField, sortOrder);
    }

    @Override
    public E get(int location) {
        // No thread or open check is made here, so the results can be read from any thread and
        // after their Realm is closed; Realm throws IllegalStateException in both cases.
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return current().iterator();
    }

    public E first() {
        List<E> rows = current();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public E last() {
        List<E> rows = current();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("You can't register a listener from a non-Looper thread.");
        }
        synchronized (RealmStore.LOCK) {
            if (handler == null) {
                handler = new Handler(Looper.myLooper());
                remember(current());
                realm.observe(this);
            }
            listeners.add(listener);
        }
    }

    private List<List<Object>> remember(List<E> rows) {
        List<List<Object>> values = new ArrayList<>();
        for (E row : rows) {
            values.add(RealmStore.fingerprint(row, 2));
        }
        List<List<Object>> previous = lastValues;
        lastRows = rows;
        lastValues = values;
        return previous;
    }

    /**
     * Called at commit, before the write lock is released. Returns the delivery to run after it,
     * or null when these results did not change.
     */
    Runnable changed() {
        List<E> before = lastRows;
        List<E> rows = current();
        List<List<Object>> oldValues = remember(rows);
        IdentityHashMap<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < before.size(); i++) {
            oldIndex.put(before.get(i), i);
        }
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Integer old = oldIndex.get(rows.get(i));
            if (old == null) {
                insertions.add(i);
            } else if (!oldValues.get(old).equals(lastValues.get(i))) {
                changes.add(i);
            }
        }
        boolean sameRows = before.size() == rows.size();
        for (int i = 0; sameRows && i < rows.size(); i++) {
            sameRows = before.get(i) == rows.get(i);
        }
        if (sameRows && changes.isEmpty()) {
            return null;
        }
        // The change set built here holds only insertion and change indices: a row that left the
        // results or moved still causes a delivery but appears in neither array, whereas Realm's
        // change set also reports deletions.
        final OrderedCollectionChangeSet changeSet = new OrderedCollectionChangeSet(toArray(insertions), toArray(changes));
        return () -> {
            if (Looper.myLooper() == handler.getLooper()) {
                notifyListeners(changeSet);
            } else {
                handler.post(() -> notifyListeners(changeSet));
            }
        };
    }

    private void notifyListeners(OrderedCollectionChangeSet changeSet) {
        if (!realm.isOpen()) {
            return;
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this, changeSet);
        }
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
