/*
 * Callback that is told when the user confirms a deletion.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface IDeleteConsentInterface extends Parcelable {
    void confirmedDelete();
}
