// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

/** What a committed write did to one object. */
public class ObjectChangeSet {
    private final boolean deleted;
    private final String[] changedFields;

    ObjectChangeSet(boolean deleted, String[] changedFields) {
        this.deleted = deleted;
        this.changedFields = changedFields;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String[] getChangedFields() {
        return changedFields.clone();
    }
}
