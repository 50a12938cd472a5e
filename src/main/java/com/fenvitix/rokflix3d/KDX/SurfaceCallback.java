package com.fenvitix.rokflix3d.KDX;

import android.view.Surface;

import com.peldavex.sdk.video.common.SurfaceCreatedCallback;
import com.peldavex.weaving.api.IVideoSurfaceCreatedCallback;

/**
 * Surface creation callback of a {@link ROKVideoSurfaceView} that forwards to an {@link IVideoSurfaceCreatedCallback}.
 */
class SurfaceCallback implements SurfaceCreatedCallback {
    final ROKVideoSurfaceView view;
    final IVideoSurfaceCreatedCallback surfaceCreatedCallback;
    private Surface surface;

    static {
        __scpClassInit();
    }

    /**
     * SurfaceCreatedCallback.created() carries no Surface, but the wrapped
     * IVideoSurfaceCreatedCallback.created(Surface) needs one, so the Surface has to come from
     * elsewhere, such as view.
     */
    SurfaceCallback(ROKVideoSurfaceView view, final IVideoSurfaceCreatedCallback surfaceCreatedCallback) {
        this.view = view;
        this.surfaceCreatedCallback = surfaceCreatedCallback;
    }

    static void __scpClassInit() {
    }

    /** The renderer's surface exists: hands its Surface (over the view's SurfaceTexture) on. */
    @Override
    public void created() {
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(view.getSurfaceTexture());
        surfaceCreatedCallback.created(surface);
    }

    /** Renderer errors are not passed on. */
    @Override
    public void error(final int nErrorId, final String strInfo) {
    }
}
