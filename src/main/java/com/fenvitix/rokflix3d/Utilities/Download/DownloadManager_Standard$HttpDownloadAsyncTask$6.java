/*
 * Posted by pauseDownload, which a pause command or a loss of Wi-Fi reaches, after the item is
 * marked paused.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Models.ROKPauseData;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$6 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$6(DownloadManager_Standard.HttpDownloadAsyncTask task) {
		super();
		this$0 = task;
	}

	static void __scpClassInit() {
	}

	/** Reports the paused download. */
	@Override
	public void run() {
		// The download thread stops reading on mPaused; this task only informs listeners.
		EventBus.getDefault().post(new ROKPauseData(DownloadManager_Standard.access$500()));
	}
}
