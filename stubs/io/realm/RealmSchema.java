// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** The classes of a store, by simple class name: the model classes met so far and those a migration creates. */
public class RealmSchema {
    private final Store store;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema(Store store) {
        this.store = store;
    }

    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        Class<?> type = Store.modelClass(className);
        if (schema == null && type != null) {
            classes.put(className, schema = new RealmObjectSchema(store, className, type));
        }
        return schema;
    }

    public synchronized RealmObjectSchema create(String className) {
        if (contains(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema schema = new RealmObjectSchema(store, className, null);
        classes.put(className, schema);
        return schema;
    }

    public boolean contains(String className) {
        return get(className) != null;
    }
}
