/*
 * Persists a single string, in the Realm column "data", read and written through plain accessors.
 */
package com.fenvitix.rokflix3d.Data;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class EncryptionRealm extends RealmObject {

    @RealmField(name = "data")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
