package com.fenvitix.rokflix3d.Utilities.Download;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class DownloadManager_ROK$4 implements X509TrustManager {
	final DownloadManager_ROK this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_ROK$4(DownloadManager_ROK manager) {
		super();
		this$0 = manager;
	}

	static native void __scpClassInit();

	@Override
	public native void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException;

	@Override
	public native void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException;

	@Override
	public native X509Certificate[] getAcceptedIssuers();
}
