package com.fenvitix.rokflix3d.Utilities;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/** Takes the back end's answer with the stream address and hands it to the main thread. */
class StreamTokenListener implements StringRequestListener {
    final StreamTokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** The request failed: StreamTokenErrorRunnable asks again. */
    @Override
    public void onError(ANError anError) {
        new Handler(Looper.getMainLooper()).post(new StreamTokenErrorRunnable(this, anError));
    }

    /** The answer is the stream address: StreamTokenResponseRunnable posts it. */
    @Override
    public void onResponse(String response) {
        new Handler(Looper.getMainLooper()).post(new StreamTokenResponseRunnable(this, response));
    }

    StreamTokenListener(StreamTokenHandler streamTokenHandler) {
        this.tokenHandler = streamTokenHandler;
    }
}
