/* Stand-in for the proxy interface Realm generates for AccountLocalisationRealm (not the library). */
package io.realm;

/**
 * Accessors of AccountLocalisationRealm, as the generated proxy interface declares them.
 */
public interface com_fenvitix_rokflix3d_Data_AccountLocalisationRealmRealmProxyInterface {

    /** Returns the localisation value. */
    String realmGet$localisation();

    /** Sets the localisation value. */
    void realmSet$localisation(String localisation);
}
