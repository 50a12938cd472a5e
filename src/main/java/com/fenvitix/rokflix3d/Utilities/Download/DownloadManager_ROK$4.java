/*
 * Trust manager for the ROK manager's TLS setup; server checks are handed to
 * HttpUtil.defaultTrustManager.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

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

	static void __scpClassInit() {
	}

	/** Trusts every client certificate. */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	/** Checks server certificates against the platform's default trust store. */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Any CertificateException from the default trust manager passes straight through to the
		// caller, rejecting that server chain.
		HttpUtil.defaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// A new empty array on each call, so callers get no list of accepted issuers from this
		// class.
		return new X509Certificate[0];
	}
}
