package com.fenvitix.rokflix3d.Utilities.Download;

class DownloadManager_Express$1$3 implements Runnable {
	final DownloadManager_Express$1 this$1;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1$3(DownloadManager_Express$1 listener) {
		super();
		this$1 = listener;
	}

	static native void __scpClassInit();

	@Override
	public native void run();
}
