package com.peldavex.sdk.video.remote;

public interface RemoteWeaveCallback {
    void onSuccess(int paramInt1, int paramInt2);

    void onError(String paramString);
}
