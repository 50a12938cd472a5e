package com.fenvitix.rokflix3d.KDX;

import android.view.Surface;

/**
 * Runnable posted by the {@link SurfaceCreatedListener} for a created {@link Surface}.
 */
class SurfaceAttachRunnable implements Runnable {
    final SurfaceCreatedListener listener;
    final Surface surface;

    static {
        __scpClassInit();
    }

    /**
     * Carries the Surface from SurfaceCreatedListener.created(Surface) so it is still at hand when
     * run() executes later.
     */
    SurfaceAttachRunnable(SurfaceCreatedListener listener, Surface surface){
        this.listener = listener;
        this.surface = surface;
    }

    static native void __scpClassInit();

    @Override
    public native void run();
}
