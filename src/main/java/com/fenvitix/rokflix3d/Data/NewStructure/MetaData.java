/*
 * Realm record holding a localized title and synopsis tagged with integer language and country
 * IDs. It has no primary key, so a MediaItem's MetaData list can hold several entries with the
 * same ID pair. Nothing here keeps one entry per language and country.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class MetaData extends RealmObject {

    /**
     * Plain int rather than a Language link, so Realm does not check that a matching Language row
     * exists.
     */
    @RealmField(name = "LanguageID")
    private int LanguageID;

    @RealmField(name = "CountryID")
    private int CountryID;

    @RealmField(name = "Title")
    private String Title;

    @RealmField(name = "Synopsis")
    private String Synopsis;

    public MetaData() {    }

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public int getLanguageID() {
        return LanguageID;
    }

    public void setLanguageID(int languageID) {
        LanguageID = languageID;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public void setSynopsis(String synopsis) {
        Synopsis = synopsis;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
