/*
 * Handles the rental response. It builds a UserPurchase from the signed-in account, "mediaItemId"
 * and the parsed "purchaseDate", writes it to Realm, and then calls onSuccess. A missing field or
 * an unparsable date calls onFailure and stores nothing. A network error also calls onFailure.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.UserPurchase;
import com.fenvitix.rokflix3d.Interfaces.IPurchaseCallback;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the rental request: stores the rental as a UserPurchase of the signed-in account,
 * then answers the caller's IPurchaseCallback.
 */
final class DataNetworking$4 implements JSONObjectRequestListener {
    final IPurchaseCallback val$purchaseCallback;

    static {
        __scpClassInit();
    }

    DataNetworking$4(IPurchaseCallback purchaseCallback) {
        val$purchaseCallback = purchaseCallback;
    }

    static void __scpClassInit() {
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // The quoted 'Z' is matched as literal text and the format sets no zone, so the
            // timestamp is parsed in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            UserPurchase userPurchase = new UserPurchase(ROKFLIXApplication.getInstance().getLoggedInAccount(),
                    jsonObject.getString("mediaItemId"), format.parse(jsonObject.getString("purchaseDate")));
            // executeTransaction is synchronous, so onSuccess runs only after the write has
            // committed.
            Realm.getDefaultInstance().executeTransaction(new DataNetworking$4$1(this, userPurchase));
            val$purchaseCallback.onSuccess();
        } catch (JSONException | ParseException e) {
            Log.e(DataNetworking.access$300(), "rental response: " + e.getMessage());
            // Reached before any Realm write, so a failed parse leaves storage unchanged.
            val$purchaseCallback.onFailure();
        }
    }

    @Override
    public void onError(ANError anError) {
        val$purchaseCallback.onFailure();
    }
}
