// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

/** Base class of the stored models; its static members serve every RealmModel. */
public abstract class RealmObject implements RealmModel {

    public RealmObject() {
        Store.known(getClass());
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public final boolean isValid() {
        return isValid(this);
    }

    /** Removes a stored object (inside a write); the object stays managed but is no longer valid. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Store store = Store.of(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(object);
    }

    /** Whether the object is a stored one, returned by a Realm (rather than one made with new or copied out). */
    public static <E extends RealmModel> boolean isManaged(E object) {
        return Store.of(object) != null;
    }

    /** False only for a stored object that has since been deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        Store store = Store.of(object);
        return store == null || store.contains(object);
    }

    /** The listener is called after each commit that changes or deletes the stored object. */
    public static <E extends RealmModel> void addChangeListener(E object, RealmObjectChangeListener<?> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        Store store = Store.of(object);
        if (store == null) throw new IllegalArgumentException("Cannot add a listener to an unmanaged object.");
        store.addListener(object, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmObjectChangeListener<?> listener) {
        Store store = Store.of(object);
        if (store != null) store.removeListener(object, listener);
    }
}
