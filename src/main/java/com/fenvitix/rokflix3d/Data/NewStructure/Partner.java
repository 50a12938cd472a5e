/*
 * Realm record pairing an integer primary key with a partner name. MediaItem's PartnerList links
 * to these rows, and Realm keeps one stored partner per ID.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class Partner extends RealmObject {

    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;

    @RealmField(name = "Partner")
    private String Partner;

    public Partner() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPartner() {
        return Partner;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }
}
