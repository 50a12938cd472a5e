/*
 * Callback that is told when the user confirms a prompt.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface IConfirmInterface extends Parcelable {
    void confirmed();
}
