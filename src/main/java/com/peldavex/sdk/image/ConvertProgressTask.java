package com.peldavex.sdk.image;

/**
 * Passes a conversion progress to the renderer on the GL thread: the first value is the progress,
 * the second the page slot.
 */
final class ConvertProgressTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int progress;
    final int page;

    ConvertProgressTask(ImageSurfaceView surfaceView, int progress, int page) {
        this.surfaceView = surfaceView;
        this.progress = progress;
        this.page = page;
    }

    @Override
    public final void run() {
        surfaceView.renderer.setResolution(this.progress, this.page);
    }
}
