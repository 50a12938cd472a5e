package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Reads the drawn frame back on the GL thread for captureScreen: the width x height pixels go into
 * the view's capture buffer and bitmap, then into the target bitmap turned upright (GL rows start
 * at the bottom, so row 0 lands at surfaceHeight - 1). Finally it wakes the waiting caller.
 */
final class ReadPixelsTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int width;
    final int height;
    final Bitmap bitmap;
    final int surfaceHeight;

    ReadPixelsTask(ImageSurfaceView surfaceView, int width, int height, Bitmap bitmap, int surfaceHeight) {
        this.surfaceView = surfaceView;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.surfaceHeight = surfaceHeight;
    }

    @Override
    public final void run() {
        ByteBuffer buffer = surfaceView.captureBuffer;
        buffer.rewind();
        GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        surfaceView.captureBitmap.copyPixelsFromBuffer(buffer);
        Matrix flip = new Matrix();
        flip.postScale(1.0F, -1.0F);
        flip.postTranslate(0.0F, this.surfaceHeight);
        new Canvas(this.bitmap).drawBitmap(surfaceView.captureBitmap, flip, null);
        synchronized (surfaceView) {
            surfaceView.captureReady = true;
            surfaceView.notify();
        }
    }
}
