/*
 * Mutable bag of 3D display settings with public fields; the offset fields start at preset values
 * until code such as the image WZLibImpl's onPause overwrites them.
 */
package com.peldavex.sdk.video;

/**
 * The class which stores 3d parameter information like slant
 */
public final class SceneParams implements Cloneable {
    public String filmId;
    public int lrMode;
    public float slant;
    public float pitch;
    public float centerView;
    public float offsetSlant = 0.1357f;
    public float offsetPitch = 20f;
    public float offsetCtview = 0.0f;
    public int disparity;
    public float centerX;
    public float centerY;
    public int weaveMode;
    public int rgbMode;
    public float fScale;

    @Override
    public Object clone() {
        Object sameParamsObj = null;
        try {
            // Object.clone copies every field, so the String filmId is shared; if cloning fails,
            // the catch leaves null as the result.
            sameParamsObj = super.clone();
        } catch (Exception e) {
        }

        return sameParamsObj;
    }

    @Override
    public String toString() {
        // Lists only slant, pitch, center view, RGB mode and center; offsets, filmId and the other
        // fields are omitted.
        return "Slant:" + this.slant +
                " Pitch:" + this.pitch +
                " mCenterview:" + this.centerView +
                " rgbmod:" + this.rgbMode +
                " cx:" + this.centerX + " cy:" + this.centerY;
    }
}
