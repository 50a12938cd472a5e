package com.peldavex.sdk.video.common;

public final class WZConst {
    public static final int RM_2D=1;
    public static final int RM_3D_L=2;//3D第一视图
    public static final int RM_3D_R=3;//3D第二视图
    public static final int RM_3D_2D=4;
    public static final  int RM_2D_3D=5;
    public static final int RM_2D_VR=6;
}
