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

    static void __scpClassInit() {
    }

    /** The video surface exists (on the renderer's thread): attaches it on the main thread. */
    @Override
    public void created(Surface surface) {
        player.runOnUiThread(new SurfaceAttachRunnable(this, surface));
    }
}
