package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * String response listener. It keeps the caller's context for use by the native handlers.
 */
final class DataNetworking$1 implements StringRequestListener {
    final Context val$context;

    static {
        __scpClassInit();
    }

    DataNetworking$1(Context context) {
        val$context = context;
    }

    static native void __scpClassInit();

    @Override
    public native void onResponse(final String response);

    @Override
    public native void onError(ANError anError);
}
