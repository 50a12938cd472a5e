/*
 * Posted by cancelDownload after the task is cancelled and unregistered from EventBus, its
 * temporary files are deleted and the item is reset to the default state.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$8 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$8(DownloadManager_Standard.HttpDownloadAsyncTask task) {
		super();
		this$0 = task;
	}

	static void __scpClassInit() {
	}

	/** Reports the cancelled download, which ends the service. */
	@Override
	public void run() {
		MediaItem mediaItem = DownloadManager_Standard.access$500();
		// Unlike the completion and failure tasks, this one takes the context from the manager's
		// static field, and it passes the error flag true, as a failure does.
		EventBus.getDefault().post(new ROKFinishData(mediaItem, "Download Cancelled", MetaLanguage.getTitle(mediaItem),
				DownloadManager_Standard.access$300(), true, DownloadManager_Standard.access$400()));
	}
}
