package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import io.realm.Realm;

import org.json.JSONObject;

final class NetworkEncryptionTemp$1 implements Runnable {
    final Context val$mContext;

    static {
        __scpClassInit();
    }

    NetworkEncryptionTemp$1(Context context) {
        this.val$mContext = context;
    }

    static native void __scpClassInit();

    static native void access$100(NetworkEncryptionTemp$1 runnable, JSONObject card);

    static native void access$200(NetworkEncryptionTemp$1 runnable);

    private static native void _lambda$updateEncryptionRealm$0(JSONObject card,
            Realm realm);

    private native void readEncryptionRealm();
    
    private void updateEncryptionRealm(JSONObject card) {
        Realm.getDefaultInstance().executeTransaction(realm -> _lambda$updateEncryptionRealm$0(card, realm));
    }

    @Override
    public native void run();
}
