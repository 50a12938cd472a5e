/*
 * Callback that reports a failed playback and whether the title was express.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

public interface IPlayCallbackInterface extends Parcelable{
    void playbackFailure(boolean isExpress);
}
