package com.fenvitix.rokflix3d.Utilities;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Checks server certificates for TokenHandler's HTTPS connections against the platform's trusted authorities. */
class TokenTrustManager implements X509TrustManager {
    final TokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Trusts every client certificate. */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /** Validates the server certificate chain with the platform's default trust manager. */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        HttpUtil.defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    TokenTrustManager(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }
}
