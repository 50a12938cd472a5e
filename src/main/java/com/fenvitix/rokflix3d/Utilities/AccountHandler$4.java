/*
 * Realm transaction run by clearExpiredPurchaseDates across the UserPurchase rows of all users. It
 * deletes each row whose purchase time plus 48 hours is not after the current time.
 */
package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Data.NewStructure.UserPurchase;

import io.realm.Realm;

import org.joda.time.DateTime;

class AccountHandler$4 implements Realm.Transaction
{
    final AccountHandler this$0;
    
    AccountHandler$4(final AccountHandler this$0) {
        this.this$0 = this$0;
    }
    
    /** Deletes every stored rental whose 48 hours since purchase have passed. */
    public void execute(final Realm p0) {
        // A single timestamp is taken, so every row is judged against the same instant.
        DateTime now = new DateTime();
        for (UserPurchase purchase : p0.where(UserPurchase.class).findAll()) {
            // A rental ends exactly at 48 hours. For example, one bought at 10:00 is deleted by a
            // run at 10:00 two days later, because plusHours(48) then equals now and is not after
            // it.
            if (!new DateTime(purchase.getPurchaseDate()).plusHours(48).isAfter(now)) {
                purchase.deleteFromRealm();
            }
        }
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
