/*
 * Static Android logging wrappers gated by a single debugLevel, which starts at LEVEL_INFO so that
 * all four methods print.
 */
package com.peldavex.sdk.utils;

import android.util.Log;

public class WZLog {

    public static final int LEVEL_ERROR = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_INFO = 3;
    private static int debugLevel = LEVEL_INFO;

    private WZLog() {
    }

    public static void d(String tag, String message) {
        // Prints at any level of 1 or more, e.g. level 1 prints d and e but not v (needs 2) or i
        // (needs 3).
        if (debugLevel > LEVEL_ERROR) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (debugLevel >= LEVEL_ERROR) {
            Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (debugLevel >= LEVEL_INFO) {
            Log.i(tag, message);
        }
    }

    public static void setDebug(boolean showDebug) {
        // false sets -1, below LEVEL_ERROR, which silences every method including e.
        debugLevel = (showDebug) ? LEVEL_INFO : LEVEL_ERROR - 1;
    }

    public static void setDebugLevel(int levelNum) {
        debugLevel = levelNum;
    }

    public static void v(String tag, String message) {
        if (debugLevel >= LEVEL_VERBOSE) {
            Log.v(tag, message);
        }
    }
}
