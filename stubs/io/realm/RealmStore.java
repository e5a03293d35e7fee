// Stands in for Realm Java 3.x/4.x (in-memory): the one process-wide store behind every Realm.
package io.realm;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Rows are kept per model class in insertion order. LOCK guards the tables and the list of open
 * Realm instances; WRITE lets one write transaction run at a time, across all threads.
 */
final class RealmStore {

    static final Object LOCK = new Object();
    static final ReentrantLock WRITE = new ReentrantLock();
    static final List<Realm> openRealms = new ArrayList<>();

    private static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private static final Map<Class<?>, List<Field>> persistedFields = new HashMap<>();

    private RealmStore() {
    }

    static void checkInTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * A snapshot of the rows of one class.
     */
    static List<Object> rows(Class<?> clazz) {
        synchronized (LOCK) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<Object>(table);
        }
    }

    /**
     * The persisted fields of a model: every non-static, non-transient field it declares.
     */
    static List<Field> fields(Class<?> clazz) {
        synchronized (LOCK) {
            List<Field> fields = persistedFields.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Field field : clazz.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only static and transient fields are skipped in this stub, so backlink
                    // fields count too; Realm also leaves out fields marked @Ignore.
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
                persistedFields.put(clazz, fields);
            }
            return fields;
        }
    }

    /**
     * Any declared field by name (backlinks included), or null.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static boolean hasPrimaryKey(Class<?> clazz) {
        return primaryKey(clazz) != null;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values a field path reaches from a row. "tests.localId" goes through every element of
     * the backlink tests; a null link reaches nothing.
     */
    static List<Object> values(Object row, String path) {
        List<Object> current = new ArrayList<>();
        current.add(row);
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                if (object == null) {
                    continue;
                }
                Field field = field(object.getClass(), name);
                if (field == null) {
                    throw new IllegalArgumentException("Invalid field name: '" + path + "'");
                }
                Object value = get(object, field);
                if (value instanceof Collection && i < names.length - 1) {
                    next.addAll(new ArrayList<>((Collection<?>) value));
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * What a change listener compares: the row's field values, with linked rows and lists
     * expanded into their own values, so a change to a linked row also counts.
     */
    static List<Object> fingerprint(Object row, int depth) {
        List<Object> values = new ArrayList<>();
        for (Field field : fields(row.getClass())) {
            Object value = get(row, field);
            if (value instanceof RealmObject) {
                values.add(depth > 0 ? fingerprint(value, depth - 1) : value);
            } else if (value instanceof RealmList) {
                List<Object> items = new ArrayList<>();
                for (Object item : (RealmList<?>) value) {
                    items.add(item);
                    if (depth > 0 && item instanceof RealmObject) {
                        items.add(fingerprint(item, depth - 1));
                    }
                }
                values.add(items);
            } else {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * copyToRealmOrUpdate: a managed object is returned as it is; otherwise the row with the same
     * primary key (or a new row) gets every field of the object, linked objects and list elements
     * upserted the same way. Rows already in the store are reused, never copied.
     */
    @SuppressWarnings("unchecked")
    static <E> E upsert(E object, IdentityHashMap<Object, Object> copied) {
        checkInTransaction();
        RealmObject source = (RealmObject) object;
        if (source.managed) {
            return object;
        }
        Object done = copied.get(source);
        if (done != null) {
            return (E) done;
        }
        Class<?> clazz = source.getClass();
        Field key = primaryKey(clazz);
        RealmObject row = null;
        if (key != null) {
            Object keyValue = get(source, key);
            for (Object candidate : rows(clazz)) {
                if (Objects.equals(get(candidate, key), keyValue)) {
                    row = (RealmObject) candidate;
                    break;
                }
            }
        }
        if (row == null) {
            row = insert(clazz);
        }
        copied.put(source, row);
        for (Field field : fields(clazz)) {
            Object value = get(source, field);
            if (value instanceof RealmObject) {
                value = upsert(value, copied);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (RealmList<Object>) value) {
                        items.add(item instanceof RealmObject ? upsert(item, copied) : item);
                    }
                }
                RealmList<Object> list = (RealmList<Object>) get(row, field);
                if (list == null || !list.managed) {
                    list = new RealmList<>();
                    list.managed = true;
                }
                list.replace(items);
                value = list;
            }
            set(row, field, value);
        }
        return (E) row;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RealmObject insert(Class<?> clazz) {
        RealmObject row;
        try {
            row = (RealmObject) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a public no-arg constructor: " + clazz, e);
        }
        row.managed = true;
        // Backlinks: a live query over the linking class for rows whose list holds this row.
        for (Field field : clazz.getDeclaredFields()) {
            LinkingObjects link = field.getAnnotation(LinkingObjects.class);
            if (link != null) {
                Class<?> origin = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                final Field listField = field(origin, link.value());
                final RealmObject target = row;
                RealmQuery query = new RealmQuery(null, origin);
                query.addCondition(candidate -> {
                    RealmList<?> list = (RealmList<?>) get(candidate, listField);
                    return list != null && list.contains(target);
                });
                field.setAccessible(true);
                set(row, field, new RealmResults(null, query, null, null));
            }
        }
        synchronized (LOCK) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            table.add(row);
        }
        return row;
    }

    static void delete(RealmObject row) {
        checkInTransaction();
        if (!row.managed) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Only managed objects can be deleted.");
        }
        List<RealmObject> all = new ArrayList<>();
        synchronized (LOCK) {
            // Removing from the list keeps the remaining rows in their order, so unsorted queries
            // here always list rows in insertion order; Realm promises no order for unsorted
            // results.
            tables.get(row.getClass()).remove(row);
            for (List<RealmObject> table : tables.values()) {
                all.addAll(table);
            }
        }
        // The deleted object keeps its field values and can still be read in this stub; in Realm,
        // reading a field of a deleted object throws IllegalStateException.
        row.managed = false;
        for (RealmObject other : all) {
            for (Field field : fields(other.getClass())) {
                Object value = get(other, field);
                if (value == row) {
                    set(other, field, null);
                } else if (value instanceof RealmList) {
                    ((RealmList<?>) value).removeRow(row);
                }
            }
        }
    }

    /**
     * Realm.deleteRealm: every row goes.
     */
    static void wipe() {
        synchronized (LOCK) {
            if (!openRealms.isEmpty()) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file.");
            }
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject row : table) {
                    row.managed = false;
                }
            }
            tables.clear();
        }
    }
}
