package com.fenvitix.rokflix3d.Jcp;

import android.content.Context;

/**
 * Starts the code-protection layer's set-up, for the app or for one media item, on a thread of
 * its own.
 */
public final class NativeJcp {

    private NativeJcp() {
    }

    /** Set-up for the app as a whole, at start. */
    public static void initNativeJcp(Context mContext) {
        initNativeJcp(mContext, "");
    }

    /** Set-up for one media item; an empty id means the app as a whole. */
    public static void initNativeJcp(Context mContext, String mediaUUID) {
        new Thread(new NativeJcp$1(mContext, mediaUUID)).start();
    }
}
