/*
 * Defines the rendering operations the view's Runnable tasks call through the surface view's
 * renderer field: per-index setters, bitmap upload and weaving with an upload callback, transform
 * and colour settings, and queries such as frame capture and frame count. Each task calls exactly
 * one of these methods when it runs.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;

import com.peldavex.sdk.common.SurfaceCreatedCallback;

/**
 * 图形渲染器接口类
 *
 * <p>
 * 该类记录了渲染器接口定义，方便对渲染逻辑的进行定制化处理。
 *
 */
public interface ImageRenderer3 {
    /**
     * SetPositionTask always passes enabled as false and ignores the returned int.
     */
    int applyParams(boolean enabled, int param, float value, int mode);

    int setMatrix(float[] matrix, int offset);

    void setOffset(float offsetX, float offsetY);

    void setScale(float scale);

    void setIndex(int index);

    void setPage(int index, int page);

    void setBitmap(int index, int page, Bitmap bitmap);

    /**
     * The upload tasks pass 0 as param once the surface view reports its time is over, otherwise
     * their contrast value; extraParam receives their brightness value.
     */
    void uploadBitmap(int index, int param, Bitmap bitmap, int extraParam, UploadCallback callback);

    /**
     * WeaveBitmapTask passes 0 as brightnessParam once the surface view's time is over.
     */
    void weaveBitmaps(int index, int brightnessParam, Bitmap bmp1, Bitmap bmp2);

    void weaveBitmapsUpload(int index, int brightnessParam, Bitmap bmp1, Bitmap bmp2, int extraParam, UploadCallback callback);

    void setSurfaceCallback(SurfaceCreatedCallback callback);

    void setShaderConfig(String shaderName, float scale, int mode, int offsetX, int offsetY);

    void setTransform(float[] matrix);

    void setDepth(float value);

    void setPan(float offsetX, float offsetY);

    void setViewIndex(int viewIndex);

    void setSize(int index, int value);

    void setColorMatrix(float[] matrix);

    void setBrightness(float brightness);

    void setMode(int brightness);

    void setResolution(int width, int height);

    void setContrast(float contrast);

    void setAngle(int angle);

    int getSourceType();

    void setSourceType(int type);

    int getDisplayMode();

    void setOrientation(int orientation);

    int getViewPoint();

    void setViewPoint(int viewPoint);

    int getWeave();

    long getTimestamp();

    void release();

    byte[] captureFrame();

    float[] getMatrix();

    int getFrameCount();

    void requestRender();
}
