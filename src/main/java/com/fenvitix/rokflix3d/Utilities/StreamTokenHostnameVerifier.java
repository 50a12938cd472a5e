package com.fenvitix.rokflix3d.Utilities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class StreamTokenHostnameVerifier implements HostnameVerifier {
    final StreamTokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native boolean verify(String hostname, SSLSession session);

    StreamTokenHostnameVerifier(StreamTokenHandler streamTokenHandler) {
        this.tokenHandler = streamTokenHandler;
    }
}
