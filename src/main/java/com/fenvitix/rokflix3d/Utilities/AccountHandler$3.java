package com.fenvitix.rokflix3d.Utilities;

import android.content.DialogInterface;

/**
 * Capture-free dialog listener. It acts only on the dialog and the clicked button.
 */
final class AccountHandler$3 implements DialogInterface.OnClickListener
{
    public native void onClick(final DialogInterface p0, final int p1);
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
