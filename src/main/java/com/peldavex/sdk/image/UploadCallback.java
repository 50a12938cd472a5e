package com.peldavex.sdk.image;

/**
 * Told when a page's bitmap upload to the GL texture begins and ends. Both calls run on the GL
 * thread; after onEnd the renderer no longer holds the bitmaps.
 */
public interface UploadCallback {
    void onBegin();

    void onEnd();
}
