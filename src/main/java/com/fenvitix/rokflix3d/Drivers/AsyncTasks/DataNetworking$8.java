/*
 * Handles the events upload answer. It copies the "acknowledged" array into a String array and
 * deletes those events in one transaction. A missing array or unreadable body only logs and
 * deletes nothing, as does a network error, so those events stay stored.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the events request: deletes the events listed in the answer's "acknowledged".
 */
final class DataNetworking$8 implements StringRequestListener {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void onResponse(final String response) {
        try {
            JSONArray acknowledged = new JSONObject(response).getJSONArray("acknowledged");
            // Sized to the array, so an empty "acknowledged" runs an empty transaction.
            String[] listdata = new String[acknowledged.length()];
            for (int i = 0; i < acknowledged.length(); i++) {
                // getString coerces a non-string entry to text; for example, 17 becomes "17".
                listdata[i] = acknowledged.getString(i);
            }
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new DataNetworking$8$1(this, listdata));
            } finally {
                // The instance is closed even when the transaction throws.
                realm.close();
            }
        } catch (JSONException e) {
            Log.e(DataNetworking.access$300(), "events response: " + e.getMessage());
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.e(DataNetworking.access$300(), "events request failed: " + anError.getErrorCode());
    }
}
