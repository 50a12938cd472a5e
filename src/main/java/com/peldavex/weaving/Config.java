package com.peldavex.weaving;

/**
 * Switches of the weaving view.
 */
public class Config {

    /**
     * Whether KDXVideoSurfaceView follows the device orientation while tracking.
     */
    public static boolean isDetectOrientation = true;
}
