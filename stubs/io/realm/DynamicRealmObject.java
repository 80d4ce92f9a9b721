// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

/** A stored object's fields read and written by name. */
public class DynamicRealmObject {
    private final RealmModel object;

    public DynamicRealmObject(RealmModel object) {
        if (object == null) throw new IllegalArgumentException("A non-null object must be provided.");
        this.object = object;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        return (E) Store.read(Store.field(object.getClass(), fieldName), object);
    }

    public int getInt(String fieldName) {
        return ((Number) get(fieldName)).intValue();
    }

    public boolean isNull(String fieldName) {
        return get(fieldName) == null;
    }

    public void setNull(String fieldName) {
        Store.write(Store.field(object.getClass(), fieldName), object, null);
    }

    public void setString(String fieldName, String value) {
        Store.write(Store.field(object.getClass(), fieldName), object, value);
    }
}
