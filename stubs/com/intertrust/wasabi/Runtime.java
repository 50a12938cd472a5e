/*
 * Stand-in for the Wasabi DRM SDK's Runtime (not the SDK): the process-wide DRM runtime that
 * protected downloads and playback go through, started with a folder for its state.
 */
package com.intertrust.wasabi;

/** The process-wide DRM runtime. */
public final class Runtime {

    private static String home;

    private Runtime() {
    }

    /** Starts the runtime, keeping its state in {@code path}. */
    public static synchronized void initialize(String path) {
        home = path;
    }

    /** Stops the runtime. */
    public static synchronized void shutdown() {
        home = null;
    }
}
