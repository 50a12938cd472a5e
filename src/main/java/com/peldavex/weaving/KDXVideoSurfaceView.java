package com.peldavex.weaving;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.peldavex.mobile.config3d.WeaveModeSetting;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.TypeUtils;
import com.peldavex.sdk.eye.callback.K3DSlantCallback;
import com.peldavex.sdk.eye.message.MessageHub;
import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.common.SurfaceCreatedCallback;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;
import com.peldavex.weaving.api.IVideoSurfaceCreatedCallback;
import com.peldavex.weaving.api.IVideoSurfaceView;
import com.peldavex.weaving.param.FilmParamConstantUtils;
import com.peldavex.weaving.track.EyeTrackUtils;

public class KDXVideoSurfaceView extends VideoSurfaceView implements IVideoSurfaceView {

    private final String DEBUG_TAG = "KDXVideoSurfaceView";
    private K3DSlantCallback k3dCallback;

    private int mScreenOrientation = -1;
    private OrientationEventListener mOrientationListener;
    private int mFilmType = 0;
    private Context mContext;
    private boolean isInit = false;

    public KDXVideoSurfaceView(Context context) {
        super(context);
        load(context);
    }

    public KDXVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(context);
    }

    private void load(Context context) {
        this.mContext = context;
        mFilmType = FilmParamConstantUtils.getFilmParameter().filmType;
        if(TypeUtils.IsSlant(mFilmType)) {
            EyeTrackUtils.init();
            k3dCallback = new K3DSlantCallback() {
                @Override
                public void onMessage(float slant, float pitch, float centerView) {
                    super.onMessage(slant, pitch, centerView);
                    setSlant(slant);
                    setPitch(pitch);
                    setCenterView(centerView);
                }
            };
        }
    }

    public static int getViewpoint(Context mContext) {
        int flag = 0;
        try {
            WeaveModeSetting wsetting = new WeaveModeSetting(mContext);
            ViewPoint viewPoint = wsetting.getViewPoint();
            flag = 1;
            if (viewPoint == ViewPoint.VP02) {
                flag = 2;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            flag = 0;
        }
        return flag;
    }

    @Override
    public int init(final IVideoSurfaceCreatedCallback surfaceCreatedCallback) {
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                int value = (orientation + 45) / 90 * 90;
                value %= 360;
                int newOrientation = 3;
                if (value == 270){
                    newOrientation = 0;
                } else if (value == 0){
                    newOrientation = 1;
                } else if (value == 90){
                    newOrientation = 2;
                }

                if (newOrientation != mScreenOrientation) {
                    Log.v(DEBUG_TAG, "Orientation changed to " + newOrientation);
                    mScreenOrientation = newOrientation;
                    if(mScreenOrientation < 4 && TypeUtils.IsSlant(mFilmType)){
                        if(Build.MODEL.equalsIgnoreCase("AOSP on angler")) {//解决某些机型旋转问题
                            EyeTrackUtils.setOrientation((mScreenOrientation + 2) % 4);
                        }else{
                            EyeTrackUtils.setOrientation(mScreenOrientation);
                        }
                        setParam("rlport", mScreenOrientation + "");
                        if(mScreenOrientation == 0 || mScreenOrientation == 3){
                            if(FilmParamConstantUtils.getEyeParameter().fov != 0 && FilmParamConstantUtils.getEyeParameter().nearH != 0 && FilmParamConstantUtils.getEyeParameter().farH != 0){
                                EyeTrackUtils.mK3DEyeTrack.setFOV(FilmParamConstantUtils.getEyeParameter().fov);
                                EyeTrackUtils.mK3DEyeTrack.setNearFar(FilmParamConstantUtils.getEyeParameter().nearH, FilmParamConstantUtils.getEyeParameter().farH);
                            }
                        }else{
                            if(FilmParamConstantUtils.getEyeParameter().fov != 0 && FilmParamConstantUtils.getEyeParameter().nearV != 0 && FilmParamConstantUtils.getEyeParameter().farV != 0){
                                EyeTrackUtils.mK3DEyeTrack.setFOV(FilmParamConstantUtils.getEyeParameter().fov);
                                EyeTrackUtils.mK3DEyeTrack.setNearFar(FilmParamConstantUtils.getEyeParameter().nearV, FilmParamConstantUtils.getEyeParameter().farV);
                            }
                        }
                    }
                }
            }
        };
        final EWeave eWeave = TypeUtils.Int2EWeave(FilmParamConstantUtils.getFilmParameter().filmType);
        setSourceType(SourceType.SRC_TYPE_SBS_HALF);
        setBase(new SurfaceCreatedCallback() {
            @Override
            public void created() {
                surfaceCreatedCallback.created(new Surface(getSurfaceTexture()));

            }

            @Override
            public void error(int what, String msg) {

            }
        }, EDisplayMode.M_3D, eWeave);
        int result=0;
        if (TypeUtils.IsSlant(eWeave)) {//斜织屏
            try {
                setCameraXY(FilmParamConstantUtils.getEyeParameter().CameraX, FilmParamConstantUtils.getEyeParameter().CameraY);
                setSlant(FilmParamConstantUtils.getFilmParameter().slant);
                setPitch(FilmParamConstantUtils.getFilmParameter().pitch);
                setRGBMode((int)FilmParamConstantUtils.getFilmParameter().rgbmod);
                setCenterView(FilmParamConstantUtils.getFilmParameter().ctview);
            } catch (Exception e) {
                Log.e(TAG, "read 3d.properties error :" + e.getMessage());
                setCameraXY(FilmParamConstantUtils.getEyeParameter().CameraX, FilmParamConstantUtils.getEyeParameter().CameraY);
                setSlant(1.f);
                setPitch(1.f);
                setRGBMode(0);
                setCenterView(1.f);
            }
            if(!EyeTrackUtils.mK3DEyeTrack.isSupported()){
                result=-1;
            }

        } else {
            if (eWeave == EWeave.INTERLANCE_SUBPIXEL) {//特殊屏(柱镜屏)
                setSlant(0.f);
                setPitch(2.f);
                setRGBMode(1);
                setCenterView(0);
                if(getViewpoint(mContext)==1){
                    setViewPoint(EViewPoint.VP01);
                }else{
                    setViewPoint(EViewPoint.VP02);
                }
            } else {//正常屏
                if(getViewpoint(mContext)==1){
                    setViewPoint(EViewPoint.VP01);
                }else{
                    setViewPoint(EViewPoint.VP02);
                }
            }
        }
        isInit=true;
        Log.d(TAG,"init success.");
        return result;
    }

    @Override
    public void enableTrack(boolean isEnable) {
        if(TypeUtils.IsSlant(FilmParamConstantUtils.getFilmParameter().filmType)) {//斜织屏,开启头眼追踪
            if (isEnable) {
                MessageHub.get().registerListener(k3dCallback);
                updateTrack(getEDisplayMode());
            }else{
                updateTrack(EDisplayMode.M_2D);
                MessageHub.get().unregisterListener(k3dCallback);
            }
        }
    }

    @Override
    public void setDisplayMode(EDisplayMode mode){
        super.setDisplayMode(mode);
        if(isInit){
            updateTrack(mode);
        }
    }

    /**
     * 更新头眼追踪
     */
    public void updateTrack(EDisplayMode m){

        Log.d(TAG,"update track:"+m.toString());

        if(TypeUtils.IsSlant(FilmParamConstantUtils.getFilmParameter().filmType)) {//斜织屏
            if (m == EDisplayMode.M_2D) {
                EyeTrackUtils.stop();
                mOrientationListener.disable();
            } else {
                EyeTrackUtils.start(mContext);
                if (mOrientationListener.canDetectOrientation() && Config.isDetectOrientation) {
                    Log.v(DEBUG_TAG, "Can detect orientation");
                    mOrientationListener.enable();
                } else {
                    Log.v(DEBUG_TAG, "Cannot detect orientation");
                    mOrientationListener.disable();
                }

            }
        }
    }

}
