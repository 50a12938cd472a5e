/*
 * Display modes accepted by ImageVideoInterface.setDisplayMode and setBase: 2D, 3D or VR.
 */
package com.peldavex.sdk.common;

public enum EDisplayMode {
    M_2D,
    M_3D,
    M_VR,
}
