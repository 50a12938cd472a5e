/* Stand-in for Realm's io.realm.RealmObject: base class of the stored model classes (not the library). */
package io.realm;

/**
 * Base class of every model class. Model objects are plain Java objects; an object is "stored"
 * (managed) once the stand-in store holds it, and its fields are then the stored values.
 */
public abstract class RealmObject {

    /**
     * Registers a listener called after every committed write transaction while this object is
     * stored. It is delivered on the looper of the registering thread, or directly on the
     * committing thread when the registering thread has no looper.
     */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        Store.addListener(this, listener, this, () -> listener.onChange((E) this));
    }

    /** Removes every listener registered on this object. */
    public final void removeAllChangeListeners() {
        Store.removeListener(this, null);
    }

    /** Removes this object from the store; its object listeners stop firing. */
    public final void deleteFromRealm() {
        Store.remove(this);
    }
}
