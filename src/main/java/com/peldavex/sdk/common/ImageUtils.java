package com.peldavex.sdk.common;

import android.graphics.Bitmap;

import video.guard.ImageCodec;

public class ImageUtils {
    /**
     *
     * @param mainImg 2D图像
     * @param depthImg 深度图
     * @param zExtra 附加数据
     * @return Wz3D
     */
    public static byte[] convert2DZToWz(Bitmap mainImg, Bitmap depthImg, byte[] zExtra) {
        // Hands all the work to ImageCodec and returns its byte array unchanged.
        return ImageCodec.encodeWzStereoWithExtra(mainImg, depthImg, zExtra);
    }
}
