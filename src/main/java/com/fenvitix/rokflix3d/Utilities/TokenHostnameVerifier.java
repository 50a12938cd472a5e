package com.fenvitix.rokflix3d.Utilities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TokenHostnameVerifier implements HostnameVerifier {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native boolean verify(String hostname, SSLSession session);

    TokenHostnameVerifier(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
