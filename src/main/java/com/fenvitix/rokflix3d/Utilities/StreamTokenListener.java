package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

class StreamTokenListener implements StringRequestListener {
    final StreamTokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void onError(ANError anError);

    @Override
    public native void onResponse(String response);

    StreamTokenListener(StreamTokenHandler streamTokenHandler) {
        this.tokenHandler = streamTokenHandler;
    }
}
