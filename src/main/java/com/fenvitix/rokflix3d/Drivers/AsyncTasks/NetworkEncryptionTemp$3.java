package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class NetworkEncryptionTemp$3 implements X509TrustManager {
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
}
