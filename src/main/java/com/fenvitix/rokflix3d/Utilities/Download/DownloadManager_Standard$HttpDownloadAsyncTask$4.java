/*
 * Posted at the start of doInBackground, before the key request and the first connection, to
 * announce that the current media item is starting.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Models.ROKInitiateData;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$4 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$4(DownloadManager_Standard.HttpDownloadAsyncTask task) {
		super();
		this$0 = task;
	}

	static void __scpClassInit() {
	}

	/** Reports that the download is starting. */
	@Override
	public void run() {
		// Reads the media item from the manager's static field when it runs, not when it is
		// posted.
		EventBus.getDefault().post(new ROKInitiateData(DownloadManager_Standard.access$500()));
	}
}
