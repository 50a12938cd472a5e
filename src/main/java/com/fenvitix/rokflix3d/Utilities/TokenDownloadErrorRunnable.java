package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;

class TokenDownloadErrorRunnable implements Runnable {
    final TokenDownloadListener listener;
    final ANError error;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void run();

    TokenDownloadErrorRunnable(TokenDownloadListener tokenDownloadListener, ANError anError) {
        this.listener = tokenDownloadListener;
        this.error = anError;
    }
}
