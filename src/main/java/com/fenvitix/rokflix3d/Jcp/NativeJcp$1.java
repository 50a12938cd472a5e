package com.fenvitix.rokflix3d.Jcp;

import android.content.Context;

import com.whitecryption.jcp.generated.scp;

/**
 * The protection set-up started by NativeJcp.initNativeJcp, run on its own thread.
 */
final class NativeJcp$1 implements Runnable {

    final Context val$mContext;
    final String val$mediaUUID;

    static {
        __scpClassInit();
    }

    NativeJcp$1(Context context, String mediaUuid) {
        this.val$mContext = context;
        this.val$mediaUUID = mediaUuid;

    }

    static void __scpClassInit() {
    }

    /** Initialises the protection runtime. */
    @Override
    public void run() {
        scp.initialize();
    }
}
