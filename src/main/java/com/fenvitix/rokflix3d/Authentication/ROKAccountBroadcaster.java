package com.fenvitix.rokflix3d.Authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.whitecryption.jcp.generated.scp;

/**
 * onReceive runs on the main thread and should return quickly. The receiver instance is not kept
 * afterwards.
 */
public class ROKAccountBroadcaster extends BroadcastReceiver {

    static {
        scp.initialize();
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** The companion account app's accounts changed: checks again that the signed-in account is still listed. */
    @Override
    public void onReceive(Context context, Intent intent) {
        ROKFLIXApplication.getInstance().globalAccountHandler.getAccount(false, context);
    }
}
