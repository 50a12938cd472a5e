/*
 * Callback with two outcomes: created with no arguments, or error with an int code and a message.
 */
package com.peldavex.sdk.common;

public interface SurfaceCreatedCallback {
    public void created();

    public void error(int code, String msg);
}
