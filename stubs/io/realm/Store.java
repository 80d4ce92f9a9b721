// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.MapMaker;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

/**
 * The objects of one configuration name, kept in this process (nothing is written to disk). Every Realm opened
 * with that name shares them: a stored ("managed") object is one Java object, so a change made to it in a
 * write is seen by every later read. Fields are found by reflection: every field the model class declares that
 * is not static, transient or @Ignore'd, under its Java name; a @PrimaryKey field keys the objects.
 * A change listener is called on the thread that added it: at once when that thread commits (or has no
 * Looper), else posted to that thread's Looper, and skipped there if it was removed meanwhile.
 */
final class Store {
    private static final Map<String, Store> STORES = new HashMap<>();
    /** The model classes met so far, by simple name: the schema's class list. */
    private static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /** Each managed object and its store; deleted objects stay here (managed, no longer valid). */
    private static final Map<Object, Store> MANAGED = new MapMaker().weakKeys().makeMap();

    final String name;
    final RealmSchema schema = new RealmSchema(this);
    long schemaVersion;
    int openCount;
    /** Bumped by each commit and cancel: query results read again after it changes. */
    volatile long version;

    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final Set<Object> alive = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The thread that deleted each object: another thread's view of the store does not see the delete yet. */
    private final Map<Object, Thread> deletedBy = new MapMaker().weakKeys().makeMap();
    private final Map<RealmModel, List<Registration>> listeners = new IdentityHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    // taken when a write begins: to roll it back, and to find what its commit changed
    private Map<RealmModel, Object[]> valuesBefore;
    private Map<Class<?>, List<RealmModel>> tablesBefore;

    private Store(RealmConfiguration config) {
        name = config.getName();
        schemaVersion = config.getSchemaVersion();
    }

    /** Opens the store of a configuration, running its migration when it asks for a higher schema version. */
    static Store open(RealmConfiguration config) {
        synchronized (STORES) {
            Store store = STORES.get(config.getName());
            if (store == null) {
                STORES.put(config.getName(), store = new Store(config));
            } else if (store.schemaVersion < config.getSchemaVersion()) {
                if (config.getMigration() != null) {
                    config.getMigration().migrate(new DynamicRealm(store), store.schemaVersion, config.getSchemaVersion());
                }
                store.schemaVersion = config.getSchemaVersion();
            }
            store.openCount++;
            return store;
        }
    }

    void close() {
        synchronized (STORES) {
            openCount--;
        }
    }

    static int openCount(RealmConfiguration config) {
        synchronized (STORES) {
            Store store = STORES.get(config.getName());
            return store == null ? 0 : store.openCount;
        }
    }

    /** Drops a configuration's store with all its objects. */
    static boolean delete(RealmConfiguration config) {
        synchronized (STORES) {
            Store store = STORES.get(config.getName());
            if (store == null) return false;
            if (store.openCount > 0) {
                throw new IllegalStateException("Realm '" + config.getName() + "' is still open");
            }
            synchronized (store) {
                store.tables.clear();
                store.alive.clear();
                store.listeners.clear();
            }
            STORES.remove(config.getName());
            return true;
        }
    }

    static Store of(Object object) {
        return object == null ? null : MANAGED.get(object);
    }

    // ---- reading

    synchronized boolean contains(Object object) {
        return alive.contains(object);
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> type) {
        return new ArrayList<>((List<E>) table(type));
    }

    private List<RealmModel> table(Class<?> type) {
        known(type);
        return tables.computeIfAbsent(type, t -> new ArrayList<>());
    }

    // ---- writing (inside a write only)

