/*
 * Callback that returns a verified token together with a message.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface ITokenVerificationInterface extends Parcelable{
    void returnTokenVerified(String token, String message);
}
