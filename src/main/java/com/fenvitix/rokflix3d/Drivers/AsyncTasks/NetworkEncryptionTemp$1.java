/*
 * Runs on the thread started by NetworkEncryptionTemp.getNetworkEncryptionKey and asks the server
 * for the keys still missing for the downloaded titles. run first installs the default host name
 * and certificate checks, then builds the request and posts it with the signed-in bearer token.
 * NetworkEncryptionTemp$1$1 takes the reply and calls back through access$100 or access$200. On
 * success, the new keys are merged into the JSON held in the one EncryptionRealm row. On error,
 * that stored JSON is loaded instead.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.EncryptionRealm;
import com.fenvitix.rokflix3d.R;

import io.realm.Realm;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the back end for the keys of the downloaded titles that KeyMap lacks; NetworkEncryptionTemp$1$1
 * takes the answer. Nothing is asked when no key is missing or nobody is signed in.
 */
final class NetworkEncryptionTemp$1 implements Runnable {
    final Context val$mContext;

    static {
        __scpClassInit();
    }

    NetworkEncryptionTemp$1(Context context) {
        this.val$mContext = context;
    }

    static void __scpClassInit() {
    }

    static void access$100(NetworkEncryptionTemp$1 runnable, JSONObject card) {
        runnable.updateEncryptionRealm(card);
    }

    static void access$200(NetworkEncryptionTemp$1 runnable) {
        runnable.readEncryptionRealm();
    }

    /** Adds the keys in card to the cached keys held in the single EncryptionRealm row. */
    private static void _lambda$updateEncryptionRealm$0(JSONObject card,
            Realm realm) {
        try {
            EncryptionRealm row = realm.where(EncryptionRealm.class).findFirst();
            // With no row yet, the merge starts from an empty object. If the stored data does not
            // parse, a JSONException jumps to the catch and nothing is written.
            JSONObject cached = row == null ? new JSONObject() : new JSONObject(row.getData());
            Iterator<String> keys = card.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // put replaces a key that is already cached. For example, cached {"a":1} merged
                // with card {"a":2,"b":3} gives {"a":2,"b":3}.
                cached.put(key, card.get(key));
            }
            if (row == null) {
                row = new EncryptionRealm();
                row.setData(cached.toString());
                // A new object has to be inserted, while an existing row found by the query is
                // changed in place by its setter inside the same transaction.
                realm.insertOrUpdate(row);
            } else {
                row.setData(cached.toString());
            }
        } catch (JSONException e) {
            Log.e("NetworkEncryptionTemp", "updateEncryptionRealm: " + e.getMessage());
        }
    }

    /** Puts the cached keys into KeyMap. */
    private void readEncryptionRealm() {
        try (Realm db = Realm.getDefaultInstance()) {
            EncryptionRealm row = db.where(EncryptionRealm.class).findFirst();
            if (row != null) {
                try {
                    DataHelper.insertEncryptionKeys(new JSONObject(row.getData()));
                } catch (JSONException e) {
                    Log.e("NetworkEncryptionTemp", "readEncryptionRealm: " + e.getMessage());
                }
            }
        }
    }
    
    private void updateEncryptionRealm(JSONObject card) {
        try (Realm db = Realm.getDefaultInstance()) {
            // executeTransaction commits the merge or rolls it back as a whole, and
            // try-with-resources closes the Realm instance afterwards.
            db.executeTransaction(realm -> _lambda$updateEncryptionRealm$0(card, realm));
        }
    }

    @Override
    public void run() {
        NetworkEncryptionTemp.access$000();
        JSONObject request = DataHelper.returnKeyRequestIDs();
        String token = ROKFLIXApplication.getInstance().getLoggedInToken();
        // Returning here sends no request and also skips the fallback to the cached keys.
        if (request.length() == 0 || token.isEmpty()) {
            return;
        }
        AndroidNetworking.post(val$mContext.getString(R.string.url_server) + "api/keys")
                .addHeaders("Authorization", "Bearer " + token)
                .addJSONObjectBody(request)
                .build()
                .getAsJSONObject(new NetworkEncryptionTemp$1$1(this));
    }
}
