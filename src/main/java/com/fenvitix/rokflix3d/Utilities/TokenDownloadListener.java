package com.fenvitix.rokflix3d.Utilities;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

/** Takes the end of the token file download and hands it to the main thread. */
class TokenDownloadListener implements DownloadListener {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** The token file is saved: TokenDownloadCompleteRunnable hands it to the runtime. */
    @Override
    public void onDownloadComplete() {
        new Handler(Looper.getMainLooper()).post(new TokenDownloadCompleteRunnable(this));
    }

    /** The download failed: TokenDownloadErrorRunnable reports it to the handler. */
    @Override
    public void onError(ANError anError) {
        new Handler(Looper.getMainLooper()).post(new TokenDownloadErrorRunnable(this, anError));
    }

    TokenDownloadListener(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
