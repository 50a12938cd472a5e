/*
 * Realm-persisted row mapping an integer ID to a name string, with each field stored under its
 * @RealmField column name.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class Creditee extends RealmObject {

    /**
     * As Realm's primary key, the ID must be unique among stored Creditee rows.
     */
    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;
    @RealmField(name = "Creditee")
    private String Creditee;


    public int getID() {
        return ID;
    }

    public String getCreditee() {
        return Creditee;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public void setCreditee(String creditee) {
        this.Creditee = creditee;
    }

}
