package com.peldavex.sdk.eye.callback;

/**
 * Receives the weave parameters the eye tracker computes for the viewer's position. The base
 * class ignores them; views override onMessage to apply them.
 */
public class K3DSlantCallback {

    public void onMessage(float slant, float pitch, float centerView) {
    }
}
