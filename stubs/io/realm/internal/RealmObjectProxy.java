/* Stand-in for Realm's io.realm.internal.RealmObjectProxy: the marker of generated proxy classes (not the library). */
package io.realm.internal;

/**
 * Interface of the proxy subclasses the real library generates. The stand-in never creates
 * proxies, so no model object implements it; it exists so that model constructors compile.
 */
public interface RealmObjectProxy {

    /** Attaches a proxy to its database context. Never called by the stand-in. */
    void realm$injectObjectContext();
}
