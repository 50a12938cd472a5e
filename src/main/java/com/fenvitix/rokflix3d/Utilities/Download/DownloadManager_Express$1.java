package com.fenvitix.rokflix3d.Utilities.Download;

import android.os.Handler;
import android.os.Looper;

import com.intertrust.wasabi.media.MediaDownload;

/** Hands the MediaDownload's reports (made on its download thread) to the main thread. */
class DownloadManager_Express$1 implements MediaDownload.Listener {
	final DownloadManager_Express this$0;

	static {
		__scpClassInit();
	}

	DownloadManager_Express$1(DownloadManager_Express manager) {
		super();
		this$0 = manager;
	}

	static void __scpClassInit() {
	}

	/** The percentage of this manager's content (the one in its download folder): DownloadManager_Express$1$2. */
	@Override
	public void progress(MediaDownload.ContentStatus status) {
		if (status.path.equals(DownloadManager_Express.access$500(this$0))) {
			new Handler(Looper.getMainLooper()).post(new DownloadManager_Express$1$2(this, status.downloaded_percentage));
		}
	}

	/** COMPLETED: DownloadManager_Express$1$1; ERROR: DownloadManager_Express$1$3. */
	@Override
	public void state(MediaDownload.State state) {
		if (state == MediaDownload.State.COMPLETED) {
			new Handler(Looper.getMainLooper()).post(new DownloadManager_Express$1$1(this));
		} else if (state == MediaDownload.State.ERROR) {
			new Handler(Looper.getMainLooper()).post(new DownloadManager_Express$1$3(this));
		}
	}
}
