/*
 * GuardCallback that only keeps a reference to its VideoSurfaceView; it adds no methods.
 */
package com.peldavex.sdk.video;

import video.guard.GuardCallback;

final class VideoSurfaceCallback implements GuardCallback {

    final VideoSurfaceView view;

    VideoSurfaceCallback(VideoSurfaceView videoSurfaceView) {
        this.view = videoSurfaceView;
    }

}
