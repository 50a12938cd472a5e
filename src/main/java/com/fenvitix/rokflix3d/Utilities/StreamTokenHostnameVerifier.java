package com.fenvitix.rokflix3d.Utilities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Verifies host names for StreamTokenHandler's HTTPS connections. */
class StreamTokenHostnameVerifier implements HostnameVerifier {
    final StreamTokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Checks the host name with the platform's default verifier. */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpUtil.defaultHostnameVerifier().verify(hostname, session);
    }

    StreamTokenHostnameVerifier(StreamTokenHandler streamTokenHandler) {
        this.tokenHandler = streamTokenHandler;
    }
}
