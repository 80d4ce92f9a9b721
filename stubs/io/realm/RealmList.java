// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A to-many field of a model. A plain list of its items; when its object is stored, the items it holds that are
 * not yet stored are stored with the commit.
 */
public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E item) {
        items.add(index, item);
        modCount++;
    }

    @Override
    public E set(int index, E item) {
        return items.set(index, item);
    }

    @Override
    public E remove(int index) {
        modCount++;
        return items.remove(index);
    }
}
