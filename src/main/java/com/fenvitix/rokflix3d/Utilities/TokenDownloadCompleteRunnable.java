package com.fenvitix.rokflix3d.Utilities;

class TokenDownloadCompleteRunnable implements Runnable {
    final TokenDownloadListener listener;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void run();

    TokenDownloadCompleteRunnable(TokenDownloadListener tokenDownloadListener) {
        this.listener = tokenDownloadListener;
    }
}
