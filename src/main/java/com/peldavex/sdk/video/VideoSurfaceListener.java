/*
 * VideoViewListener that only keeps a reference to its VideoSurfaceView.
 */
package com.peldavex.sdk.video;

final class VideoSurfaceListener implements VideoViewListener {

    final VideoSurfaceView view;

    VideoSurfaceListener(VideoSurfaceView videoSurfaceView) {
        this.view = videoSurfaceView;
    }
}
