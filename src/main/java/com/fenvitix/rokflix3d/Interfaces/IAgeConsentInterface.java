/*
 * Callback that is told once the user has confirmed their age.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface IAgeConsentInterface extends Parcelable {
    void confirmedAge();
}
