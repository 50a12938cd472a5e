/*
 * View point choices, two in all, taken by ImageVideoInterface.setViewPoint.
 */
package com.peldavex.sdk.common;

public enum EViewPoint {
    VP01,
    VP02,
}
