package com.fenvitix.rokflix3d.Utilities;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TokenTrustManager implements X509TrustManager {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException;

    @Override
    public native void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException;

    @Override
    public native X509Certificate[] getAcceptedIssuers();

    TokenTrustManager(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
