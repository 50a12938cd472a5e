/* Stand-in for Realm's io.realm.RealmResults: live query results over the stand-in store (not the library). */
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The live, read-only results of a query. The query is run again when the results are read
 * after the store (or the queried list) has changed, so the results always reflect the latest
 * commit. Iterating works on the results as they were when the iteration started.
 *
 * @param <E> type of the objects in the results
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private static final OrderedCollectionChangeSet NO_DETAILS = new OrderedCollectionChangeSet() {
    };

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private long seenVersion;
    private int seenListChanges;

    /** Creates results of {@code query}, sorted by {@code sortField} when it is not null. */
    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    /** Returns the element at {@code index} of the current results. */
    @Override
    public E get(int index) {
        return rows().get(index);
    }

    /** Returns the number of objects in the current results. */
    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the results as they are now. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    /** Returns new live results of the same query, sorted ascending by {@code field}. */
    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** Returns new live results of the same query, sorted by {@code field} in the given order. */
    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(query, field, order);
    }

    /**
     * Registers a listener called with these results after every committed write transaction.
     * It is delivered on the looper of the registering thread, or directly on the committing
     * thread when the registering thread has no looper.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        Store.addListener(this, listener, null, () -> listener.onChange(this, NO_DETAILS));
    }

    /** Removes a listener registered with {@link #addChangeListener}. */
    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        Store.removeListener(this, listener);
    }

    /** Sets {@code field} to {@code value} on every object in the results. */
    public void setValue(String field, Object value) {
        synchronized (Store.LOCK) {
            for (E element : rows()) {
                ModelInfo.set(element, field, value);
            }
            Store.touch();
        }
    }

    /** Sets the boolean {@code field} to {@code value} on every object in the results. */
    public void setBoolean(String field, boolean value) {
        setValue(field, value);
    }

    /** Returns the current rows, running the query again if the store changed since last time. */
    private List<E> rows() {
        synchronized (Store.LOCK) {
            long version = Store.version();
            int listChanges = query.listChanges();
            if (rows == null || version != seenVersion || listChanges != seenListChanges) {
                rows = query.run(sortField, sortOrder);
                seenVersion = version;
                seenListChanges = listChanges;
            }
            return rows;
        }
    }
}
