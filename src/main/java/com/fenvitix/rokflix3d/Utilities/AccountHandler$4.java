package com.fenvitix.rokflix3d.Utilities;

import io.realm.Realm;

/**
 * Realm transaction bound to an AccountHandler. Realm runs execute inside a write transaction.
 */
class AccountHandler$4 implements Realm.Transaction
{
    final AccountHandler this$0;
    
    AccountHandler$4(final AccountHandler this$0) {
        this.this$0 = this$0;
    }
    
    public native void execute(final Realm p0);
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
