package com.fenvitix.rokflix3d.Utilities;

import android.content.DialogInterface;

/**
 * Dialog button listener that captures nothing. It sees only the dialog and the button index.
 */
final class AccountHandler$1 implements DialogInterface.OnClickListener
{
    public native void onClick(final DialogInterface p0, final int p1);
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
