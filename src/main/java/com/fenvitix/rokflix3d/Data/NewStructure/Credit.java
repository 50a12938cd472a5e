/*
 * Realm-persisted record pairing an integer creditee ID and name with an integer role ID and role
 * name. Each field is stored under the column name set in its @RealmField, and plain getters and
 * setters are its only access.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class Credit extends RealmObject {

    @RealmField(name = "CrediteeID")
    private int CrediteeID;
    @RealmField(name = "Creditee")
    private String Creditee;
    @RealmField(name = "RoleID")
    private int RoleID;
    @RealmField(name = "Role")
    private String Role;

    public int getCrediteeID() {
        return CrediteeID;
    }

    public String getCreditee() {
        return Creditee;
    }

    public int getRoleID() {
        return RoleID;
    }

    public String getRole() {
        return Role;
    }

    public void setCrediteeID(int crediteeID) {
        this.CrediteeID = crediteeID;
    }

    public void setCreditee(String creditee) {
        this.Creditee = creditee;
    }

    public void setRoleID(int roleID) {
        this.RoleID = roleID;
    }

    public void setRole(String role) {
        this.Role = role;
    }
}
