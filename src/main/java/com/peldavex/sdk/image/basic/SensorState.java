/*
 * Read-only holder for a pair of SceneParams, the defaults and the current values, plus integer
 * mode and render-type codes; WZLibImpl in this package reads all four in onPause.
 */
package com.peldavex.sdk.image.basic;

import com.peldavex.sdk.video.SceneParams;

import java.util.HashMap;
import java.util.Map;

public final class SensorState {

    private SceneParams defaults;
    private SceneParams current;
    private int mode;
    private int renderType;

    protected static Map cache = new HashMap(2);

    public final SceneParams getDefaults() {
        return this.defaults;
    }

    public final int getMode() {
        return this.mode;
    }

    public final SceneParams getCurrent() {
        return this.current;
    }

    public final int getRenderType() {
        return this.renderType;
    }


}
