/*
 * Posted by the connectivity handler right after it pauses the download, so listeners learn the
 * pause is for lack of a network.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Models.ROKConnectionData;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$5 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$5(DownloadManager_Standard.HttpDownloadAsyncTask task) {
		super();
		this$0 = task;
	}

	static void __scpClassInit() {
	}

	/** Reports that the download waits for a network. */
	@Override
	public void run() {
		// Arrives after the ROKPauseData that pauseDownload already posted on the same Handler.
		EventBus.getDefault().post(new ROKConnectionData(DownloadManager_Standard.access$500()));
	}
}
