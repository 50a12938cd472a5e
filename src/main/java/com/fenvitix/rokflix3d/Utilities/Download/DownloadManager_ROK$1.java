package com.fenvitix.rokflix3d.Utilities.Download;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Func2;

class DownloadManager_ROK$1 implements Func2 {
	final DownloadManager_ROK this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_ROK$1(DownloadManager_ROK manager) {
		super();
		this$0 = manager;
	}

	static void __scpClassInit() {
	}

	/** Hands Fetch's answer (the download, or null when it has none) to the manager. */
	public void call(Download download) {
		this$0.checkCurrentDownload(download);
	}

	@Override
	public void call(Object result) {
		call((Download) result);
	}
}
