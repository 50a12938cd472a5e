package com.fenvitix.rokflix3d.Utilities;

/** On the main thread: hands the downloaded token to the Wasabi runtime (TokenHandler.getExpressPlayKey). */
class TokenDownloadCompleteRunnable implements Runnable {
    final TokenDownloadListener listener;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public void run() {
        TokenHandler.access$000(listener.tokenHandler);
    }

    TokenDownloadCompleteRunnable(TokenDownloadListener tokenDownloadListener) {
        this.listener = tokenDownloadListener;
    }
}
