package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

class TokenDownloadListener implements DownloadListener {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void onDownloadComplete();

    @Override
    public native void onError(ANError anError);

    TokenDownloadListener(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
