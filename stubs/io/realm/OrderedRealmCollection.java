/* Stand-in for Realm's io.realm.OrderedRealmCollection: an ordered list of stored objects (not the library). */
package io.realm;

import java.util.List;

/**
 * An ordered list of stored objects, such as {@link RealmResults}.
 *
 * @param <E> element type
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
