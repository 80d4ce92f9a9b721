// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The fields of one stored class: read off the model class, changed by a migration. The objects are the model
 * classes' own, so a field's being required or nullable is not tracked: the Java field type decides it.
 */
public class RealmObjectSchema {
    private final Store store;
    private final String className;
    private final Map<String, RealmFieldType> fields = new LinkedHashMap<>();
    private final Set<String> indexed = new HashSet<>();
    private String primaryKey;

    public interface Function {
        void apply(DynamicRealmObject object);
    }

    RealmObjectSchema(Store store, String className, Class<?> type) {
        this.store = store;
        this.className = className;
        if (type == null) return;
        for (Field field : Store.fields(type)) {
            String name = field.getName();
            fields.put(name, Store.typeOf(field.getType()));
            if (field.isAnnotationPresent(PrimaryKey.class)) primaryKey = name;
            if (field.isAnnotationPresent(PrimaryKey.class) || field.isAnnotationPresent(Index.class)) indexed.add(name);
        }
    }

    private void check(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
    }

    private void checkNew(String fieldName) {
        if (fields.containsKey(fieldName)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
    }

    /**
     * Realm applies the given attributes (an index, a primary key, a required field); this stub
     * ignores them and records only the field's kind.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        fields.put(fieldName, Store.typeOf(fieldType));
        return this;
    }

    /**
     * Realm records the linked class named by objectSchema; this stub ignores it and keeps only
     * the field's kind, OBJECT here and LIST in addRealmListField.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fields.put(fieldName, RealmFieldType.OBJECT);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fields.put(fieldName, RealmFieldType.LIST);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        check(fieldName);
        fields.remove(fieldName);
        indexed.remove(fieldName);
        if (fieldName.equals(primaryKey)) primaryKey = null;
        return this;
    }

    public RealmObjectSchema renameField(String currentName, String newName) {
        check(currentName);
        checkNew(newName);
        Map<String, RealmFieldType> renamed = new LinkedHashMap<>();
        fields.forEach((name, type) -> renamed.put(name.equals(currentName) ? newName : name, type));
        fields.clear();
        fields.putAll(renamed);
        if (indexed.remove(currentName)) indexed.add(newName);
        if (currentName.equals(primaryKey)) primaryKey = newName;
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        check(fieldName);
        if (!indexed.add(fieldName)) throw new IllegalStateException(fieldName + " already has an index.");
        return this;
    }

    public boolean hasIndex(String fieldName) {
        check(fieldName);
        return indexed.contains(fieldName);
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        check(fieldName);
        if (primaryKey != null) throw new IllegalStateException(className + " already has a primary key: " + primaryKey);
        primaryKey = fieldName;
        indexed.add(fieldName);
        return this;
    }

    public String getPrimaryKey() {
        if (primaryKey == null) throw new IllegalStateException(className + " doesn't have a primary key.");
        return primaryKey;
    }

    /**
     * Realm makes the field required or nullable here; this stub only checks that the field
     * exists, then returns with nothing changed.
     */
    public RealmObjectSchema setRequired(String fieldName, boolean isRequired) {
        check(fieldName);
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return setRequired(fieldName, !nullable);
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(fields.keySet());
    }

    public RealmFieldType getFieldType(String fieldName) {
        check(fieldName);
        return fields.get(fieldName);
    }

    /** Runs the function on each stored object of the class. */
    public RealmObjectSchema transform(Function function) {
        Class<?> type = Store.modelClass(className);
        if (type != null) {
            for (Object object : store.all(type)) function.apply(new DynamicRealmObject((RealmModel) object));
        }
        return this;
    }
}
