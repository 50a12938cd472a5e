/*
 * Handles the localisation response. The "localisation" object is passed on as text, applied as
 * translations and cached. If that object is missing, the body is not JSON, or the request fails,
 * the cached translations are applied instead.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the localisation request: applies the "localisation" object's translations, or on
 * an error the cached ones.
 */
final class DataNetworking$6 implements StringRequestListener {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void onResponse(final String response) {
        try {
            // Converted back to text because the receiver takes a string and parses it again.
            DataNetworking.access$800(new JSONObject(response).getJSONObject(Realm_Constant.LOCALISATION).toString());
        } catch (JSONException e) {
            Log.e(DataNetworking.access$300(), "localisation response: " + e.getMessage());
            DataNetworking.access$900();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.e(DataNetworking.access$300(), "localisation request failed: " + anError.getErrorCode());
        DataNetworking.access$900();
    }
}
