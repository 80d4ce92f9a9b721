// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

/** The store as a migration sees it: its schema. */
public class DynamicRealm {
    private final Store store;

    DynamicRealm(Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
