package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that checks hosts with the platform default verifier.
 */
final class NetworkEncryptionTemp$2 implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
