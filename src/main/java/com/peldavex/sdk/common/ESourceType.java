/*
 * Source content layouts for ImageVideoInterface.setSourceType. The trailing numbers equal each
 * constant's ordinal, and SRC_TYPE_UNKNOWN comes last at ordinal 17.
 */
package com.peldavex.sdk.common;

public enum ESourceType {
    SRC_TYPE_SBS_HALF, //0
    SRC_TYPE_SBS_FULL, //1
    SRC_TYPE_TB_HALF, //2
    SRC_TYPE_TB_FULL, //3
    SRC_TYPE_SK9, //4
    SRC_TYPE_VR180, //5
    SRC_TYPE_NORMAL, //6
    SRC_TYPE_SBS_RL, //7
    SRC_TYPE_SBS_RL_FULL, //8
    SRC_TYPE_BT, //9
    SRC_TYPE_BT_FULL, //10
    SRC_TYPE_2D_Z, //11
    SRC_TYPE_LRTwo, //12
    SRC_TYPE_LOADING, //13
    SRC_TYPE_SHAKE, //14
    SRC_TYPE_SBS_2DZ, //15
    SRC_TYPE_SBS_FULL_2DZ, //16
    SRC_TYPE_UNKNOWN
}
