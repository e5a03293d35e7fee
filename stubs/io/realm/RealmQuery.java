// Stands in for Realm Java 3.x/4.x (in-memory): a query over the rows of one model class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are added to this query in place and ANDed. A field may be a path through links,
 * such as "tests.localId"; it then matches when any value reached matches.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> parent;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.parent = null;
    }

    RealmQuery(RealmResults<E> parent) {
        this.realm = parent.realm;
        this.clazz = parent.query.clazz;
        this.parent = parent;
    }

    private RealmQuery(RealmQuery<E> query) {
        this.realm = query.realm;
        this.clazz = query.clazz;
        this.parent = query.parent;
        this.conditions.addAll(query.conditions);
    }

    void addCondition(Predicate<Object> condition) {
        conditions.add(condition);
    }

    private RealmQuery<E> add(final String fieldName, final Predicate<Object> test) {
        // Only the part before the first dot is checked here; Realm rejects an unknown field at
        // any step of a path with IllegalArgumentException.
        if (RealmStore.field(clazz, fieldName.split("\\.")[0]) == null) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
        }
        // A value of another type than the field just fails to match here, whereas Realm throws
        // IllegalArgumentException on a type mismatch.
        conditions.add(row -> {
            for (Object value : RealmStore.values(row, fieldName)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !Objects.equals(v, value));
    }

    /**
     * Inclusive at both ends.
     */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(fieldName, v -> v != null && from != null && to != null
                && !((Date) v).before(from) && !((Date) v).after(to));
    }

    /**
     * Groups are parentheses. With AND the only operator used, they do not change the result.
     */
    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, new RealmQuery<>(this), null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        if (RealmStore.field(clazz, fieldName) == null) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
        }
        return new RealmResults<>(realm, new RealmQuery<>(this), fieldName, sortOrder);
    }

    /**
     * The first matching row, or null.
     */
    public E findFirst() {
        List<E> rows = evaluate(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The matching rows now. Nulls sort first ascending and last descending.
     */
    @SuppressWarnings("unchecked")
    List<E> evaluate(final String sortField, Sort sortOrder) {
        List<Object> base = parent != null ? new ArrayList<Object>(parent.current()) : RealmStore.rows(clazz);
        List<E> rows = new ArrayList<>();
        for (Object row : base) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                rows.add((E) row);
            }
        }
        if (sortField != null) {
            final Field field = RealmStore.field(clazz, sortField);
            Comparator<E> ascending = (a, b) -> {
                Comparable<Object> x = (Comparable<Object>) RealmStore.get(a, field);
                Object y = RealmStore.get(b, field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            };
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending);
        }
        return rows;
    }
}
