/*
 * Maps one Realm row that links a content item, keyed by its string ID, to a provider number and
 * an encryption flag. Each field is stored under the column name given in its @RealmField
 * annotation.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class ProviderContent extends RealmObject {

    /**
     * Primary key, so no two stored rows may share a ContentID.
     */
    @RealmField(name = "ContentID")
    @PrimaryKey
    private String ContentID;

    @RealmField(name = "ProviderID")
    private int ProviderID;

    @RealmField(name = "Encrypted")
    private boolean Encrypted;

    public String getContentID() {
        return ContentID;
    }

    public void setContentID(String contentID) {
        ContentID = contentID;
    }

    public int getProviderID() {
        return ProviderID;
    }

    public void setProviderID(int providerID) {
        ProviderID = providerID;
    }

    public boolean isEncrypted() {
        return Encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        Encrypted = encrypted;
    }
}
