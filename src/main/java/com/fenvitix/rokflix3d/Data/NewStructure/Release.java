/*
 * Stores one release record as a Realm object, made of a country number, a release type number and
 * a release date kept as raw text. No @PrimaryKey is declared, so Realm enforces no uniqueness.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class Release extends RealmObject {

    @RealmField(name = "CountryID")
    private int CountryID;

    /**
     * Kept as a String, and no date parsing or format check happens here.
     */
    @RealmField(name = "ReleaseDate")
    private String ReleaseDate;

    @RealmField(name = "ReleaseTypeID")
    private int ReleaseTypeID;

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public int getReleaseTypeID() {
        return ReleaseTypeID;
    }

    public void setReleaseTypeID(int releaseTypeID) {
        ReleaseTypeID = releaseTypeID;
    }
}
