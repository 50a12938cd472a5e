/*
 * Turns a failed token download into a call on the TokenHandler that started it.
 */
package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;

/** On the main thread: reports the failed token download to TokenHandler.TokenError. */
class TokenDownloadErrorRunnable implements Runnable {
    final TokenDownloadListener listener;
    final ANError error;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void run() {
        // The numeric error code becomes the message; TokenError retries while attempts remain,
        // and otherwise the code ends up in ROKPlayBackError.
        TokenHandler.access$100(listener.tokenHandler, String.valueOf(error.getErrorCode()));
    }

    TokenDownloadErrorRunnable(TokenDownloadListener tokenDownloadListener, ANError anError) {
        this.listener = tokenDownloadListener;
        this.error = anError;
    }
}
