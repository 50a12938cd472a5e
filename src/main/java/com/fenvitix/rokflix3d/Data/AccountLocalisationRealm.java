/*
 * Realm model holding one localisation string under the column name "localisation". The public
 * getter and setter delegate to the realmGet$/realmSet$ accessors, which a Realm-managed proxy
 * subclass overrides to read and write the database; on a plain instance they use the field.
 */
package com.fenvitix.rokflix3d.Data;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.com_fenvitix_rokflix3d_Data_AccountLocalisationRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class AccountLocalisationRealm extends RealmObject
        implements com_fenvitix_rokflix3d_Data_AccountLocalisationRealmRealmProxyInterface {
    @RealmField(name = "localisation")
    String localisation;

    public AccountLocalisationRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getlocalisation() {
        return realmGet$localisation();
    }

    public void setLocalisation(String localisation) {
        realmSet$localisation(localisation);
    }

    @Override
    public String realmGet$localisation() {
        return localisation;
    }

    @Override
    public void realmSet$localisation(String localisation) {
        this.localisation = localisation;
    }

}
