package com.fenvitix.rokflix3d.KDX;

import android.view.Surface;

import com.google.android.exoplayer2.upstream.AssetDataSource;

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

    static void __scpClassInit() {
    }

    /**
     * Gives the player the surface to draw into; the first time, starts the title from its saved
     * position.
     */
    @Override
    public void run() {
        KDXPlayer player = listener.player;
        KDXPlayer.access$900(player).setVideoSurface(surface);
        if (!KDXPlayer.access$1700(player)) {
            KDXPlayer.access$1702(player, true);
            try {
                KDXPlayer.access$1000(player);
            } catch (AssetDataSource.AssetDataSourceException e) {
                e.printStackTrace();
                KDXPlayer.access$1702(player, false);
            }
        }
    }
}
