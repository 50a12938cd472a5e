package com.peldavex.sdk.video.consts;

/**
 * Description: 视频旋转
 */

public enum RotateAngle {
    RA_RIGHT_0,///不旋转
    RA_RIGHT_90,///顺时针旋转90
    RA_RIGHT_180,///顺时针旋转180
    RA_RIGHT_270,///顺时针旋转270
}
