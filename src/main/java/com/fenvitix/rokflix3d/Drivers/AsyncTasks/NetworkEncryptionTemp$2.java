package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that accepts every host.
 */
final class NetworkEncryptionTemp$2 implements HostnameVerifier {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
