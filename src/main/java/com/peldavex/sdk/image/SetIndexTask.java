/*
 * Runnable that holds one index and, when run, forwards it to the surface view renderer's setIndex
 * on whichever thread executes it.
 */
package com.peldavex.sdk.image;

/**
 * 修改索引任务类
 *
 * <p>
 * 该类记录了修改索引所需必要的信息，用于异步分配到渲染线程处理。
 *
 */
final class SetIndexTask implements Runnable {
    final ImageSurfaceView surfaceView;
    final int index;

    SetIndexTask(ImageSurfaceView siv, int index) {
        this.surfaceView = siv;
        this.index = index;
    }

    @Override
    public final void run() {
        surfaceView.renderer.setIndex(this.index);
    }
}
