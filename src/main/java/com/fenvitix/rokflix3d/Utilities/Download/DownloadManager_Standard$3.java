package com.fenvitix.rokflix3d.Utilities.Download;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.squareup.otto.Bus;

class DownloadManager_Standard$3 implements BusWrapper {
	final DownloadManager_Standard this$0;
	final Bus val$bus;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$3(DownloadManager_Standard manager, Bus bus) {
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
