/* Stand-in for Realm's io.realm.OrderedRealmCollectionChangeListener: callback for changes to live results (not the library). */
package io.realm;

/**
 * Called after a write transaction was committed, with the live collection it watches.
 *
 * @param <T> type of the watched collection
 */
public interface OrderedRealmCollectionChangeListener<T> {

    /** Receives the watched collection and a change set after a commit. */
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
