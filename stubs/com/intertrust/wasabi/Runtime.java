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

    /**
     * Takes a service (action) token, as the ExpressPlay token server gives it, so that the content
     * it licenses can play. The stand-in accepts any non-empty token while the runtime is started;
     * it fails when the runtime is not started or the token is empty.
     */
    public static synchronized void processServiceToken(String token) throws ErrorCodeException {
        if (home == null) {
            throw new ErrorCodeException(-1, "The runtime is not initialized");
        }
        if (token == null || token.trim().isEmpty()) {
            throw new ErrorCodeException(-2, "Empty service token");
        }
    }
}
