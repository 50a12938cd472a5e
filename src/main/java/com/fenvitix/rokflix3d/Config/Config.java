/*
 * Holds compile-time constants: five numeric settings prefixed EXP_ and four boolean switches,
 * each set to zero or false. As static final primitives they are inlined into callers, so changing
 * one needs those callers rebuilt.
 */
package com.fenvitix.rokflix3d.Config;

public class Config {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }


    public static final double EXP_MULTIPLIER = 0.0;
    public static final int EXP_INITIAL_INTERVAL = 0;
    public static final double EXP_RANDOMIZATION_FACTOR = 0.0;
    public static final int EXP_MAX_INTERVAL = 0;
    public static final int EXP_MAX_ELAPSED_TIME = 0;

    public static final boolean DEBUG = false;
    public static final boolean DEBUG_DOWNLOAD = false;
    public static final boolean STANDARD_DOWNLOAD = false;
    public static final boolean USE_SKB = false;
}
