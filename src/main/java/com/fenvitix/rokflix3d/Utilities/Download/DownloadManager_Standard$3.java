/*
 * Bridges NetworkEvents to an Otto Bus. startDownload registers the download task through it, and
 * connectivity events posted through it reach the task's Otto-subscribed onEvent methods.
 */
package com.fenvitix.rokflix3d.Utilities.Download;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.squareup.otto.Bus;

class DownloadManager_Standard$3 implements BusWrapper {
	final DownloadManager_Standard this$0;
	/**
	 * A new Bus is made for each download in startDownload.
	 */
	final Bus val$bus;

	static {
		__scpClassInit();
	}

	DownloadManager_Standard$3(DownloadManager_Standard manager, Bus bus) {
		super();
		this$0 = manager;
		val$bus = bus;
	}

	static void __scpClassInit() {
	}

	@Override
	public void register(Object object) {
		val$bus.register(object);
	}

	@Override
	public void post(Object event) {
		val$bus.post(event);
	}

	@Override
	public void unregister(Object object) {
		val$bus.unregister(object);
	}
}
