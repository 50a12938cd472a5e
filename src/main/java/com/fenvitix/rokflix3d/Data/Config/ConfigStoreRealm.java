/*
 * Persists one integer status per country code as a Realm record.
 */
package com.fenvitix.rokflix3d.Data.Config;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class ConfigStoreRealm extends RealmObject {

    /**
     * countryCode is the primary key, so Realm keeps at most one row per code. Inserting a second
     * row with the same code fails unless it is written with an update-style insert.
     */
    @PrimaryKey
    @RealmField(name = "countryCode")
    private String countryCode;
    @RealmField(name = "status")
    private int status;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
