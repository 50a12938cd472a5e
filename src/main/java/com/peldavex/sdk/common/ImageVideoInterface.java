/*
 * Contract for a surface that weaves images for a 3D display. Its setters cover pitch, slant,
 * center view, disparity, orientation, RGB mode, view point, display mode, source type and camera
 * position. setBase takes a SurfaceCreatedCallback together with a display mode and an EWeave.
 * There are three weavingImage overloads: one takes a main bitmap and a depth bitmap, one a single
 * bitmap, and one a file path.
 */
package com.peldavex.sdk.common;

import android.graphics.Bitmap;

public interface ImageVideoInterface {

    public void setPitch(float pitch);

    public void setSlant(float slant);

    public void setCenterView(float center);

    public void setDisparity(int disparity);

    public void setOrientation(EOrientation ori);

    public void setRGBMode(int mode);

    public void setViewPoint(EViewPoint vp);

    public void setBase(SurfaceCreatedCallback callback, EDisplayMode displayMode, EWeave weave);

    public void setDisplayMode(EDisplayMode displayMode);
    public EDisplayMode getEDisplayMode();

    public void weavingImage(int leftPitch, int rightPitch,
                             Bitmap mainImg, Bitmap depthImg);

    public void weavingImage(int leftPitch, int rightPitch,
                             Bitmap img);

    public void weavingImage(String filePath);

    public void setSourceType(ESourceType mode);

    public void setCameraXY(float camX, float camY);

    public void set2DDisparity(int value);
}
