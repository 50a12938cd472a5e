/*
 * Runnable that, when run, weaves its two bitmaps for one index through the renderer's
 * weaveBitmaps, choosing the brightness argument from the surface view's timeout state.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;

/**
 * 编织图片任务类
 *
 * <p>
 * 该类记录了编织图片所需必要的信息，用于异步分配到渲染线程处理。
 *
 */
final class WeaveBitmapTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int brightnessParam;
    final int index;
    final Bitmap bitmap2;
    final Bitmap bitmap;

    /**
     * The constructor's param is stored as brightnessParam and sent unless the surface view's time
     * is over.
     */
    WeaveBitmapTask(ImageSurfaceView surfaceView, int index, Bitmap bmp1, Bitmap bmp2, int param) {
        this.surfaceView = surfaceView;
        this.index = index;
        this.bitmap = bmp1;
        this.bitmap2 = bmp2;
        this.brightnessParam = param;
    }

    @Override
    public final void run() {
        // 若已超时，则参数传 0
        if (surfaceView.isTimeOver()) {
            surfaceView.renderer.weaveBitmaps(this.index, 0, this.bitmap, this.bitmap2);
        } else {
            surfaceView.renderer.weaveBitmaps(this.index, this.brightnessParam, this.bitmap, this.bitmap2);
        }
    }
}
