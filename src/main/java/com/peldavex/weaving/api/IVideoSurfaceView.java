package com.peldavex.weaving.api;

import com.peldavex.sdk.common.EDisplayMode;

/**
 * A 3D video surface that a player draws into.
 */
public interface IVideoSurfaceView {

    /** Prepares the surface; the callback receives the Surface to attach the player to. */
    int init(IVideoSurfaceCreatedCallback surfaceCreatedCallback);

    /** Switches between 2D, 3D and VR display. */
    void setDisplayMode(EDisplayMode mode);

    /** Turns head and eye tracking on or off. */
    void enableTrack(boolean isEnable);
}
