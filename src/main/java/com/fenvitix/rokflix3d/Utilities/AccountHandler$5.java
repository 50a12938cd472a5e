package com.fenvitix.rokflix3d.Utilities;

import io.realm.Realm;

import org.joda.time.DateTime;

/**
 * Realm transaction tied to one media ID and one Joda DateTime. Both are final and cannot change
 * during execute.
 */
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
    
    public native void execute(final Realm p0);
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
