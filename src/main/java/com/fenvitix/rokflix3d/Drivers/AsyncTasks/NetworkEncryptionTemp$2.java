package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that checks hosts with the platform default verifier.
 */
final class NetworkEncryptionTemp$2 implements HostnameVerifier {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpUtil.defaultHostnameVerifier().verify(hostname, session);
    }
}
