package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;

/**
 * On the main thread: asks for the stream address again; StreamTokenHandler posts
 * ROKPlayBackError once its attempts are used up.
 */
class StreamTokenErrorRunnable implements Runnable {
    final StreamTokenListener listener;
    final ANError error;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void run() {
        listener.tokenHandler.getExpressPlayMS3URL();
    }

    StreamTokenErrorRunnable(StreamTokenListener streamTokenListener, ANError anError) {
        this.listener = streamTokenListener;
        this.error = anError;
    }
}
