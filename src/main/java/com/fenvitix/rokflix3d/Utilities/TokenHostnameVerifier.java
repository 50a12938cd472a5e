package com.fenvitix.rokflix3d.Utilities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts every host name for TokenHandler's HTTPS connections. */
class TokenHostnameVerifier implements HostnameVerifier {
    final TokenHandler tokenHandler;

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

    TokenHostnameVerifier(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
