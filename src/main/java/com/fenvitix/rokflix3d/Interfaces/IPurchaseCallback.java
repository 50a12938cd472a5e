/*
 * Callback that reports whether a purchase succeeded or failed.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface IPurchaseCallback extends Parcelable{
    void onSuccess();
    void onFailure();
}
