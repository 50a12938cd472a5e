package com.peldavex.weaving.api;

import android.view.Surface;

/**
 * Told when a 3D video surface is ready, with the Surface the player draws into.
 */
public interface IVideoSurfaceCreatedCallback {

    void created(Surface surface);
}