    boolean inWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkWrite() {
        if (!inWrite()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Stores a managed copy of an object and of the objects it links to; with update, replaces the stored one of the same primary key. */
    synchronized <E extends RealmModel> E copy(E object, boolean update) {
        checkWrite();
        return copy(object, update, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E source, boolean update, Map<Object, Object> done) {
        if (MANAGED.get(source) == this) return source;
        if (done.containsKey(source)) return (E) done.get(source);
        Class<?> type = source.getClass();
        List<RealmModel> table = table(type);
        Field key = primaryKey(type);
        E target = null;
        if (key != null) {
            Object keyValue = read(key, source);
            for (RealmModel existing : table) {
                if (Objects.equals(read(key, existing), keyValue)) target = (E) existing;
            }
            if (target != null && !update) {
                throw new RealmException("Primary key value already exists: " + keyValue + " (" + type.getSimpleName() + ")");
            }
        }
        if (target == null) {
            target = (E) newInstance(type);
            table.add((RealmModel) target);
            alive.add(target);
            MANAGED.put(target, this);
        }
        done.put(source, target);
        for (Field field : fields(type)) {
            Object value = copyLinks(read(field, source), item -> copy(item, update, done));
            if (value == null && field.getType() == RealmList.class) {
                value = new RealmList<>();   // never null when stored
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            write(field, target, value);
        }
        return target;
    }

    synchronized void remove(Object object) {
        checkWrite();
        if (alive.remove(object)) {
            table(object.getClass()).removeIf(stored -> stored == object);
            deletedBy.put(object, Thread.currentThread());
        }
    }

    /** Whether another thread deleted the object, which this thread can then still copy. */
    synchronized boolean deletedElsewhere(Object object) {
        Thread thread = deletedBy.get(object);
        return thread != null && thread != Thread.currentThread();
    }

    synchronized void removeAll(Class<?> type) {
        for (Object object : all(type)) remove(object);
    }

    synchronized void removeAll() {
        for (Class<?> type : new ArrayList<>(tables.keySet())) removeAll(type);
    }

    // ---- writes

    void begin() {
        writeLock.lock();
        synchronized (this) {
            valuesBefore = new IdentityHashMap<>();
            for (Object object : alive) valuesBefore.put((RealmModel) object, values(object));
            tablesBefore = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
                tablesBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    /** Ends a write, then tells the listeners of the objects it changed or deleted. */
    @SuppressWarnings("unchecked")
    void commit() {
        List<Runnable> calls = new ArrayList<>();
        try {
            synchronized (this) {
                relink();
                for (Map.Entry<RealmModel, List<Registration>> entry : new ArrayList<>(listeners.entrySet())) {
                    RealmModel object = entry.getKey();
                    Object[] before = valuesBefore.get(object);
                    if (before == null) continue;
                    boolean deleted = !alive.contains(object);
                    List<String> changed = new ArrayList<>();
                    List<Field> fields = fields(object.getClass());
                    Object[] now = deleted ? before : values(object);
                    for (int i = 0; i < fields.size(); i++) {
                        if (!Objects.equals(before[i], now[i])) changed.add(fields.get(i).getName());
                    }
                    if (deleted || !changed.isEmpty()) {
                        ObjectChangeSet changes = new ObjectChangeSet(deleted, changed.toArray(new String[0]));
                        for (Registration registration : new ArrayList<>(entry.getValue())) {
                            Runnable call = () -> { if (!registration.removed) registration.listener.onChange(object, changes); };
                            Looper looper = registration.looper;
                            calls.add(looper == null || looper.isCurrentThread() ? call : () -> new Handler(looper).post(call));
                        }
                    }
                    if (deleted) listeners.remove(object);
                }
                endWrite();
            }
        } finally {
            writeLock.unlock();
        }
        for (Runnable call : calls) call.run();
    }

    /** Ends a write, putting back the objects and field values it began with. */
    void cancel() {
        try {
            synchronized (this) {
                tables.clear();
                tables.putAll(tablesBefore);
                alive.clear();
                alive.addAll(valuesBefore.keySet());
                for (Map.Entry<RealmModel, Object[]> entry : valuesBefore.entrySet()) {
                    List<Field> fields = fields(entry.getKey().getClass());
                    for (int i = 0; i < fields.size(); i++) write(fields.get(i), entry.getKey(), entry.getValue()[i]);
                }
                endWrite();
            }
        } finally {
            writeLock.unlock();
        }
    }

    private void endWrite() {
        valuesBefore = null;
        tablesBefore = null;
        version++;
    }

    /** At commit: a link set to a new object stores that object; a link to a deleted object is dropped. */
    @SuppressWarnings("unchecked")
    private void relink() {
        for (List<RealmModel> table : new ArrayList<>(tables.values())) {
            for (RealmModel object : new ArrayList<>(table)) {
                for (Field field : fields(object.getClass())) {
                    Object value = read(field, object);
                    if (value instanceof RealmModel) {
                        write(field, object, link(value));
                    } else if (value instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) value;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (!(list.get(i) instanceof RealmModel)) continue;
                            Object linked = link(list.get(i));
                            if (linked == null) list.remove(i); else list.set(i, linked);
                        }
                    }
                }
            }
        }
    }

    private Object link(Object value) {
        Store store = MANAGED.get(value);
        if (store == null) return copy(value, true, new IdentityHashMap<>());
        return store == this && !alive.contains(value) ? null : value;
    }

    /** The stored values of an object's fields; a list's as a copy, so a later change to it shows. */
    private static Object[] values(Object object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fields.get(i), object);
            if (values[i] instanceof RealmList) {
                RealmList<Object> copy = new RealmList<>();
                copy.addAll((RealmList<?>) values[i]);
                values[i] = copy;
            }
        }
        return values;
    }

    // ---- listeners

    /** A listener and the Looper of the thread that added it (null when that thread has none). */
    private static final class Registration {
        final RealmObjectChangeListener listener;
        final Looper looper = Looper.myLooper();
        volatile boolean removed;

        Registration(RealmObjectChangeListener listener) {
            this.listener = listener;
        }
    }

    synchronized void addListener(RealmModel object, RealmObjectChangeListener listener) {
        listeners.computeIfAbsent(object, o -> new ArrayList<>()).add(new Registration(listener));
    }

    synchronized void removeListener(RealmModel object, RealmObjectChangeListener listener) {
        List<Registration> list = listeners.get(object);
        if (list == null) return;
        for (Registration registration : list) {
            if (registration.listener.equals(listener)) {
                registration.removed = true;
                list.remove(registration);
                return;
            }
        }
    }

    // ---- detached copies

    @SuppressWarnings("unchecked")
    static <E> E detach(E source, Map<Object, Object> done) {
        if (done.containsKey(source)) return (E) done.get(source);
        E target = (E) newInstance(source.getClass());
        done.put(source, target);
        for (Field field : fields(source.getClass())) {
            write(field, target, copyLinks(read(field, source), item -> detach(item, done)));
        }
        return target;
    }

    /** A field value for another object: a list as a new list, and each object it links to through copyLinked. */
    private static Object copyLinks(Object value, UnaryOperator<Object> copyLinked) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) list.add(item instanceof RealmModel ? copyLinked.apply(item) : item);
            return list;
        }
        return value instanceof RealmModel ? copyLinked.apply(value) : value;
    }

    // ---- model classes, by reflection

    static void known(Class<?> type) {
        CLASSES.putIfAbsent(type.getSimpleName(), type);
    }

    static Class<?> modelClass(String simpleName) {
        return CLASSES.get(simpleName);
    }

    /** The stored fields a model class declares. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> result = new ArrayList<>();
            for (Field field : t.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) continue;
                field.setAccessible(true);
                result.add(field);
            }
            return result;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in class '" + type.getSimpleName() + "'");
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't read " + field, e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't write " + field, e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Can't create a " + type.getName(), e);
        }
    }

    static RealmFieldType typeOf(Class<?> type) {
        if (type == String.class) return RealmFieldType.STRING;
        if (type == boolean.class || type == Boolean.class) return RealmFieldType.BOOLEAN;
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) {
            return RealmFieldType.INTEGER;
        }
        if (type == float.class || type == Float.class) return RealmFieldType.FLOAT;
        if (type == double.class || type == Double.class) return RealmFieldType.DOUBLE;
        if (Date.class.isAssignableFrom(type)) return RealmFieldType.DATE;
        if (type == byte[].class) return RealmFieldType.BINARY;
        if (RealmList.class.isAssignableFrom(type)) return RealmFieldType.LIST;
        if (RealmModel.class.isAssignableFrom(type)) return RealmFieldType.OBJECT;
        throw new IllegalArgumentException("Not a field type Realm stores: " + type.getName());
    }
}
