package com.fenvitix.rokflix3d.Utilities.Download;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.squareup.otto.Bus;

class DownloadManager_ROK$2 implements BusWrapper {
	final DownloadManager_ROK this$0;
	final Bus val$bus;

	static {
		__scpClassInit();
	}

	DownloadManager_ROK$2(DownloadManager_ROK manager, Bus bus) {
		super();
		this$0 = manager;
		val$bus = bus;
	}

	static native void __scpClassInit();

	@Override
	public native void register(Object object);

	@Override
	public native void post(Object event);

	@Override
	public native void unregister(Object object);
}
