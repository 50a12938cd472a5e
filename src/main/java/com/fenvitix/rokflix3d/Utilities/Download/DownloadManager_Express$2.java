/*
 * Hostname check for the Express manager's HTTPS connections, handed to
 * HttpUtil.installTrustChecks together with DownloadManager_Express$3.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Checks host names with the platform's default verifier. */
class DownloadManager_Express$2 implements HostnameVerifier {
	final DownloadManager_Express this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$2(DownloadManager_Express manager) {
		super();
		this$0 = manager;
	}

	static void __scpClassInit() {
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Delegates wholly to HttpUtil's default verifier; this method never reads the outer
		// manager held in this$0.
		return HttpUtil.defaultHostnameVerifier().verify(hostname, session);
	}
}
