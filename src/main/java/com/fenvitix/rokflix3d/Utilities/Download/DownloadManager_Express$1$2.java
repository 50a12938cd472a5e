package com.fenvitix.rokflix3d.Utilities.Download;

class DownloadManager_Express$1$2 implements Runnable {
	final DownloadManager_Express$1 this$1;
	final int val$progress;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1$2(DownloadManager_Express$1 listener, int progress) {
		super();
		this$1 = listener;
		val$progress = progress;
	}

	static native void __scpClassInit();

	@Override
	public native void run();
}
