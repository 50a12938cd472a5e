/* Stand-in for Realm's io.realm.RealmChangeListener: callback for changes to a stored object (not the library). */
package io.realm;

/**
 * Called after a write transaction was committed while the watched object is stored.
 *
 * @param <T> type of the watched object
 */
public interface RealmChangeListener<T> {

    /** Receives the watched object after a commit. */
    void onChange(T t);
}
