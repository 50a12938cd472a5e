/*
 * Runnable that hands two stored ints to the renderer's setSize when run: the constructor's param
 * is sent first as brightnessParam, and contrastParam is sent second.
 */
package com.peldavex.sdk.image;

/**
 * 修改尺寸参数任务类
 *
 * <p>
 * 该类用于通知渲染器修改尺寸参数。
 */
final class SetSizeTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int brightnessParam;
    final int contrastParam;

    SetSizeTask(ImageSurfaceView siv, int param, int contrastParam) {
        this.surfaceView = siv;
        this.brightnessParam = param;
        this.contrastParam = contrastParam;
    }

    @Override
    public final void run() {
        surfaceView.renderer.setSize(this.brightnessParam, this.contrastParam);
    }
}
