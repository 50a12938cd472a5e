package com.peldavex.sdk.video.consts;

/**
 * Description: 视频源类型
 */

public enum SourceType {
    SRC_TYPE_SBS_HALF,
    SRC_TYPE_SBS_FULL,
    SRC_TYPE_TB_HALF,
    SRC_TYPE_TB_FULL,
    SRC_TYPE_SBS_RL,
    SRC_TYPE_SBS_RL_FULL,
    SRC_TYPE_BT,
    SRC_TYPE_SK9,
    SRC_TYPE_SBS_2DZ,
    SRC_TYPE_SBS_FULL_2DZ,
    SRC_TYPE_VR180,
    SRC_TYPE_NORMAL
}
