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

	static native void __scpClassInit();

	public native void call(Download download);

	@Override
	public native void call(Object result);
}
