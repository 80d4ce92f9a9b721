// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The stored objects a query found. It reads them again after each commit, so it follows the store. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        if (version != query.store().version) {
            version = query.store().version;
            rows = query.run();
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        if (rows().isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows().get(0);
    }

    /** Deletes the objects found (inside a write); true when there were any. */
    public boolean deleteAllFromRealm() {
        query.store().checkWrite();
        List<E> found = rows();
        for (E object : found) query.store().remove(object);
        rows = new ArrayList<>();
        return !found.isEmpty();
    }
}
