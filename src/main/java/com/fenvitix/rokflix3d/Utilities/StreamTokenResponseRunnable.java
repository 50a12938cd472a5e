package com.fenvitix.rokflix3d.Utilities;

class StreamTokenResponseRunnable implements Runnable {
    final StreamTokenListener listener;
    final String response;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void run();

    StreamTokenResponseRunnable(StreamTokenListener streamTokenListener, String response) {
        this.listener = streamTokenListener;
        this.response = response;
    }
}
