/* Stand-in for the NetworkEvents library's ConnectivityStatus (not the library). */
package com.github.pwittchen.networkevents.library;

/** The device's connection, as NetworkEvents reports it. */
public enum ConnectivityStatus {
    WIFI_CONNECTED,
    WIFI_CONNECTED_HAS_INTERNET,
    MOBILE_CONNECTED,
    OFFLINE
}
