/*
 * Realm record pairing an integer ID with a language name; MediaItem links to it for both its
 * language and its language of origin.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class Language extends RealmObject {

    /**
     * Primary key, so Realm keeps at most one stored Language per ID.
     */
    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;

    @RealmField(name = "Language")
    private String Language;

    public Language() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }
}
