/*
 * Runnable that carries a bitmap pair, index, two ints and an upload callback, and on run hands
 * them to the renderer's weaveBitmapsUpload. It then logs only whether each bitmap is null.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 编织图片成对上传的任务类
 *
 * <p>
 * 该类记录了上传编织图片所需必要的信息，用于异步分配到渲染线程处理。
 *
 */
final class WeaveBitmapPairUploadTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final Bitmap bitmap;
    final Bitmap bitmap2;
    final int brightnessParam;
    final int contrastParam;
    final int index;
    final UploadCallback callback;

    /**
     * The constructor takes brightnessParam before callback and contrastParam last, so callers
     * must match this order rather than the field order.
     */
    WeaveBitmapPairUploadTask(ImageSurfaceView surfaceView, int index, Bitmap bmp1, Bitmap bmp2, int brightnessParam, UploadCallback callback, int contrastParam) {
        this.surfaceView = surfaceView;
        this.index = index;
        this.bitmap = bmp1;
        this.bitmap2 = bmp2;
        this.brightnessParam = brightnessParam;
        this.callback = callback;
        this.contrastParam = contrastParam;
    }

    @Override
    public final void run() {
        // Once time is over, 0 replaces contrastParam as the second argument; brightnessParam
        // always goes in as extraParam.
        if (surfaceView.isTimeOver()) {
            surfaceView.renderer.weaveBitmapsUpload(this.index, 0, this.bitmap, this.bitmap2, this.brightnessParam, this.callback);
        } else {
            surfaceView.renderer.weaveBitmapsUpload(this.index, this.contrastParam, this.bitmap, this.bitmap2, this.brightnessParam, this.callback);
        }
        Log.e(ImageSurfaceView.logTag, "weavingImage2 bmp1=" + (bitmap != null ? "sth" : "null") + ", bmp2=" + (bitmap2 != null ? "sth" : "null"));
    }
}
