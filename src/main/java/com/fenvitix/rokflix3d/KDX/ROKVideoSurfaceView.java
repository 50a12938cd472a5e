package com.fenvitix.rokflix3d.KDX;

import android.content.Context;
import android.util.AttributeSet;
import android.view.OrientationEventListener;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.weaving.api.IVideoSurfaceCreatedCallback;
import com.peldavex.weaving.api.IVideoSurfaceView;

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

    static native void __scpClassInit();

    static native int access$000(ROKVideoSurfaceView view);

    static native int access$002(ROKVideoSurfaceView view, int value);

    static native int access$100(ROKVideoSurfaceView view);

    private native void load(Context context);

    public static native int getViewpoint(Context context);

    @Override
    public native int init(IVideoSurfaceCreatedCallback callback);

    public native void updateTrack(EDisplayMode dimension);

    @Override
    public native void setDisplayMode(EDisplayMode dimension);

    @Override
    public native void enableTrack(boolean enable);
}
