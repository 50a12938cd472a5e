package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.interfaces.DownloadProgressListener;

class TokenProgressListener implements DownloadProgressListener {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void onProgress(long bytesDownloaded, long totalBytes);

    TokenProgressListener(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
