package com.fenvitix.rokflix3d.Utilities.Download;

class DownloadManager_Standard$HttpDownloadAsyncTask$7 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$7(DownloadManager_Standard.HttpDownloadAsyncTask task) {
		super();
		this$0 = task;
	}

	static native void __scpClassInit();

	@Override
	public native void run();
}
