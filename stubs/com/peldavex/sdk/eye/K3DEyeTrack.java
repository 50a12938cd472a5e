/*
 * Stand-in for the 3D SDK vendor's front-camera eye tracker (not the tracker): a device that
 * follows the viewer's eyes so slanted panels can re-weave for the viewer's position. This
 * stand-in tracks nothing: it reports itself supported only when the machine has a front camera,
 * takes its settings, and never sends a position.
 */
package com.peldavex.sdk.eye;

import android.content.Context;
import android.hardware.Camera;

/** The eye tracker: its camera geometry, its orientation, and start and stop. */
public final class K3DEyeTrack {

    /** True when the machine has a front-facing camera. */
    public boolean isSupported() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /** The camera's field of view in degrees. */
    public void setFOV(float fov) {
    }

    /** The nearest and farthest viewing distances to track. */
    public void setNearFar(float near, float far) {
    }

    /** The screen orientation, 0..3. */
    public void setOrientation(int orientation) {
    }

    /** Starts tracking. */
    public void start(Context context) {
    }

    /** Stops tracking. */
    public void stop() {
    }
}
