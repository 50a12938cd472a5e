/*
 * Hostname verifier set on each HTTPS connection in configureDownloadRequest; it holds no state
 * and defers to HttpUtil's default verifier.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Utilities.HttpUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Has no outer reference, so a new instance can be made per connection.
 */
final class DownloadManager_Standard$2 implements HostnameVerifier {
	static {
		__scpClassInit();
	}

	DownloadManager_Standard$2() {
		super();
	}

	static void __scpClassInit() {
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// The host name is checked against the presented certificate
		return HttpUtil.defaultHostnameVerifier().verify(hostname, session);
	}
}
