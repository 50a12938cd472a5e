package com.peldavex.sdk.video.consts;

/**
 * @brief 渲染控制
 */
public enum DisplayMode {

    M_2D,///2d
    M_3D,///3d
    M_VR///无眼镜模式的3d
}
