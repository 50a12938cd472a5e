package com.peldavex.sdk.video.remote;

final class WeaveRequestThread extends Thread {
    final RemoteWeaveLoader loader;

    WeaveRequestThread(RemoteWeaveLoader paramRemoteWeaveLoader) {
        loader = paramRemoteWeaveLoader;
    }

    @Override
    public final void run() {
        try {
            loader.requestWeaveCodes();
        } catch (Exception localException) {
            localException.printStackTrace();
            if (loader.callback != null)
                loader.callback.onError("network error");
        }
        RemoteWeaveLoader.running = false;
    }
}
