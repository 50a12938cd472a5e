/*
 * Stand-in for Fast Android Networking's ANError (not the library): the error a failed request
 * hands to its listener.
 */
package com.androidnetworking.error;

/** A failed request, with the HTTP status of its response (0 when no response came). */
public class ANError extends Exception {

    private final int errorCode;

    public ANError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** HTTP status of the response, or 0 when the connection failed. */
    public int getErrorCode() {
        return errorCode;
    }
}
