/*
 * Marker interface with no methods; VideoSurfaceListener implements it.
 */
package com.peldavex.sdk.video;

public interface VideoViewListener {
}
