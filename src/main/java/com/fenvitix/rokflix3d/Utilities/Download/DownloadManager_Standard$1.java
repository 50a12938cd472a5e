package com.fenvitix.rokflix3d.Utilities.Download;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class DownloadManager_Standard$1 implements X509TrustManager {
	static {
		__scpClassInit();
	}

	DownloadManager_Standard$1() {
		super();
	}

	static native void __scpClassInit();

	@Override
	public native void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException;

	@Override
	public native void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException;

	@Override
	public native X509Certificate[] getAcceptedIssuers();
}
