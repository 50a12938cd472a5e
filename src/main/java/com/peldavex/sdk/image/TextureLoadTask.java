package com.peldavex.sdk.image;

/**
 * Passes the loading overlay's settings to the renderer on the GL thread.
 */
final class TextureLoadTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final String path;
    final float depth;
    final int offset;
    final int size;
    final int mode;

    TextureLoadTask(ImageSurfaceView surfaceView, String path, float depth, int offset, int size, int mode) {
        this.surfaceView = surfaceView;
        this.path = path;
        this.depth = depth;
        this.offset = offset;
        this.size = size;
        this.mode = mode;
    }

    @Override
    public final void run() {
        surfaceView.renderer.setShaderConfig(this.path, this.depth, this.offset, this.size, this.mode);
    }
}
