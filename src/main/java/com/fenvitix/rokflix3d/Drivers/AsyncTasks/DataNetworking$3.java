package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the account request: sets the signed-in account up and caches it, or on an error sets
 * it up from the cached copy.
 */
final class DataNetworking$3 implements StringRequestListener {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void onResponse(final String response) {
        try {
            // An answer asked with an older token, for another account than the signed-in one, is dropped.
            if (!new JSONObject(response).getJSONObject("account").get("id").equals(ROKFLIXApplication.getInstance().getLoggedInAccount())) {
                return;
            }
        } catch (JSONException e) {
            Log.e(DataNetworking.access$300(), "account answer unreadable: " + e.getMessage());
            DataNetworking.access$200();
            return;
        }
        AccountHandler.getInstance().setupAccount(response);
        DataNetworking.access$100(response);
    }

    @Override
    public void onError(ANError anError) {
        Log.e(DataNetworking.access$300(), "account request failed: " + anError.getErrorCode());
        DataNetworking.access$200();
    }
}
