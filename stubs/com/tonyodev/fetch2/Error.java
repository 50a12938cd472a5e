/* Stand-in for the Fetch2 library's Error (not the library). */
package com.tonyodev.fetch2;

/** Why a download failed, with a number for each reason. */
public enum Error {
    NO_NETWORK_CONNECTION(1),
    HTTP_NOT_FOUND(2),
    REQUEST_NOT_SUCCESSFUL(3);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    /** The reason's number. */
    public int getValue() {
        return value;
    }
}
