package com.fenvitix.rokflix3d.KDX;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;

import com.peldavex.mobile.config3d.WeaveModeSetting;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.TypeUtils;
import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;
import com.peldavex.weaving.Config;
import com.peldavex.weaving.api.IVideoSurfaceCreatedCallback;
import com.peldavex.weaving.api.IVideoSurfaceView;
import com.peldavex.weaving.param.FilmParamConstantUtils;
import com.peldavex.weaving.track.EyeTrackUtils;

public class ROKVideoSurfaceView extends VideoSurfaceView implements IVideoSurfaceView {
    private static final String TAG = null;

    private OrientationEventListener mOrientationListener;
    /**
     * Starts at -1, outside the 0 to 359 degrees that OrientationEventListener reports, so the
     * first real reading always differs from it.
     */
    private int mScreenOrientation = -1;
    private int mFilmType = 0;
    private boolean isInit = false;
    private Context mContext;

    static {
        __scpClassInit();
    }

    /**
     * Both constructors call load(context) right after super, so setup runs on a fully constructed
     * VideoSurfaceView, and any added constructor must call load too.
     */
    public ROKVideoSurfaceView(Context context) {
        super(context);
        this.load(context);
    }

    public ROKVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.load(context);
    }

    static void __scpClassInit() {
    }

    /** Reads mScreenOrientation (for OrientationListener). */
    static int access$000(ROKVideoSurfaceView view) {
        return view.mScreenOrientation;
    }

    /** Writes mScreenOrientation (for OrientationListener). */
    static int access$002(ROKVideoSurfaceView view, int value) {
        view.mScreenOrientation = value;
        return value;
    }

    /** Reads mFilmType (for OrientationListener). */
    static int access$100(ROKVideoSurfaceView view) {
        return view.mFilmType;
    }

    /** Keeps the context and reads the panel's film type; a slanted panel gets eye tracking ready. */
    private void load(Context context) {
        this.mContext = context;
        mFilmType = FilmParamConstantUtils.getFilmParameter().filmType;
        if (TypeUtils.IsSlant(mFilmType)) {
            EyeTrackUtils.init();
        }
    }

    /** The user's viewpoint setting: 1 for VP01, 2 for VP02, 0 when it cannot be read. */
    public static int getViewpoint(Context context) {
        int flag = 0;
        try {
            WeaveModeSetting wsetting = new WeaveModeSetting(context);
            ViewPoint viewPoint = wsetting.getViewPoint();
            flag = 1;
            if (viewPoint == ViewPoint.VP02) {
                flag = 2;
            }
        } catch (Exception e) {
            Log.e(TAG, "getViewpoint: " + e.getMessage());
            flag = 0;
        }
        return flag;
    }

    /**
     * Sets the view up for side-by-side video in 3D on the panel's weave: joins the renderer chain
     * (setBase) with a SurfaceCallback that hands callback the Surface to draw into, and sets the
     * panel parameters. Returns -1 when a slanted panel cannot track the eyes, else 0.
     */
    @Override
    public int init(IVideoSurfaceCreatedCallback callback) {
        mOrientationListener = new OrientationListener(this, mContext, SensorManager.SENSOR_DELAY_NORMAL);
        final EWeave eWeave = TypeUtils.Int2EWeave(FilmParamConstantUtils.getFilmParameter().filmType);
        setSourceType(SourceType.SRC_TYPE_SBS_HALF);
        setBase(new SurfaceCallback(this, callback), EDisplayMode.M_3D, eWeave);
        int result = 0;
        if (TypeUtils.IsSlant(eWeave)) {
            try {
                setCameraXY(FilmParamConstantUtils.getEyeParameter().CameraX, FilmParamConstantUtils.getEyeParameter().CameraY);
                setSlant(FilmParamConstantUtils.getFilmParameter().slant);
                setPitch(FilmParamConstantUtils.getFilmParameter().pitch);
                setRGBMode((int) FilmParamConstantUtils.getFilmParameter().rgbmod);
                setCenterView(FilmParamConstantUtils.getFilmParameter().ctview);
            } catch (Exception e) {
                Log.e(TAG, "read 3d.properties error :" + e.getMessage());
                setCameraXY(FilmParamConstantUtils.getEyeParameter().CameraX, FilmParamConstantUtils.getEyeParameter().CameraY);
                setSlant(1.f);
                setPitch(1.f);
                setRGBMode(0);
                setCenterView(1.f);
            }
            if (!EyeTrackUtils.mK3DEyeTrack.isSupported()) {
                result = -1;
            }
        } else {
            if (eWeave == EWeave.INTERLANCE_SUBPIXEL) {
                setSlant(0.f);
                setPitch(2.f);
                setRGBMode(1);
                setCenterView(0);
            }
            if (getViewpoint(mContext) == 1) {
                setViewPoint(EViewPoint.VP01);
            } else {
                setViewPoint(EViewPoint.VP02);
            }
        }
        isInit = true;
        Log.d(TAG, "init success.");
        return result;
    }

    /**
     * Starts or stops head and eye tracking for mode on a slanted panel (and the orientation
     * listener with it); other panels need none.
     */
    public void updateTrack(EDisplayMode dimension) {
        Log.d(TAG, "update track:" + dimension.toString());
        if (TypeUtils.IsSlant(FilmParamConstantUtils.getFilmParameter().filmType)) {
            if (dimension == EDisplayMode.M_2D) {
                EyeTrackUtils.stop();
                mOrientationListener.disable();
            } else {
                EyeTrackUtils.start(mContext);
                if (mOrientationListener.canDetectOrientation() && Config.isDetectOrientation) {
                    mOrientationListener.enable();
                } else {
                    mOrientationListener.disable();
                }
            }
        }
    }

    /** Switches between 2D, 3D and VR, and updates the tracking once init has run. */
    @Override
    public void setDisplayMode(EDisplayMode dimension) {
        super.setDisplayMode(dimension);
        if (isInit) {
            updateTrack(dimension);
        }
    }

    /** Turns tracking on for the current display mode, or off, on a slanted panel. */
    @Override
    public void enableTrack(boolean enable) {
        if (TypeUtils.IsSlant(FilmParamConstantUtils.getFilmParameter().filmType)) {
            if (enable) {
                updateTrack(getEDisplayMode());
            } else {
                updateTrack(EDisplayMode.M_2D);
            }
        }
    }
}
