/*
 * Stateless button listener for the Subscribe choice, shared by the no-plan dialog and the
 * subscription dialog; it posts ROKSubscribeData on the default EventBus.
 */
package com.fenvitix.rokflix3d.Utilities;

import android.content.DialogInterface;

import com.fenvitix.rokflix3d.Models.ROKSubscribeData;

import org.greenrobot.eventbus.EventBus;

final class AccountHandler$3 implements DialogInterface.OnClickListener
{
    /** Asks the showing screen to open the payment page. */
    public void onClick(final DialogInterface p0, final int p1) {
        EventBus.getDefault().post(new ROKSubscribeData());
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
