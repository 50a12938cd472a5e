package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenvitix.rokflix3d.Data.DataHelper;

import org.json.JSONObject;

/**
 * Listener for the keys request: puts the keys into KeyMap and caches them, or on an error puts
 * the cached keys into KeyMap.
 */
class NetworkEncryptionTemp$1$1 implements JSONObjectRequestListener {
    final NetworkEncryptionTemp$1 this$0;

    static {
        __scpClassInit();
    }

    NetworkEncryptionTemp$1$1(NetworkEncryptionTemp$1 runnable) {
        this.this$0 = runnable;
    }

    static void __scpClassInit() {
    }

    @Override
    public void onResponse(JSONObject response) {
        DataHelper.insertEncryptionKeys(response);
        NetworkEncryptionTemp$1.access$100(this$0, response);
    }
    
    @Override
    public void onError(ANError err) {
        NetworkEncryptionTemp$1.access$200(this$0);
    }
}
