package com.fenvitix.rokflix3d.Utilities.Download;

import com.intertrust.wasabi.media.MediaDownload;

class DownloadManager_Express$1 implements MediaDownload.Listener {
	final DownloadManager_Express this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1(DownloadManager_Express manager) {
		super();
		this$0 = manager;
	}

	static native void __scpClassInit();

	@Override
	public native void progress(MediaDownload.ContentStatus status);

	@Override
	public native void state(MediaDownload.State state);
}
