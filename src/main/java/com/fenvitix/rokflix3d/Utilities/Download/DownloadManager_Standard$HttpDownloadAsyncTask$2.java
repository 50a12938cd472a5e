/*
 * Runs after onCompleted has moved the file to Movies, marked the item downloaded and unregistered
 * the task from EventBus. It posts ROKCompletedData, then ROKFinishData with the title and
 * MediaItemID.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCompletedData;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;

import org.greenrobot.eventbus.EventBus;

class DownloadManager_Standard$HttpDownloadAsyncTask$2 implements Runnable {
	final DownloadManager_Standard.HttpDownloadAsyncTask this$0;
	/**
	 * The context the download thread read from its weak reference; it may be null if that
	 * reference was cleared, and it is passed on to ROKFinishData unchanged.
	 */
	final Context val$context;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$HttpDownloadAsyncTask$2(DownloadManager_Standard.HttpDownloadAsyncTask task, Context context) {
		super();
		this$0 = task;
		val$context = context;
	}

	static void __scpClassInit() {
	}

	/** Reports the completed download, which ends the service. */
	@Override
	public void run() {
		MediaItem mediaItem = DownloadManager_Standard.access$500();
		EventBus.getDefault().post(new ROKCompletedData(mediaItem));
		// The false flag separates this success from the cancel and failure reports, which pass
		// true.
		EventBus.getDefault().post(new ROKFinishData(mediaItem, "Download Complete", MetaLanguage.getTitle(mediaItem),
				DownloadManager_Standard.access$300(), false, val$context));
	}
}
