/*
 * Runnable that, when run, uploads one bitmap for an index through the renderer's uploadBitmap
 * with an upload callback, then writes a log line.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 编织上传图片类
 *
 * <p>
 * 该类记录了上传编织图片所需必要的信息，用于异步分配到渲染线程处理。
 *
 */
final class WeaveUploadTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final UploadCallback callback;
    final Bitmap bitmap2;
    final Bitmap bitmap;
    final int brightnessParam;
    final int contrastParam;
    final int index;

    /**
     * The constructor takes param (brightness) and callback before contrastParam, with bmp2 last,
     * so argument order differs from the field order.
     */
    WeaveUploadTask(ImageSurfaceView surfaceView, int index, Bitmap bmp, int param, UploadCallback callback, int contrastParam, Bitmap bmp2) {
        this.surfaceView = surfaceView;
        this.index = index;
        this.bitmap = bmp;
        this.brightnessParam = param;
        this.callback = callback;
        this.contrastParam = contrastParam;
        this.bitmap2 = bmp2;
    }

    @Override
    public final void run() {
        // Once time is over, 0 replaces contrastParam as the renderer's param; brightnessParam
        // always goes in as extraParam.
        if (surfaceView.isTimeOver()) {
            surfaceView.renderer.uploadBitmap(this.index, 0, this.bitmap, this.brightnessParam, this.callback);
        } else {
            surfaceView.renderer.uploadBitmap(this.index, this.contrastParam, this.bitmap, this.brightnessParam, this.callback);
        }
        Log.e(ImageSurfaceView.logTag, "weavingImage2 image=" + (bitmap2 == null ? "null" : "sth"));
    }
}
