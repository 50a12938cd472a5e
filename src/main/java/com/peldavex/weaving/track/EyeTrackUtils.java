package com.peldavex.weaving.track;

import android.content.Context;

import com.peldavex.sdk.eye.K3DEyeTrack;

/**
 * Static access to the front-camera eye tracker used with slanted panels. init() must run before
 * the other calls.
 */
public class EyeTrackUtils {

    public static K3DEyeTrack mK3DEyeTrack;

    public static void init() {
        mK3DEyeTrack = new K3DEyeTrack();
    }

    /**
     * The screen orientation, 0..3, as KDXVideoSurfaceView reports it.
     */
    public static void setOrientation(int orientation) {
        mK3DEyeTrack.setOrientation(orientation);
    }

    public static void start(Context context) {
        mK3DEyeTrack.start(context);
    }

    public static void stop() {
        mK3DEyeTrack.stop();
    }
}
