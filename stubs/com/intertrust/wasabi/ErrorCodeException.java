/* Stand-in for the Wasabi DRM SDK's ErrorCodeException (not the SDK): a failed DRM runtime call. */
package com.intertrust.wasabi;

/** A DRM runtime call that failed, with the runtime's error code. */
public class ErrorCodeException extends Exception {

    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
