/*
 * Hostname verifier held by a CommsService_v5 for TLS connections. verify is native, so the accept
 * or reject result for each host and SSLSession comes from JNI code.
 */
package com.fenvitix.rokflix3d.Services;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class CommsService_v5$2 implements HostnameVerifier
{
    final CommsService_v5 this$0;
    
    CommsService_v5$2(final CommsService_v5 this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public native boolean verify(final String p0, final SSLSession p1);
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
