package com.fenvitix.rokflix3d.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.whitecryption.jcp.generated.scp;

public class CommsReceiver extends BroadcastReceiver {
    private static final String TAG = null;

    static {
        // Runs ahead of __scpClassInit, so both setup calls happen in this order when the class
        // first loads.
        scp.initialize();
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public native void onReceive(Context context, Intent intent);
}
