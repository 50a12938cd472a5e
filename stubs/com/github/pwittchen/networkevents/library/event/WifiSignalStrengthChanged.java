/* Stand-in for the NetworkEvents library's WifiSignalStrengthChanged event (not the library). */
package com.github.pwittchen.networkevents.library.event;

/** Posted when the Wi-Fi signal strength changes. */
public class WifiSignalStrengthChanged {
}
