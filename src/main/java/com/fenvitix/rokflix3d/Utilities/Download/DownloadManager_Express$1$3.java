/*
 * Runs on the main thread after the MediaDownload reports ERROR. The event it posts makes the
 * manager delete the file, cancel the content, and post the failure and finish events.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;
import com.fenvitix.rokflix3d.Models.ROKExpressError;

import org.greenrobot.eventbus.EventBus;

/** The content has failed: marks the item in error and posts ROKExpressError. */
class DownloadManager_Express$1$3 implements Runnable {
	final DownloadManager_Express$1 this$1;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1$3(DownloadManager_Express$1 listener) {
		super();
		this$1 = listener;
	}

	static void __scpClassInit() {
	}

	@Override
	public void run() {
		DownloadManager_Express manager = this$1.this$0;
		// The state is written before the event is posted, so subscribers running on the main
		// thread already see the item in error.
		DownloadManager_Express.access$400(manager, DownloadManager_Express.access$000(manager), Realm_Constant.DataMediaItem.STATE_ERROR);
		EventBus.getDefault().post(new ROKExpressError());
	}
}
