package com.fenvitix.rokflix3d.Jcp;

import android.content.Context;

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

    static native void __scpClassInit();

    @Override
    public native void run();
}
