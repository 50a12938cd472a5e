/*
 * Runs on the main thread to post one progress percentage from the download listener, together
 * with the manager's current media item.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Models.ROKProgressData;

import org.greenrobot.eventbus.EventBus;

/** Posts the download's percentage as ROKProgressData. */
class DownloadManager_Express$1$2 implements Runnable {
	final DownloadManager_Express$1 this$1;
	/**
	 * Fixed when the task is made, so each posted event keeps its own value.
	 */
	final int val$progress;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1$2(DownloadManager_Express$1 listener, int progress) {
		super();
		this$1 = listener;
		val$progress = progress;
	}

	static void __scpClassInit() {
	}

	@Override
	public void run() {
		EventBus.getDefault().post(new ROKProgressData(DownloadManager_Express.access$100(this$1.this$0), val$progress));
	}
}
