/*
 * Carries a stream address answer onto the main thread and reads the title id through
 * StreamTokenHandler.access$000.
 */
package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Models.ROKStreamTokenLoaded;

import org.greenrobot.eventbus.EventBus;

/** On the main thread: posts ROKStreamTokenLoaded with the title's id and its stream address. */
class StreamTokenResponseRunnable implements Runnable {
    final StreamTokenListener listener;
    final String response;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void run() {
        // trim drops whitespace around the address, such as a trailing newline in the response
        // body.
        EventBus.getDefault().post(new ROKStreamTokenLoaded(StreamTokenHandler.access$000(listener.tokenHandler), response.trim()));
    }

    StreamTokenResponseRunnable(StreamTokenListener streamTokenListener, String response) {
        this.listener = streamTokenListener;
        this.response = response;
    }
}
