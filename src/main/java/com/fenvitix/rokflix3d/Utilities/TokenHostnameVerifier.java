package com.fenvitix.rokflix3d.Utilities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Verifies host names for TokenHandler's HTTPS connections. */
class TokenHostnameVerifier implements HostnameVerifier {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Verifies the host name with the platform's default verifier. */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpUtil.defaultHostnameVerifier().verify(hostname, session);
    }

    TokenHostnameVerifier(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
