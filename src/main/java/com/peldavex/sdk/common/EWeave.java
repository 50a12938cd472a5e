/*
 * Weave layouts. The trailing numbers are the integer codes that TypeUtils maps each constant to;
 * they differ from the ordinals (INTERLACE is ordinal 2 but code 0), and code 5 is not used.
 */
package com.peldavex.sdk.common;

public enum EWeave {
    UNKOWN, //-2
    NORMAL, //-1
    INTERLACE, //0
    SLANT, //1
    OLED_INTERLANCE, //2
    OLED_SLANT, //3
    INTERLANCE_SUBPIXEL, //4
    OLEDX_INTERLANCE, //6
    OLEDX_SLANT, //7
    RGBW_INTERLANCE, // 8
    RGBW_SLANT,// 9
    INTERLACE_PLUG, // 100
    SLANT_PLUG, // 101
    OLED_INTERLANCE_PLUG, //102
    OLED_SLANT_PLUG, // 103
    OLEDX_INTERLANCE_PLUG, // 106
    OLEDX_SLANT_PLUG, // 107
    RGBW_INTERLANCE_PLUG,// 108,
    RGBW_SLANT_PLUG,// 109,
}
