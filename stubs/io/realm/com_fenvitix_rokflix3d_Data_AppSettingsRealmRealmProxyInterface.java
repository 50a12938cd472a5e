/* Stand-in for the proxy interface Realm generates for AppSettingsRealm (not the library). */
package io.realm;

import java.util.Date;

/**
 * Accessors of AppSettingsRealm, as the generated proxy interface declares them.
 */
public interface com_fenvitix_rokflix3d_Data_AppSettingsRealmRealmProxyInterface {

    /** Returns the ID value. */
    int realmGet$ID();

    /** Returns the currentAppVersion value. */
    String realmGet$currentAppVersion();

    /** Returns the isNewStart value. */
    boolean realmGet$isNewStart();

    /** Returns the lastCheck value. */
    Date realmGet$lastCheck();

    /** Returns the lastUpdated value. */
    Date realmGet$lastUpdated();

    /** Returns the previousAppVersion value. */
    String realmGet$previousAppVersion();

    /** Sets the ID value. */
    void realmSet$ID(int ID);

    /** Sets the currentAppVersion value. */
    void realmSet$currentAppVersion(String currentAppVersion);

    /** Sets the isNewStart value. */
    void realmSet$isNewStart(boolean isNewStart);

    /** Sets the lastCheck value. */
    void realmSet$lastCheck(Date lastCheck);

    /** Sets the lastUpdated value. */
    void realmSet$lastUpdated(Date lastUpdated);

    /** Sets the previousAppVersion value. */
    void realmSet$previousAppVersion(String previousAppVersion);
}
