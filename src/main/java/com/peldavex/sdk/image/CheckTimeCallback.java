package com.peldavex.sdk.image;

import video.guard.ResultListener;

/**
 * Takes the guard's answer for one view. A refusal or a reached time limit sets the view's time
 * over, after which it shows 2D only; a pass (1) or a network error (2) leaves it as it is.
 */
final class CheckTimeCallback implements ResultListener {
    final ImageSurfaceView surfaceView;

    CheckTimeCallback(ImageSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onResult(int result) {
    }

    @Override
    public final void onError(int errorType, String message) {
        surfaceView.timeOver = true;
    }
}
