package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.content.DialogInterface;

import com.fenvitix.rokflix3d.Activities.MainActivity;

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
    
    /** Opens the licence registration page for this device (MainActivity shows the no-plan popup). */
    public void onClick(final DialogInterface p0, final int p1) {
        ((MainActivity) val$context).showLCReg();
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
