package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * String response listener with no captured state.
 */
final class DataNetworking$8 implements StringRequestListener {
    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void onResponse(final String response);

    @Override
    public native void onError(ANError anError);
}
