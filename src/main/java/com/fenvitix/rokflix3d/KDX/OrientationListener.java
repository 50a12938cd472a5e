package com.fenvitix.rokflix3d.KDX;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Orientation listener of a {@link ROKVideoSurfaceView}.
 */
class OrientationListener extends OrientationEventListener {
    final ROKVideoSurfaceView view;

    static {
        __scpClassInit();
    }

    /**
     * rate is a SensorManager.SENSOR_DELAY_* value, and no events arrive until enable() is called.
     */
    OrientationListener(ROKVideoSurfaceView view, Context context, int rate) {
        super(context, rate);
        this.view = view;
    }

    static native void __scpClassInit();

    @Override
    public native void onOrientationChanged(int orientation);
}
