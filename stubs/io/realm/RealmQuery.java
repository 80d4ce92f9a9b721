// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on the stored objects of one class, by field name. Conditions in a row must all hold; or() starts
 * another set of them, any of which may hold; beginGroup/endGroup bracket conditions as one.
 */
public class RealmQuery<E extends RealmModel> {
    private final Store store;
    private final Class<E> type;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Comparator<E> order;

    /** Conditions as alternatives, each a list of conditions that must all hold. */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        boolean or = true;

        boolean test(Object object) {
            return alternatives.isEmpty()
                    || alternatives.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(object)));
        }
    }

    RealmQuery(Store store, Class<E> type) {
        this.store = store;
        this.type = type;
        Store.known(type);
        groups.push(new Group());
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group group = groups.peek();
        if (group.or) group.alternatives.add(new ArrayList<>());
        group.alternatives.get(group.alternatives.size() - 1).add(condition);
        group.or = false;
        return this;
    }

    /** A condition on a field's value; the value must be of the field's kind (a number for a number field ...). */
    private RealmQuery<E> add(String fieldName, Object value, Predicate<Object> test) {
        Field field = field(fieldName, value);
        return add(object -> test.test(Store.read(field, object)));
    }

    private Field field(String fieldName, Object value) {
        // Realm accepts a path through links, such as "a.b", as a query field name; this lookup
        // matches only a field the class itself declares, so a dotted name throws
        // IllegalArgumentException.
        Field field = Store.field(type, fieldName);
        if (value != null && Store.typeOf(field.getType()) != Store.typeOf(value.getClass())) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch, "
                    + field.getType().getSimpleName() + " compared with " + value.getClass().getSimpleName());
        }
        return field;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
        return Objects.equals(a, b);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        return add(fieldName, value, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return add(fieldName, value, v -> !same(v, value));
    }

    /**
     * Realm throws IllegalArgumentException when isNull names a field that cannot hold null; this
     * stub checks nothing, so on a primitive field the condition simply matches no object.
     */
    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, null, Objects::isNull);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return anyOf(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return anyOf(fieldName, values);
    }

    private RealmQuery<E> anyOf(String fieldName, Object[] values) {
        if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        for (Object value : values) field(fieldName, value);
        return add(fieldName, null, v -> Arrays.stream(values).anyMatch(value -> same(v, value)));
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().or = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) throw new IllegalStateException("endGroup() without a matching beginGroup()");
        Group group = groups.pop();
        return add(group::test);
    }

    // ---- order

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        return sort(new String[] {fieldName}, new Sort[] {order});
    }

    /** Orders by the fields in turn; null comes before any value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String[] fieldNames, Sort[] orders) {
        if (fieldNames.length != orders.length) throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        Comparator<E> result = null;
        for (int i = 0; i < fieldNames.length; i++) {
            Field field = Store.field(type, fieldNames[i]);
            Comparator<E> next = Comparator.comparing(object -> (Comparable) Store.read(field, object),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            if (orders[i] == Sort.DESCENDING) next = next.reversed();
            result = result == null ? next : result.thenComparing(next);
        }
        order = result;
        return this;
    }

    // ---- results

    /** The stored objects that meet the conditions, in order. */
    List<E> run() {
        // Realm also checks, before running a query, that its Realm is still open and used on the
        // thread that opened it; this stub checks neither.
        if (groups.size() != 1) throw new IllegalStateException("beginGroup() without a matching endGroup()");
        List<E> result = new ArrayList<>();
        for (E object : store.all(type)) {
            if (groups.peek().test(object)) result.add(object);
        }
        if (order != null) result.sort(order);
        return result;
    }

    Store store() {
        return store;
    }

    public long count() {
        return run().size();
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return sort(fieldName).findAll();
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort order) {
        return sort(fieldName, order).findAll();
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] orders) {
        return sort(fieldNames, orders).findAll();
    }
}
