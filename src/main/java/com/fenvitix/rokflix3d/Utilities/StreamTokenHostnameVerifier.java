package com.fenvitix.rokflix3d.Utilities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts every host name for StreamTokenHandler's HTTPS connections. */
class StreamTokenHostnameVerifier implements HostnameVerifier {
    final StreamTokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Accepts every host name. */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }

    StreamTokenHostnameVerifier(StreamTokenHandler streamTokenHandler) {
        this.tokenHandler = streamTokenHandler;
    }
}
