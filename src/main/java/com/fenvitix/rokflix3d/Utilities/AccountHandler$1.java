/*
 * Dialog button listener that posts ROKAuthenticateData on the default EventBus; the dialog and
 * the index of the pressed button are ignored.
 */
package com.fenvitix.rokflix3d.Utilities;

import android.content.DialogInterface;

import com.fenvitix.rokflix3d.Models.ROKAuthenticateData;

import org.greenrobot.eventbus.EventBus;

final class AccountHandler$1 implements DialogInterface.OnClickListener
{
    /** Asks the showing screen to sign in again (another account). */
    public void onClick(final DialogInterface p0, final int p1) {
        EventBus.getDefault().post(new ROKAuthenticateData());
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
