package com.fenvitix.rokflix3d.Utilities.Download;

class DownloadManager_Express$1$1 implements Runnable {
	final DownloadManager_Express$1 this$1;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1$1(DownloadManager_Express$1 listener) {
		super();
		this$1 = listener;
	}

	static native void __scpClassInit();

	@Override
	public native void run();
}
