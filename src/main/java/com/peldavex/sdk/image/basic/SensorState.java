package com.peldavex.sdk.image.basic;

import java.util.HashMap;
import java.util.Map;

import video.guard.SlantParams;

public final class SensorState {

    private SlantParams defaults;
    private SlantParams current;
    private int mode;
    private int renderType;

    protected static Map cache = new HashMap(2);

    public final SlantParams getDefaults() {
        return this.defaults;
    }

    public final int getMode() {
        return this.mode;
    }

    public final SlantParams getCurrent() {
        return this.current;
    }

    public final int getRenderType() {
        return this.renderType;
    }


}
