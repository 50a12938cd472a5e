package com.fenvitix.rokflix3d.Utilities.Download;

class DownloadManager_Standard$HttpDownloadAsyncTask$1 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;
	final int val$finalMDownloadPercent;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$1(DownloadManager_Standard.HttpDownloadAsyncTask task, int downloadPercent) {
		super();
		this$0 = task;
		val$finalMDownloadPercent = downloadPercent;
	}

	static native void __scpClassInit();

	@Override
	public native void run();
}
