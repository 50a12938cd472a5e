/*
 * Maps sensor angles to a screen orientation code stored on the surface view. Only a change of
 * code on a slanted panel reaches the eye tracker and the weave, so angles within one quadrant do
 * nothing.
 */
package com.fenvitix.rokflix3d.KDX;

import android.content.Context;
import android.os.Build;
import android.view.OrientationEventListener;

import com.peldavex.sdk.common.TypeUtils;
import com.peldavex.weaving.param.FilmParamConstantUtils;
import com.peldavex.weaving.track.EyeTrackUtils;

/**
 * Orientation listener of a {@link ROKVideoSurfaceView}.
 */
class OrientationListener extends OrientationEventListener {
    final ROKVideoSurfaceView view;

    static {
        __scpClassInit();
    }

    OrientationListener(ROKVideoSurfaceView view, Context context, int rate) {
        super(context, rate);
        this.view = view;
    }

    static void __scpClassInit() {
    }

    /**
     * Turns the sensor angle into the screen orientation 0..3 and, when it changed on a slanted
     * panel, passes it to the eye tracking and the weave ("rlport") with the camera's field of
     * view and distances for landscape (0, 3) or portrait.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        // Rounds to the nearest multiple of 90: 300 gives 345/90=3, so 270; 350 gives 395/90=4, so
        // 360, which the next line folds to 0.
        int value = (orientation + 45) / 90 * 90;
        value %= 360;
        // 270 maps to 0, 0 to 1, 90 to 2, and 180 falls through to 3.
        int newOrientation = 3;
        if (value == 270) {
            newOrientation = 0;
        } else if (value == 0) {
            newOrientation = 1;
        } else if (value == 90) {
            newOrientation = 2;
        }

        // The view's code starts at -1, so the first known angle counts as a change.
        if (newOrientation != ROKVideoSurfaceView.access$000(view)) {
            int screenOrientation = ROKVideoSurfaceView.access$002(view, newOrientation);
            if (screenOrientation < 4 && TypeUtils.IsSlant(ROKVideoSurfaceView.access$100(view))) {
                // On this model the tracker gets the code turned two steps: 1 becomes 3, 3 becomes
                // 1.
                if (Build.MODEL.equalsIgnoreCase("AOSP on angler")) {
                    EyeTrackUtils.setOrientation((screenOrientation + 2) % 4);
                } else {
                    EyeTrackUtils.setOrientation(screenOrientation);
                }
                view.setParam("rlport", screenOrientation + "");
                FilmParamConstantUtils.EyeParameter eye = FilmParamConstantUtils.getEyeParameter();
                // Codes 0 and 3 (angles near 270 and 180) take the horizontal distances, 1 and 2
                // the vertical ones.
                if (screenOrientation == 0 || screenOrientation == 3) {
                    // A zero value leaves the tracker's earlier settings in place.
                    if (eye.fov != 0 && eye.nearH != 0 && eye.farH != 0) {
                        EyeTrackUtils.mK3DEyeTrack.setFOV(eye.fov);
                        EyeTrackUtils.mK3DEyeTrack.setNearFar(eye.nearH, eye.farH);
                    }
                } else {
                    if (eye.fov != 0 && eye.nearV != 0 && eye.farV != 0) {
                        EyeTrackUtils.mK3DEyeTrack.setFOV(eye.fov);
                        EyeTrackUtils.mK3DEyeTrack.setNearFar(eye.nearV, eye.farV);
                    }
                }
            }
        }
    }
}
