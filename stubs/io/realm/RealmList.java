/* Stand-in for Realm's io.realm.RealmList: the list type of model fields (not the library). */
package io.realm;

import java.util.ArrayList;

/**
 * A list held in a model field, of model objects or of plain values such as Strings. It behaves
 * like an {@link ArrayList} and can be queried with {@link #where()}.
 *
 * @param <E> element type
 */
public class RealmList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    /** Creates an empty list. */
    public RealmList() {
        super();
    }

    /** Starts a query over the elements of this list. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    /** Returns a counter that moves on every structural change of this list. */
    int changeCount() {
        return modCount;
    }
}
