/*
 * Supplies the server certificate check that NetworkEncryptionTemp installs before the keys
 * request. It hands each check to the platform default trust manager.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks server certificate chains against the platform defaults.
 */
final class NetworkEncryptionTemp$3 implements X509TrustManager {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // If the default manager rejects the chain, its CertificateException propagates and the
        // handshake fails.
        HttpUtil.defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array of accepted issuers.
        return new X509Certificate[0];
    }
}
