package com.peldavex.sdk.video.consts;

public class RGBMode{

    public static final int PIXEL_ORDER_RGB = 1;
    public static final int PIXEL_ORDER_RBG = 2;
    public static final int PIXEL_ORDER_GRB = 3;
    public static final int PIXEL_ORDER_GBR = 4;
    public static final int PIXEL_ORDER_BRG = 5;
    public static final int PIXEL_ORDER_BGR = 6;

}
