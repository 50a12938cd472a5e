package com.peldavex.sdk.image;

import android.graphics.Bitmap;

/**
 * Hands one bitmap to the renderer on the GL thread, as page flag 0 (2D) once the view's time is
 * over.
 */
final class FrameUpdateTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int index;
    final Bitmap bitmap;
    final int param;

    FrameUpdateTask(ImageSurfaceView surfaceView, int index, Bitmap bmp, int param) {
        this.surfaceView = surfaceView;
        this.index = index;
        this.bitmap = bmp;
        this.param = param;
    }

    @Override
    public final void run() {
        if (surfaceView.isTimeOver()) {
            surfaceView.renderer.setBitmap(this.index, 0, this.bitmap);
        } else {
            surfaceView.renderer.setBitmap(this.index, this.param, this.bitmap);
        }
    }
}
