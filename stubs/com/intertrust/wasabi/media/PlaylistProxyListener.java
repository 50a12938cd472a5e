/*
 * Stand-in for the Wasabi DRM SDK's PlaylistProxyListener (not the SDK): told about errors of the
 * local proxy that serves protected media to the player.
 */
package com.intertrust.wasabi.media;

/** Receives the playlist proxy's error notifications. */
public interface PlaylistProxyListener {

    /** The proxy hit an error, with its code and message. */
    void onErrorNotification(int errorCode, String errorMessage);
}
