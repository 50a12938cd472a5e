/*
 * Callback that reports whether a Wi-Fi prompt was confirmed or closed.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface IWiFiInterface extends Parcelable {
    void confirm();
    void closed();
}
