package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog button listener that keeps its creating Context. That Context stays reachable for as long
 * as the listener exists.
 */
final class AccountHandler$2 implements DialogInterface.OnClickListener
{
    final Context val$context;
    
    AccountHandler$2(final Context val$context) {
        this.val$context = val$context;
    }
    
    public native void onClick(final DialogInterface p0, final int p1);
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
