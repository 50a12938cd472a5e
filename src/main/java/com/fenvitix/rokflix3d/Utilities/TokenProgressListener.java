package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.interfaces.DownloadProgressListener;

/** Told how far the token file download has come; the small file's progress is not shown. */
class TokenProgressListener implements DownloadProgressListener {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
    }

    TokenProgressListener(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
