package com.fenvitix.rokflix3d.Utilities.Download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class DownloadManager_Standard$2 implements HostnameVerifier {
	static {
		__scpClassInit();
	}

	DownloadManager_Standard$2() {
		super();
	}

	static native void __scpClassInit();

	@Override
	public native boolean verify(String hostname, SSLSession session);
}
