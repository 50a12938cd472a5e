/*
 * Posted by onProgress every 64 buffers; it publishes the percentage with the media item held in
 * the manager's static field.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Models.ROKProgressData;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$1 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;
	/**
	 * Computed as bytes so far times 100 over the content length. For example, 5,000,000 of
	 * 20,000,000 bytes gives 25.
	 */
	final int val$finalMDownloadPercent;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$1(DownloadManager_Standard.HttpDownloadAsyncTask task, int downloadPercent) {
		super();
		this$0 = task;
		val$finalMDownloadPercent = downloadPercent;
	}

	static void __scpClassInit() {
	}

	/** Reports the download's progress. */
	@Override
	public void run() {
		EventBus.getDefault().post(new ROKProgressData(DownloadManager_Standard.access$500(), val$finalMDownloadPercent));
	}
}
