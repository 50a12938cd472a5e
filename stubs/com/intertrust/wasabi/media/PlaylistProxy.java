/*
 * Stand-in for the Wasabi DRM SDK's PlaylistProxy (not the SDK): the local proxy that serves
 * protected media to the player. Only the type is here so far; the player's code adds what it
 * calls.
 */
package com.intertrust.wasabi.media;

/** The local proxy that serves protected media to the player. */
public class PlaylistProxy {
}
