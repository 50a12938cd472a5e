package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Listener for the lookup tables request. The response is handled on a thread of its own; on an error
 * ROK_SPLASH_DATA_COMPLETED is sent so the splash screen goes on with what is stored.
 */
final class DataNetworking$1 implements StringRequestListener {
    final Context val$context;

    static {
        __scpClassInit();
    }

    DataNetworking$1(Context context) {
        val$context = context;
    }

    static void __scpClassInit() {
    }

    @Override
    public void onResponse(final String response) {
        new Thread(new DataNetworking$1$1(this, response)).start();
    }

    @Override
    public void onError(ANError anError) {
        Log.e(DataNetworking.access$300(), "lookup tables request failed: " + anError.getErrorCode());
        LocalBroadcastManager.getInstance(val$context).sendBroadcast(new Intent("ROK_SPLASH_DATA_COMPLETED"));
    }
}
