/*
 * Screen orientations for ImageVideoInterface.setOrientation; the trailing numbers are the
 * ordinals.
 */
package com.peldavex.sdk.common;

public enum EOrientation {
    ORIENTATION_LANDSCAPE, // 0
    ORIENTATION_PORTRAIT, // 1
    ORIENTATION_REVERSE_LANDSCAPE, // 2
    ORIENTATION_REVERSE_PORTRAIT, // 3
}
