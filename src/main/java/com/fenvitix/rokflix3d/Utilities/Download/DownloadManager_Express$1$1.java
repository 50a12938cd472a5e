package com.fenvitix.rokflix3d.Utilities.Download;

import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;
import com.fenvitix.rokflix3d.Models.ROKExpressCompleted;

import org.greenrobot.eventbus.EventBus;

/**
 * The content has finished: moves its file to Movies/<MediaItemID>, marks the item downloaded,
 * drops the content from the MediaDownload and posts ROKExpressCompleted. Does nothing when the
 * file is gone (the download was cancelled meanwhile).
 */
class DownloadManager_Express$1$1 implements Runnable {
	final DownloadManager_Express$1 this$1;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1$1(DownloadManager_Express$1 listener) {
		super();
		this$1 = listener;
	}

	static void __scpClassInit() {
	}

	@Override
	public void run() {
		DownloadManager_Express manager = this$1.this$0;
		if (!DownloadManager_Express.access$200(manager).exists()) {
			return;
		}
		String mediaID = DownloadManager_Express.access$000(manager);
		DownloadManager_Express.access$600(manager, DataHelper.downloadDirectory(DownloadManager_Express.access$300()), mediaID);
		DownloadManager_Express.access$400(manager, mediaID, Realm_Constant.DataMediaItem.STATE_DOWNLOADED);
		manager.cleanup(DownloadManager_Express.access$700(manager), manager.content, DownloadManager_Express.access$500(manager));
		EventBus.getDefault().post(new ROKExpressCompleted());
	}
}
