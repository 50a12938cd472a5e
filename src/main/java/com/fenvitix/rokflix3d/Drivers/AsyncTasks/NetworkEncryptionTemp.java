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
        installTrustChecks();
    }

    /**
     * Starts NetworkEncryptionTemp$1 on a new thread. savedUUID is not used: the request covers
     * every downloaded title whose key is missing.
     */
    public static void getNetworkEncryptionKey(final Context context,String savedUUID) {
        new Thread(new NetworkEncryptionTemp$1(context)).start();
    }

    /**
     * Makes HttpsURLConnection check host names (NetworkEncryptionTemp$2) and server
     * certificates (NetworkEncryptionTemp$3) with the platform defaults.
     */
    private static void installTrustChecks() {
        HttpUtil.installTrustChecks(new NetworkEncryptionTemp$2(), new NetworkEncryptionTemp$3());
    }
}
