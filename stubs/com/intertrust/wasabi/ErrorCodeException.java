/* Stand-in for the Wasabi DRM SDK's ErrorCodeException (not the SDK): a failed DRM runtime call. */
package com.intertrust.wasabi;

/** A DRM runtime call that failed; the stand-in keeps its message, and no caller reads the code. */
public class ErrorCodeException extends Exception {

    public ErrorCodeException(int errorCode, String message) {
        super(message);
    }
}
