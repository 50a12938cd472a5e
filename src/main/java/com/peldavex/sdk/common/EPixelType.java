/*
 * Panel pixel types that TypeUtils.getPixelType derives from a weave code.
 */
package com.peldavex.sdk.common;

public enum EPixelType {
    PT_LCD,
    PT_OLED,
    PT_OLEDX,
    PT_RGBW
}
