package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

/**
 * Fetches the decryption keys of the downloaded titles into KeyMap, on a thread of its own.
 */
public class NetworkEncryptionTemp{
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    static void access$000() {
        trustEveryone();
    }

    /**
     * Starts NetworkEncryptionTemp$1 on a new thread. savedUUID is not used: the request covers
     * every downloaded title whose key is missing.
     */
    public static void getNetworkEncryptionKey(final Context context,String savedUUID) {
        new Thread(new NetworkEncryptionTemp$1(context)).start();
    }

    /**
     * Makes HttpsURLConnection accept every host name (NetworkEncryptionTemp$2) and every
     * certificate (NetworkEncryptionTemp$3).
     */
    private static void trustEveryone() {
        HttpUtil.trustEveryone(new NetworkEncryptionTemp$2(), new NetworkEncryptionTemp$3());
    }
}
