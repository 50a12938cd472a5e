/*
 * X509 trust manager held by a CommsService_v5 for TLS certificate checks. All three methods are
 * native. Under the X509TrustManager contract, the client and server checks reject a chain by
 * throwing CertificateException, and getAcceptedIssuers returns the issuers that are accepted.
 */
package com.fenvitix.rokflix3d.Services;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class CommsService_v5$3 implements X509TrustManager
{
    final CommsService_v5 this$0;
    
    CommsService_v5$3(final CommsService_v5 this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public native void checkClientTrusted(final X509Certificate[] p0, final String p1) throws CertificateException;
    
    @Override
    public native void checkServerTrusted(final X509Certificate[] p0, final String p1) throws CertificateException;
    
    @Override
    public native X509Certificate[] getAcceptedIssuers();
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
