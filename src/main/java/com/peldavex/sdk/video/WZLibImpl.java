/*
 * GLSurfaceView whose public API mostly forwards to a PlayerConfig held in engine, renaming as it
 * goes: disparity maps to speed, both fScale and VrScale map to scaleY, lrMode maps to weave mode
 * and filmId maps to the data path. Only setDisparity, getDisparity, getVrScale, setVrScale and
 * onPause check engine for null. Every other method that uses engine throws NullPointerException
 * while it is unset.
 */
package com.peldavex.sdk.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.peldavex.sdk.video.common.SurfaceCreatedCallback;
import com.peldavex.sdk.video.common.Weave;

import video.guard.PlayerConfig;

public class WZLibImpl extends GLSurfaceView {

    public static final String VERSION = "4.1.9.4";

    protected SurfaceCreatedCallback surfaceCallback;
    private Context context;
    protected PlayerConfig engine;


    public WZLibImpl(Context context) {
        super(context);
        this.context = context;
    }

    public WZLibImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    public static String getSDKVersion() {
        return VERSION;
    }

    public void setBase(SurfaceCreatedCallback cb, String JSON) {

    }

    public void setBase(SurfaceCreatedCallback cb, Weave weave) {

    }

    public void setBase(SurfaceCreatedCallback cb, int diap) {

    }

    public void setBase(SurfaceCreatedCallback cb, int diap, Weave weave) {

    }

    public void setBase(SurfaceCreatedCallback cb, int width, int height) {

    }

    public String generatedUID() {
        // Uses the context saved by either constructor, so it does not depend on engine.
        return PlayerConfig.buildSdkKey(context);
    }

    public void setWeaveMode(int weaveMode) {

    }

    public void setMode(int mode) {
        engine.setMode(mode);

    }

    public void setVRMode(boolean vRMode) {
    }


    public void setDisparity(int progress) {
        if (engine != null) {
            engine.setSpeed(progress);
        }
    }

    public int getDisparity() {
        if (engine != null) {
            // Returns 0 when engine is unset, so callers cannot tell that case from a real speed
            // of 0.
            return engine.getSpeed();
        }
        return 0;
    }

    public void setConfigParam(int value) {
        engine.setIntValue(value);
    }

    public int readConfigParam() {
        return engine.getIntValue();
    }

    public String getParam(String ptype) {

        return engine.getParam(ptype);
    }

    public void setFullScreen(boolean isHiden) {
        engine.setHidden(isHiden);
    }

    public boolean getFullScreen() {
        return engine.isHidden();
    }

    public void setIsFilter(boolean isFilter) {
        engine.setInverted(isFilter);
    }

    public boolean getIsFilter() {
        return engine.isInverted();
    }
    public void setRendererViewSize(int w, int h) {
        engine.setOffset(w, h);
    }
    public void setParam(String ptype, String value) {
        engine.setParam(ptype, value);
    }

    public void setScale(boolean scale) {
        engine.setShown(scale);
    }

    public boolean isScale() {

        return engine.isShown();
    }

    public float getfScale() {

        // Reads the same scaleY as getVrScale but without the null check; getVrScale falls back to
        // 1.
        return engine.getScaleY();
    }

    public void setfScale(float Scale) {
        engine.setScaleY(Scale);
    }

    public float getVrScale() {
        if (engine != null) {
            return engine.getScaleY();
        }
        return 1;
    }

    public void setVrScale(float v) {
        if (engine != null) {
            engine.setScaleY(v);
        }
    }

    public void setlrMode(int lrMode) {
        engine.setWeaveMode(lrMode);
    }

    public void setVideoSize(int width, int height) {
        engine.setSize(width, height);
    }

    public int getRenderType() {
        // Returns the engine's vod level; onPause compares this same value with 10.
        return engine.getVodLevel();
    }

    @Override
    public void onPause() {
        // Calls the GLSurfaceView pause first, which stops its rendering thread.
        super.onPause();
        if (engine != null) {
            // Either condition is enough: vod level 10 with any weave, or SLANT weave at any
            // level.
            if (engine.getVodLevel() == 10 || engine.getWeave() == Weave.SLANT) {
                engine.getCurrentIndex();
            }
        }
    }

    public String getFilmId() {
        return engine.getInnerName();
    }

    public void setFilmId(String filmId) {
        // The film id is passed to engine as its data path; getFilmId reads engine.getInnerName
        // instead.
        engine.setDataPath(filmId);
    }

    public String getChannelID() {
        return engine.getSessionKey();
    }

    public void setFilterScale(float priviewDefFscale) {
        // The float goes to the engine's progress setter, separate from the scaleY that setfScale
        // uses.
        engine.setProgress(priviewDefFscale);
    }
}
