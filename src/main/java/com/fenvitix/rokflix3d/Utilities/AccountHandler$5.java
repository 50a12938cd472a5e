/*
 * Realm transaction built by clearSpecificPurchaseDate for one title of the signed-in user. The
 * reference time is fixed when the transaction is created, not when Realm runs it.
 */
package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.UserPurchase;

import io.realm.Realm;

import org.joda.time.DateTime;

class AccountHandler$5 implements Realm.Transaction
{
    final AccountHandler this$0;
    final DateTime val$dt;
    final String val$mediaID;
    
    AccountHandler$5(final AccountHandler this$0, final DateTime val$dt, final String val$mediaID) {
        this.this$0 = this$0;
        this.val$dt = val$dt;
        this.val$mediaID = val$mediaID;
    }
    
    /** Deletes the signed-in account's rental of val$mediaID if its 48 hours had passed by val$dt. */
    public void execute(final Realm p0) {
        // Matches on both the signed-in UserID and the MediaID; findFirst gives null when there is
        // no such rental.
        UserPurchase purchase = p0.where(UserPurchase.class)
                .equalTo("UserID", ROKFLIXApplication.getInstance().getLoggedInAccount())
                .equalTo("MediaID", val$mediaID)
                .findFirst();
        // A missing rental is left alone. For example, with a purchase at 12:00, a val$dt of 12:00
        // two days later deletes the row, while 11:59 keeps it.
        if (purchase != null && !new DateTime(purchase.getPurchaseDate()).plusHours(48).isAfter(val$dt)) {
            purchase.deleteFromRealm();
        }
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
