/* Stand-in for Realm's io.realm.OrderedCollectionChangeSet: details of a results change (not the library). */
package io.realm;

/**
 * Describes how a collection changed. The stand-in reports no details: it only tells listeners
 * that the collection may have changed.
 */
public interface OrderedCollectionChangeSet {
}
