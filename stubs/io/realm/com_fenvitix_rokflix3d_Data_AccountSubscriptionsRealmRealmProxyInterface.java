/* Stand-in for the proxy interface Realm generates for AccountSubscriptionsRealm (not the library). */
package io.realm;

/**
 * Accessors of AccountSubscriptionsRealm, as the generated proxy interface declares them.
 */
public interface com_fenvitix_rokflix3d_Data_AccountSubscriptionsRealmRealmProxyInterface {

    /** Returns the account value. */
    String realmGet$account();

    /** Returns the subscriptions value. */
    String realmGet$subsciptions();

    /** Sets the account value. */
    void realmSet$account(String account);

    /** Sets the subscriptions value. */
    void realmSet$subsciptions(String subsciptions);
}
