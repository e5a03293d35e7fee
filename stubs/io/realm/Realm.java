// Stands in for Realm Java 3.x/4.x (in-memory): the default Realm, kept in memory for the process.
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * One instance per thread, counted: getDefaultInstance opens it, close() closes it when the count
 * is back to 0, and with it the change listeners of its results. Objects stay usable after
 * close(). Every instance sees the one store. Needs no Realm.init or configuration.
 */
public class Realm {

    private static final RealmConfiguration DEFAULT_CONFIGURATION = new RealmConfiguration();
    private static final ThreadLocal<Realm> THREAD_INSTANCE = new ThreadLocal<>();

    private final Thread thread = Thread.currentThread();
    private int referenceCount;
    private final List<RealmResults<?>> observed = new ArrayList<>();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null) {
            realm = new Realm();
            THREAD_INSTANCE.set(realm);
            synchronized (RealmStore.LOCK) {
                RealmStore.openRealms.add(realm);
            }
        }
        realm.referenceCount++;
        return realm;
    }

    /**
     * Wipes every row. Fails while any instance is open, on any thread.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.wipe();
        return true;
    }

    public RealmConfiguration getConfiguration() {
        return DEFAULT_CONFIGURATION;
    }

    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
        if (referenceCount == 0) {
            return;
        }
        referenceCount--;
        if (referenceCount == 0) {
            THREAD_INSTANCE.remove();
            synchronized (RealmStore.LOCK) {
                RealmStore.openRealms.remove(this);
                observed.clear();
            }
        }
    }

    boolean isOpen() {
        return referenceCount > 0;
    }

    /**
     * Transactions are not nested; one runs at a time across all threads, the others wait.
     */
    public void beginTransaction() {
        // No check for a closed instance or a foreign thread here, unlike Realm, which throws
        // IllegalStateException.
        if (RealmStore.WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        RealmStore.WRITE.lock();
    }

    /**
     * Releases the write lock, then runs the change listeners of every open instance whose
     * results this commit changed: at once on this thread, posted to their own thread otherwise.
     */
    public void commitTransaction() {
        RealmStore.checkInTransaction();
        List<Runnable> deliveries = new ArrayList<>();
        try {
            List<RealmResults<?>> all = new ArrayList<>();
            synchronized (RealmStore.LOCK) {
                for (Realm realm : RealmStore.openRealms) {
                    all.addAll(realm.observed);
                }
            }
            for (RealmResults<?> results : all) {
                Runnable delivery = results.changed();
                if (delivery != null) {
                    deliveries.add(delivery);
                }
            }
        } finally {
            RealmStore.WRITE.unlock();
        }
        for (Runnable delivery : deliveries) {
            delivery.run();
        }
    }

    void observe(RealmResults<?> results) {
        observed.add(results);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // Works on a closed instance and from any thread here, whereas Realm's where() throws
        // IllegalStateException in both cases.
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Upserts by primary key and returns the managed row. Needs a transaction and a primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        RealmStore.checkInTransaction();
        if (!object.managed && !RealmStore.hasPrimaryKey(object.getClass())) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return RealmStore.upsert(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }
}
