/*
 * Stand-in for the Wasabi DRM SDK's PlaylistProxy (not the SDK): the local proxy that serves
 * protected media to the player, with the members the player calls: its constructor, start, stop
 * and makeUrl.
 */
package com.intertrust.wasabi.media;

import android.os.Handler;

import java.util.EnumSet;

/**
 * The local proxy that serves protected media to the player. The stand-in does no DRM: the stream
 * address (MS3 URL) it is given is already a plain HTTP address, so makeUrl returns it as it is.
 */
public class PlaylistProxy {

    /** Options of the proxy; the stand-in has none that change anything. */
    public enum Flags {
    }

    /** The kind of media behind an address. */
    public enum MediaSourceType {
        SINGLE_FILE
    }

    /** Extra parameters of a media source; the stand-in needs none. */
    public static class MediaSourceParams {
    }

    /**
     * A proxy that would tell listener (on handler's thread) about its errors; the stand-in has
     * none to tell.
     */
    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Handler handler) {
    }

    /** Starts serving; the stand-in has nothing to start. */
    public void start() {
    }

    /** Stops serving; the stand-in has nothing to stop. */
    public void stop() {
    }

    /** The address the player plays the media at address from: here the address itself. */
    public String makeUrl(String address, MediaSourceType type, MediaSourceParams params) {
        return address;
    }
}
