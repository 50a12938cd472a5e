package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class NetworkEncryptionTemp$2 implements HostnameVerifier {
    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native boolean verify(String hostname, SSLSession session);
}
