package com.peldavex.sdk.video.consts;

/**
 * Description:视点
 */

public enum ViewPoint {
    VP01,///左视点
    VP02///右视点
}
