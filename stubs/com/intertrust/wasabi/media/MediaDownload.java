/*
 * Stand-in for the Wasabi DRM SDK's MediaDownload (not the SDK): the download manager for protected
 * DASH content, with its listener and status types.
 */
package com.intertrust.wasabi.media;

/** Downloads protected DASH content and reports its progress and state to a listener. */
public class MediaDownload {

    /** The downloader's state. */
    public enum State {
        RUNNING,
        PAUSED,
        STOPPED
    }

    /** A piece of DASH content to download. */
    public static class DashContent {
    }

    /** How far the download of one piece of content has come. */
    public static class ContentStatus {
    }

    /** Told about the download's progress and state changes. */
    public interface Listener {
        void progress(ContentStatus status);

        void state(State state);
    }
}
