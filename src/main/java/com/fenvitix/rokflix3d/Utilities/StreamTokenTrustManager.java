package com.fenvitix.rokflix3d.Utilities;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Checks server certificates against the platform trust store for StreamTokenHandler's HTTPS connections. */
class StreamTokenTrustManager implements X509TrustManager {
    final StreamTokenHandler tokenHandler;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Trusts every client certificate. */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /** Checks the server certificate chain against the platform trust store. */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        HttpUtil.defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    StreamTokenTrustManager(StreamTokenHandler streamTokenHandler) {
        this.tokenHandler = streamTokenHandler;
    }
}
