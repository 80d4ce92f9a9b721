/*
 * Generic helpers over collections: linear searches with a predicate, applying a callback to each
 * list item, and reconciling a new list with current items by key. Behaviour comes in through the
 * callback interfaces declared here or through Predicate and FunctionCompat, and each pass follows
 * the collection's iteration order.
 */
package ca.dortaro.safetymanager.helpers;

import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListHelper {
    public interface Getter<T> {
        T call();
    }

    public interface ApplyFunction<T> {
        void call(T item);
    }

    public interface ApplyFunctionWithResult<R, T> {
        R call(T item);
    }

    /**
     * Returns the first reference whose referent equals itemToFind, or null. Cleared references
     * met on the way are removed through the iterator, so the list must allow removal. With
     * [cleared, A, B] and B sought, the cleared one is dropped and B's reference is returned.
     */
    static public <T> WeakReference<T> findFirstEntry(T itemToFind, List<WeakReference<T>> items) {
        WeakReference<T> ret = null;
        Iterator<WeakReference<T>> it = items.iterator();

        while (it.hasNext() && ret == null) {
            ret = it.next();
            if (ret.get() == null) {
                //drop references that have been collected and keep searching
                it.remove();
                ret = null;
                continue;
            }
            if (!ret.get().equals(itemToFind))
                ret = null;
        }

        return ret;
    }

    /**
     * Returns null when nothing matches. A matching null element also reads as not found, and the
     * search goes on.
     */
    static public <T> T findFirstEntry(Collection<T> items, Predicate<T> itemPredicate) {
        T ret = null;
        Iterator<T> it = items.iterator();

        while (it.hasNext() && ret == null) {
            T item = it.next();
            if (itemPredicate.apply(item))
                ret = item;
        }

        return ret;
    }

    /**
     * Counts from 0 and gives -1 when nothing matches; [a, b, c] with b matching gives 1.
     */
    static public <T> int findPositionOfFirstEntry(Collection<T> items, Predicate<T> itemPredicate) {
        int ret = -1;
        int curPos = 0;

        Iterator<T> it = items.iterator();
        while (it.hasNext() && ret < 0) {
            T item = it.next();
            if (itemPredicate.apply(item))
                ret = curPos;
            curPos++;
        }

        return ret;
    }

    static public <T> void applyToAll(List<T> itemsToApply, ApplyFunction<T> applyFunction) {
        if (itemsToApply != null && applyFunction != null)
            for (T item : itemsToApply)
                applyFunction.call(item);
    }

    static public <R, T> List<R> applyToAllWithResult(List<T> itemsToApply, ApplyFunctionWithResult<R, T> applyFunction) {
        List<R> ret = new ArrayList<>();

        if (itemsToApply != null && applyFunction != null)
            for (T item : itemsToApply)
                ret.add(applyFunction.call(item));

        return ret;
    }

    /**
     * Indexes current items by key, then sends each new entry either to the update handler with
     * its match, taking the match out of the index, or, without a match, to the new-entry handler.
     * Whatever stays indexed goes to the remove handler. Current keys {1,2} against new {2,3} give
     * update 2, new 3, remove 1. Current items sharing a key keep only the last one, and a
     * repeated new key counts as new.
     */
    static public <U, T, K> void getListCombinationOperations(Iterable<U> newList,
                                                              Iterable<T> currentItems,
                                                              FunctionCompat<U, K> newEntryKeyRetriever,
                                                              FunctionCompat<T, K> currentEntryKeyRetriever,
                                                              FunctionCompat<U, Void> newEntryHandler,
                                                              final FunctionCompat<Pair<U, T>, Void> updateItemHandler,
                                                              final FunctionCompat<T, Void> removeItemHandler) {
        HashMap<K, T> existingTaskMap = new HashMap<>();
        for (T curTask : currentItems)
            existingTaskMap.put(currentEntryKeyRetriever.apply(curTask), curTask);

        for (U curNewTask : newList) {
            K newTaskKey = newEntryKeyRetriever.apply(curNewTask);
            T existingTask = existingTaskMap.get(newTaskKey);
            if (existingTask == null)
                newEntryHandler.apply(curNewTask);
            else {
                existingTaskMap.remove(newTaskKey);
                updateItemHandler.apply(new Pair<>(curNewTask, existingTask));
            }
        }

        for (T curExistingTask : existingTaskMap.values())
            removeItemHandler.apply(curExistingTask);
    }
}
