package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

class NetworkEncryptionTemp$1$1 implements JSONObjectRequestListener {
    final NetworkEncryptionTemp$1 this$0;

    static {
        __scpClassInit();
    }

    NetworkEncryptionTemp$1$1(NetworkEncryptionTemp$1 runnable) {
        this.this$0 = runnable;
    }

    static native void __scpClassInit();

    @Override
    public native void onResponse(JSONObject response);
    
    @Override
    public native void onError(ANError err);
}
