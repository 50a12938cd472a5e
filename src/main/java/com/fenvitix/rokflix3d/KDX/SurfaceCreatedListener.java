package com.fenvitix.rokflix3d.KDX;

import android.view.Surface;

import com.peldavex.weaving.api.IVideoSurfaceCreatedCallback;

/**
 * Callback invoked when the video surface of the player has been created.
 */
class SurfaceCreatedListener implements IVideoSurfaceCreatedCallback {
    final KDXPlayer player;

    static {
        __scpClassInit();
    }

    SurfaceCreatedListener(KDXPlayer player) {
        this.player = player;
    }

    static native void __scpClassInit();

    @Override
    public native void created(Surface surface);
}
