/*
 * Runnable that, when run, sets the page of its stored index to zero through the renderer's
 * setPage on the executing thread.
 */
package com.peldavex.sdk.image;

/**
 * 修改索引为 0 的任务类
 *
 * <p>
 * 该类用于通知渲染器将该索引的页设为 0。
 */
final class SetIndexZeroTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int index;

    SetIndexZeroTask(ImageSurfaceView siv, int index) {
        this.surfaceView = siv;
        this.index = index;
    }

    @Override
    public final void run() {
        //强制设为0
        surfaceView.renderer.setPage(index, 0);
    }
}
