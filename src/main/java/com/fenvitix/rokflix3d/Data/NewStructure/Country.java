/*
 * Persists a country as a Realm record keyed by integer ID. It holds name fields, a numeric
 * country code, two ISO code strings and a phone code. Country and CountryName are separate
 * columns, each with its own setter; nothing here keeps them in step.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class Country extends RealmObject {

    /**
     * ID is the primary key, and as an int it defaults to 0 when unset. Realm therefore rejects a
     * second new row stored without an explicit ID.
     */
    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    @RealmField(name = "Country")
    private String Country;

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    /**
     * Stored as an int, unlike ConfigStoreRealm's String countryCode. Leading zeros are lost:
     * "004" is kept as 4.
     */
    @RealmField(name = "CountryCode")
    private int CountryCode;

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    /**
     * CountryISO and CountryISO3 are free strings; this class checks neither their length nor
     * their case.
     */
    @RealmField(name = "CountryISO")
    private String CountryISO;

    public String getCountryISO() {
        return CountryISO;
    }

    public void setCountryISO(String countryISO) {
        CountryISO = countryISO;
    }

    @RealmField(name = "CountryISO3")
    private String CountryISO3;

    public String getCountryISO3() {
        return CountryISO3;
    }

    public void setCountryISO3(String countryISO3) {
        CountryISO3 = countryISO3;
    }

    @RealmField(name = "CountryName")
    private String CountryName;

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    /**
     * Held as an int, so a "+" sign and leading zeros are not kept. For example, a phone code
     * written "+44" is stored as 44.
     */
    @RealmField(name = "CountryPhoneCode")
    private int CountryPhoneCode;

    public int getCountryPhoneCode() {
        return CountryPhoneCode;
    }

    public void setCountryPhoneCode(int countryPhoneCode) {
        CountryPhoneCode = countryPhoneCode;
    }
}
