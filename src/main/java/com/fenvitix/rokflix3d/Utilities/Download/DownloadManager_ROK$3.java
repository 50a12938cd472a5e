/*
 * Hostname verifier for the ROK manager's HTTPS connections; it accepts a host only when
 * HttpUtil's default verifier does.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class DownloadManager_ROK$3 implements HostnameVerifier {
	/**
	 * Holds the outer manager, which verify never reads.
	 */
	final DownloadManager_ROK this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_ROK$3(DownloadManager_ROK manager) {
		super();
		this$0 = manager;
	}

	static void __scpClassInit() {
	}

	/** Verifies the host name with the platform default verifier. */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpUtil.defaultHostnameVerifier().verify(hostname, session);
	}
}
