/*
 * Realm record of one currency code and amount. It has no primary key, so MediaItem's Price list
 * can contain identical entries.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class Price extends RealmObject {

    @RealmField(name = "CurrencyCode")
    private String CurrencyCode;

    /**
     * Boxed Double, so an unset amount reads as null rather than 0.0.
     */
    @RealmField(name = "Amount")
    private Double Amount;

    public Price() {  }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }
}
