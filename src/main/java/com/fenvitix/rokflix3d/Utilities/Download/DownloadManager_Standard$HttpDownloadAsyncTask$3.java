package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;

class DownloadManager_Standard$HttpDownloadAsyncTask$3 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;
	final Context val$context;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$3(DownloadManager_Standard.HttpDownloadAsyncTask task, Context context) {
		super();
		this$0 = task;
		val$context = context;
	}

	static native void __scpClassInit();

	@Override
	public native void run();
}
