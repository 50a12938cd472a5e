/*
 * Callback through which the user asks to enable Wi-Fi.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface INoConnectionInterface extends Parcelable {
    void enableWiFi();
}
