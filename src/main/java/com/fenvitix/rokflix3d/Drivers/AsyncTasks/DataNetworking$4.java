package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenvitix.rokflix3d.Interfaces.IPurchaseCallback;

import org.json.JSONObject;

/**
 * JSON response listener. It keeps the caller's IPurchaseCallback for the native handlers.
 */
final class DataNetworking$4 implements JSONObjectRequestListener {
    final IPurchaseCallback val$purchaseCallback;

    static {
        __scpClassInit();
    }

    DataNetworking$4(IPurchaseCallback purchaseCallback) {
        val$purchaseCallback = purchaseCallback;
    }

    static native void __scpClassInit();

    @Override
    public native void onResponse(JSONObject jsonObject);

    @Override
    public native void onError(ANError anError);
}
