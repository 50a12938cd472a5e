/*
 * Trust manager used by DownloadManager_Standard.installTrustChecks to build a TLS SSLContext,
 * whose socket factory becomes the default for every HttpsURLConnection.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * installTrustChecks runs before each connection and makes a fresh instance each time; the class
 * holds no state, so every instance behaves the same.
 */
final class DownloadManager_Standard$1 implements X509TrustManager {
	static {
		__scpClassInit();
	}

	DownloadManager_Standard$1() {
		super();
	}

	static void __scpClassInit() {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Every client certificate is trusted
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Server certificates are checked against the platform trust store
		HttpUtil.defaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
