/*
 * Runnable that captures a position, a brightness parameter and a mode, and on run passes them to
 * the renderer's applyParams with enabled set to false.
 */
package com.peldavex.sdk.image;

/**
 *
 * 参数设置任务类，
 *
 * <p>
 * 该类记录了调用渲染器 applyParams 所需的信息，用于异步分配到渲染线程处理。
 *
 */
final class SetPositionTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final float initialPosition;
    final int brightnessParam;
    final int mode;
    /**
     * Starts equal to initialPosition but is not final, so code in the package can change it
     * before run, which sends the current value.
     */
    float position;

    SetPositionTask(ImageSurfaceView siv, float position, int brightnessParam, int mode) {
        this.surfaceView = siv;
        this.initialPosition = position;
        this.brightnessParam = brightnessParam;
        this.mode = mode;
        this.position = this.initialPosition;
    }

    @Override
    public final void run() {
        surfaceView.renderer.applyParams(false, this.brightnessParam, this.position, this.mode);
    }
}
