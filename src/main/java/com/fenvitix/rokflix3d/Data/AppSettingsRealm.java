/*
 * Realm model for application settings: an integer primary key, previous and current version
 * strings, two timestamps and a new-start flag. The public getters and setters only forward to the
 * realmGet$/realmSet$ accessors. A managed proxy overrides those accessors to read from and write
 * to the database. On an unmanaged instance they read and write the plain fields.
 */
package com.fenvitix.rokflix3d.Data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.com_fenvitix_rokflix3d_Data_AppSettingsRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class AppSettingsRealm extends RealmObject
        implements com_fenvitix_rokflix3d_Data_AppSettingsRealmRealmProxyInterface {
    /**
     * ID is the primary key. Writing an object whose ID already exists through insertOrUpdate or
     * copyToRealmOrUpdate replaces that row, while a plain copyToRealm with a duplicate ID is
     * rejected by Realm.
     */
    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;
    @RealmField(name = "previousAppVersion")
    private String previousAppVersion;
    @RealmField(name = "currentAppVersion")
    private String currentAppVersion;
    @RealmField(name = "lastUpdated")
    private Date lastUpdated;
    @RealmField(name = "lastCheck")
    private Date lastCheck;
    @RealmField(name = "isNewStart")
    private boolean isNewStart;


    /**
     * The object context is injected only when this instance is a Realm proxy. A plain new
     * instance skips the block and stays unmanaged until it is copied into a Realm.
     */
    public AppSettingsRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getID() {
        return realmGet$ID();
    }

    public void setID(int ID) {
        realmSet$ID(ID);
    }

    public String getPreviousAppVersion() {
        return realmGet$previousAppVersion();
    }

    public void setPreviousAppVersion(String previousAppVersion) {
        realmSet$previousAppVersion(previousAppVersion);
    }

    public String getCurrentAppVersion() {
        return realmGet$currentAppVersion();
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        realmSet$currentAppVersion(currentAppVersion);
    }

    public Date getLastUpdated() {
        return realmGet$lastUpdated();
    }

    public void setLastUpdated(Date lastUpdated) {
        realmSet$lastUpdated(lastUpdated);
    }

    public Date getLastCheck() {
        return realmGet$lastCheck();
    }

    public void setLastCheck(Date lastCheck) {
        realmSet$lastCheck(lastCheck);
    }

    /**
     * The boolean accessors are named isNewStart and setNewStart, but both map to the single
     * isNewStart field and column through realmGet$isNewStart and realmSet$isNewStart.
     */
    public boolean isNewStart() {
        return realmGet$isNewStart();
    }

    public void setNewStart(boolean newStart) {
        realmSet$isNewStart(newStart);
    }

    @Override
    public int realmGet$ID() {
        return ID;
    }

    @Override
    public String realmGet$currentAppVersion() {
        return currentAppVersion;
    }

    @Override
    public boolean realmGet$isNewStart() {
        return isNewStart;
    }

    @Override
    public Date realmGet$lastCheck() {
        return lastCheck;
    }

    @Override
    public Date realmGet$lastUpdated() {
        return lastUpdated;
    }

    @Override
    public String realmGet$previousAppVersion() {
        return previousAppVersion;
    }

    @Override
    public void realmSet$ID(int ID) {
        this.ID = ID;
    }

    @Override
    public void realmSet$currentAppVersion(String currentAppVersion) {
        this.currentAppVersion = currentAppVersion;
    }

    @Override
    public void realmSet$isNewStart(boolean isNewStart) {
        this.isNewStart = isNewStart;
    }

    @Override
    public void realmSet$lastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    @Override
    public void realmSet$lastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public void realmSet$previousAppVersion(String previousAppVersion) {
        this.previousAppVersion = previousAppVersion;
    }
}
