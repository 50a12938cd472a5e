package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * String response listener. It keeps the caller's context for the native handlers.
 */
final class DataNetworking$2 implements StringRequestListener {
    final Context val$context;

    static {
        __scpClassInit();
    }

    DataNetworking$2(Context context) {
        val$context = context;
    }

    static native void __scpClassInit();

    @Override
    public native void onResponse(final String response);

    @Override
    public native void onError(ANError anError);
}
