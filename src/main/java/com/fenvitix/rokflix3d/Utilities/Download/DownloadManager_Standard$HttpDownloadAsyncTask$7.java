/*
 * Posted by resumeDownload after it clears mPaused and marks the item downloading, on a resume
 * command or when Wi-Fi returns.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Models.ROKResumeData;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$7 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$7(DownloadManager_Standard.HttpDownloadAsyncTask task) {
		super();
		this$0 = task;
	}

	static void __scpClassInit() {
	}

	/** Reports the resumed download. */
	@Override
	public void run() {
		// The waiting loop in doInBackground then reconnects from the partial file's length.
		EventBus.getDefault().post(new ROKResumeData(DownloadManager_Standard.access$500()));
	}
}
