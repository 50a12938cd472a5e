package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;

class StreamTokenErrorRunnable implements Runnable {
    final StreamTokenListener listener;
    final ANError error;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void run();

    StreamTokenErrorRunnable(StreamTokenListener streamTokenListener, ANError anError) {
        this.listener = streamTokenListener;
        this.error = anError;
    }
}
