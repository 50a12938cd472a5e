/*
 * Trust manager that the Express manager hands to HttpUtil.installTrustChecks, next to the
 * hostname verifier in DownloadManager_Express$2.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Checks server certificates against the platform's default trust store. */
class DownloadManager_Express$3 implements X509TrustManager {
	final DownloadManager_Express this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$3(DownloadManager_Express manager) {
		super();
		this$0 = manager;
	}

	static void __scpClassInit() {
	}

	/**
	 * Returns without throwing for any chain, so client certificates get no check from this class.
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A CertificateException from the default trust manager propagates to the caller and
		// rejects that server chain.
		HttpUtil.defaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// A new empty array on each call.
		return new X509Certificate[0];
	}
}
