package com.peldavex.mobile.config3d;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldavex.sdk.video.consts.ViewPoint;

/**
 * The user's chosen viewpoint, kept in the "config3d" preferences under "viewpoint" (the
 * ViewPoint name). Until one is stored it is VP01, the views' default.
 */
public class WeaveModeSetting {
    private final SharedPreferences prefs;

    public WeaveModeSetting(Context context) {
        this.prefs = context.getSharedPreferences("config3d", Context.MODE_PRIVATE);
    }

    /**
     * Throws IllegalArgumentException when the stored name is not a ViewPoint.
     */
    public ViewPoint getViewPoint() {
        return ViewPoint.valueOf(prefs.getString("viewpoint", ViewPoint.VP01.name()));
    }
}
