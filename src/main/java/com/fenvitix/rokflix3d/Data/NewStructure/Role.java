/*
 * Stores a role name under a unique integer ID as a Realm row, with columns named as in the
 * @RealmField annotations.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class Role extends RealmObject {

    @RealmField(name = "ID")
    @PrimaryKey
    private int ID;

    @RealmField(name = "Role")
    private String Role;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }
}
