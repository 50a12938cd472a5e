/*
 * Runnable that passes its stored value, held in a field named index, to the renderer's setAngle
 * when run.
 */
package com.peldavex.sdk.image;

/**
 * 修改旋转角度的任务类
 *
 * <p>
 * 该类用于通知渲染器修改旋转角度。
 */
final class SetRotationTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int index;

    SetRotationTask(ImageSurfaceView siv, int index) {
        this.surfaceView = siv;
        this.index = index;
    }

    @Override
    public final void run() {
        surfaceView.renderer.setAngle(index);
    }
}
