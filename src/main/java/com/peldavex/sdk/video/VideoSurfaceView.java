/*
 * An Android view that shows video through a VideoProxyRenderer and stores almost every display
 * setting in the PlayerConfig object `engine`. The constructor fetches that config and records the
 * real screen size. One of the setBase overloads then builds the renderer, installs it and sets
 * RENDERMODE_WHEN_DIRTY, so a frame is drawn only when requestRender is called. Most setters write
 * to `engine` and then request a redraw, but only once a renderer exists and while getDelay() is
 * false; setVideoSize turns that flag on. The static isSBS helpers sample frames from a file to
 * guess whether it is side-by-side, and the lifecycle hooks report to MobAppAgent.
 */
package com.peldavex.sdk.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EOrientation;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.ImageVideoInterface;
import com.peldavex.sdk.common.SurfaceCreatedCallback;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.stat.MobAppAgent;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.common.BaseSurfaceCallback;
import com.peldavex.sdk.video.common.FilmParam;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.Order;
import com.peldavex.sdk.video.consts.RotateAngle;
import com.peldavex.sdk.video.consts.ScaleMode;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import video.guard.GuardCallback;
import video.guard.PlayerConfig;
import video.guard.PluginDataCache;
import video.guard.RendererBase;
import video.guard.VideoProxyRenderer;
import video.guard.Weave2DRenderer;
import video.guard.WeaveRenderer;

public class VideoSurfaceView extends WZLibImpl implements ImageVideoInterface {

    /**
     * Static, so each constructor call overwrites it for every view; getVendorName and getVendor
     * read whatever SdkConfig.getInstance() last returned.
     */
    private static SdkConfig vendorInfo = null;
    public static final String TAG = VideoSurfaceView.class.getSimpleName();
    public static final String SURFACE_CHANGED = "301";
    public static final String SURFACE_CREATED = "302";
    private boolean debugFlag = false;
    private boolean ready = false;
    private boolean videoPaused = false;
    /**
     * Backed by the engine's frame-rate slot rather than a field of its own; setCenterViewOffset
     * writes the same slot.
     */
    public int getCenterViewOffset() {
        return engine.getFrameRate();
    }

    public void setCenterViewOffset(int wztepoffset) {
        engine.setFrameRate(wztepoffset);
    }

    public static boolean useOLED = false;
    public static boolean usePDF = true;
    public static boolean useGridv2 = false;

    public int getVRFOV()
    {
        // Shares the engine buffer-count slot that setVRFOV writes.
        return engine.getBufferCount();
    }

    public void setDrawMode(int mode) {
        // Writes the engine's int delay value, which is separate from the boolean
        // getDelay()/setDelay pair backed by the engine's full-screen flag.
        engine.setDelay(mode);
    }

    public int getDrawMode() {  return engine.getDelay();  }

    private Handler handler = new Handler();
    /**
     * Stays null until a setBase overload runs, so before that every null-checked setter only
     * stores its value in `engine`.
     */
    private VideoProxyRenderer renderer = null;
    private GuardCallback renderListener = new VideoSurfaceCallback(this);
    VideoViewListener surfaceHelper = new VideoSurfaceListener(this);
    public VideoSurfaceView(Context context) {
        this(context, null);
    }
    private Context context2 = null;
    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context , attrs);
        context2 = context;
        ready = false;
        paused = false;
        debugFlag = false;
        vendorInfo = SdkConfig.getInstance();
        // The plugin cache receives the context before the engine is fetched, and
        // onDetachedFromWindow resets the cache.
        PluginDataCache.getInstance().setContext(context2);
        // Settings written through this view live in this PlayerConfig object, not in the view, so
        // anything else holding the same instance sees them.
        engine = PlayerConfig.getInstance("wz_media", true);
        engine.clearDirty();
        // A GLES 2 context has to be requested here, before setBase calls setRenderer.
        setEGLContextClientVersion(2);
        WindowManager wm = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize gives the full display size without subtracting system decorations, so it
        // can be larger than the DisplayMetrics values that initViewSize falls back to.
        display.getRealSize(size);
        engine.setScreenSize(size.x, size.y);
        Log.d(TAG, "The screen size: " + size.x + ", " + size.y);
        // Starts the analytics session that onPause, onResume and onDetachedFromWindow report to.
        MobAppAgent.initV2(context);
    }

    /**
     * Uses the view's laid-out size as the offset and falls back to the display metrics when
     * either side is still 0, as happens before layout. For example, getWidth()=0 with metrics of
     * 1080x2340 gives an offset of 1080x2340. A size already stored in the engine is kept; only a
     * zero width or height is replaced by the metrics.
     */
    private void initViewSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        engine.setOffset(getWidth(), getHeight());
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        int x = engine.getOffsetX();
        int y = engine.getOffsetY();
        if (x == 0 || y == 0) {
            engine.setOffset(sw, sh);
        }
        int cw = engine.getWidth();
        int ch = engine.getHeight();
        if (cw == 0 || ch == 0) {
            engine.setSize(sw, sh);
        }
    }

    @Override
    public void setBase(SurfaceCreatedCallback callback, EDisplayMode displayMode,
                        EWeave weave) {
        // The argument must also implement the video-package SurfaceCreatedCallback, or this cast
        // throws ClassCastException.
        surfaceCallback = (com.peldavex.sdk.video.common.SurfaceCreatedCallback) callback;
        initViewSize();
        if (weave == null) {
            weave = EWeave.INTERLACE;
        }
        // Maps EWeave to Weave by ordinal, so both enums must list their constants in the same
        // order.
        setFilmType(Weave.values()[weave.ordinal()]);
        renderer = new VideoProxyRenderer();
        renderer.setSurfaceView(this);
        // The renderer is fully configured before setRenderer, which starts the GL thread that
        // will call it.
        renderer.setReady();
        // weaveMode reaches the renderer only here, so a later setWeaveMode has no effect: like
        // GLSurfaceView.setRenderer, setBase may run only once for a view.
        renderer.setViewMode(weaveMode);
        renderer.setSurfaceCreatedCallback(surfaceCallback);
        setRenderer(renderer);
        // In this mode nothing redraws by itself, which is why the setters call requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        // Runs last because setDisplayMode reaches setMode, which passes the numeric mode to the
        // renderer only when it is non-null.
        setDisplayMode(displayMode);
    }

    @Override
    public void setBase(com.peldavex.sdk.video.common.SurfaceCreatedCallback callback, int weave, Weave dstMode) {
        // The callback is also kept here so that surfaceDestroyed can notify it.
        super.setBase(callback, weave, dstMode);
        surfaceCallback = callback;
    }

    @Override
    public void setBase(com.peldavex.sdk.video.common.SurfaceCreatedCallback callback, String base) {
        // Does not use `base`; it forwards the fixed values 2 and 1 to an int-taking setBase
        // overload.
        setBase(callback, 2, 1);
    }

    @Override
    public void setBase(com.peldavex.sdk.video.common.SurfaceCreatedCallback callback, Weave dstMode) {
        super.setBase(callback, dstMode);
        surfaceCallback = callback;
        initViewSize();
        // Unlike the other overloads, this one also hands the engine a context.
        engine.setContext(getContext());
        engine.setWeave(dstMode);
        renderer = new VideoProxyRenderer();
        renderer.setSurfaceView(this);
        renderer.setReady();
        renderer.setViewMode(weaveMode);
        renderer.setSurfaceCreatedCallback(callback);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        // Instead of mapping a display mode, it reapplies the numeric mode already in the engine
        // to the new renderer.
        setMode(engine.getMode());
    }

    /**
     * Same setup sequence as the EDisplayMode overload, but it takes Weave and DisplayMode
     * directly, with no ordinal mapping and no null default for the weave.
     */
    public void setBase(com.peldavex.sdk.video.common.SurfaceCreatedCallback callback, DisplayMode mode, Weave weave) {
        surfaceCallback = callback;
        initViewSize();
        engine.setWeave(weave);
        renderer = new VideoProxyRenderer();
        renderer.setSurfaceView(this);
        renderer.setReady();
        renderer.setViewMode(weaveMode);
        renderer.setSurfaceCreatedCallback(callback);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        setDisplayMode(mode);
    }

    public static void createGTCTexture(int w, int h, int format,Context context){
    }
    private boolean paused;
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        MobAppAgent.onPauseV2(context2);
    }
    @Override
    public void onResume() {
        // With the EGL context preserved on pause, this gated request redraws the last state as
        // soon as the view resumes.
        super.onResume();
        paused = false;
        if (renderer != null && !getDelay()) {
            requestRender();
        }
        MobAppAgent.onResumeV2(context2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // PluginDataCache.reset is static, so it acts on the whole cache and not only on this
        // view's entry.
        PluginDataCache.reset();
        MobAppAgent.onExitV2(context2);
    }

    /**
     * Packs three channel indexes as decimal digits, e.g. (2,0,1) gives 2*100+0*10+1 = 201;
     * indexes above 9 would spill into the neighbouring digit.
     */
    public static int getRgbOrder(int rIndex, int gIndex, int bIndex)
    {
        return rIndex * 100 + gIndex * 10 + bIndex;
    }

    // Samples three frames of the video; 1 if most look side-by-side, -1 otherwise, 0 if it cannot be read
    public static int isSBS(FileDescriptor fd){
        int total = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap curbmp = null;
        long length = 0;
        try {
            mmr.setDataSource(fd);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and getFrameAtTime expects microseconds,
            // hence *1000. A missing duration makes Long.decode throw, which ends here with 0.
            length = Long.decode(duration) * 1000;
        } catch (Exception e) {
            Log.v(TAG, "Failed: "+ fd.toString() + " " + e.toString());
            releaseRetriever(mmr);
            return 0;
        }
        // Samples at 1/4, 2/4 and 3/4 of the length; a 60000 ms clip is probed at 15,000,000,
        // 30,000,000 and 45,000,000 µs.
        for(int i = 1; i <= 3; ++i){
            curbmp = mmr.getFrameAtTime( i * length / 4);
            if(curbmp != null){
                int side = curbmp.getWidth() >= curbmp.getHeight() ?
                        curbmp.getWidth() : curbmp.getHeight();
                // Scales the longest side down to 1024 and keeps the aspect ratio with integer
                // division; 3840x1080 becomes 1024x(1080*1024/3840) = 1024x288.
                if(side > 1024) {
                    int width = 1024;
                    int height = 1024;
                    if(curbmp.getWidth() > curbmp.getHeight()){
                        height = curbmp.getHeight() * width / curbmp.getWidth();
                    }
                    else{
                        width = curbmp.getWidth() * height / curbmp.getHeight();
                    }
                    curbmp = Bitmap.createScaledBitmap(curbmp, width, height, false);
                }
                // Each decoded frame casts one vote, +1 or -1. Frames that come back null cast
                // none.
                boolean rst = ImageSurfaceView.isSBS(curbmp);
                if( rst == true){
                    ++total;
                }
                else{
                    --total;
                }
                // Each frame's bitmap is recycled right after its vote, so at most one sampled
                // bitmap is held at a time.
                curbmp.recycle();
            }
        }
        releaseRetriever(mmr);

        // A tie gives -1. With one null frame and one vote each way, total is 0; with no decodable
        // frames at all, total is also 0 and the result is -1, not 0.
        if(total > 0) {
            return 1;//SBS
        }
        return -1;
    }

    /**
     * An exception from release is only logged, so the callers still return their result.
     */
    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            Log.v(TAG, "Release failed: " + e.toString());
        }
    }

    /**
     * Returns 0 when the file cannot be opened or its descriptor read; otherwise it returns the
     * descriptor overload's result.
     */
    public static int isSBS(String filepath) {

        int type = 0;
        try {
            FileInputStream in = new FileInputStream(filepath);
            FileDescriptor fd = in.getFD();
            type = isSBS(fd);
            in.close();
        }
        catch(FileNotFoundException ex){
            Log.v(TAG, "FileNotFoundException: "+ex );
            return type;
        }
        catch(IOException ex){
            Log.v(TAG,"IOException: " + ex);
            return type;
        }
        return type;
    }

    public void clearColor(boolean clear) {
        if (engine != null) {
            // The flag is stored through the engine's locked setting.
            engine.setLocked(clear);
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public void clearScreen(boolean clear)   {
        // Only true resets the static RendererBase.sharedIndex; false leaves it as it is and only
        // clears the engine flag.
        if (clear == true) {
            RendererBase.sharedIndex = 0;
        }
        engine.setPaused(clear);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public void setXYSwap(boolean xySwap) {
        // The swap flag lives in the engine's dirty bit. The redraw here skips the getDelay()
        // check.
        engine.setDirty(xySwap);
        if (renderer != null) {
            requestRender();
        }
    }

    public void setVRFOV(int vrfov) {
        engine.setBufferCount(vrfov);
    }

    public void setCameraDistortionCorrection(boolean distortion) {
        engine.setBusy(distortion);
    }

    public boolean getCameraDistortionCorrection() {
        return engine.isBusy();
    }

    public void setVR180CameraChanged(boolean vr180Changed) {
        engine.setLooping(vr180Changed);
    }

    public boolean getVR180CameraChanged() {
        return engine.isLooping();
    }

    public void setVR180Touch(float firstX,float firstY) {
        engine.setAnchor(firstX, firstY);
        // Requests a render without checking for a renderer or getDelay().
        requestRender();
    }

    public float getVR180TouchX() {
        return engine.getAnchorX();
    }

    public float getVR180TouchY() {
        return engine.getAnchorY();
    }

    public void    setIsPipe1Phone(boolean IsPipe1Phone)
    {
        // Static, so it changes the pipe choice for every WeaveRenderer, not only this view's.
        WeaveRenderer.useAltPipe = IsPipe1Phone;
    }

    public void sourceChanged(boolean visible) {
        engine.setVisible(visible);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public void setRotateAngle(RotateAngle ra) {
        // Stored in the engine first so that setVideoSize can reapply it to the renderer after a
        // relayout.
        engine.setRotateAngle(ra);
        if (renderer != null) {
            renderer.setRotation(ra);
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public Weave getFilmType() {
        return engine.getWeave();
    }

    public void setFilmType(Weave weave) {
        // The first setBase calls this before it creates the renderer, so at that point the weave
        // is only stored.
        engine.setWeave(weave);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public boolean getIsVideoPaused() {
        return videoPaused;
    }

    public void setIsVideoPaused(boolean videoPaused) {
        // Only while this is true do setFilmParam and setCameraParams request a redraw.
        this.videoPaused = videoPaused;
    }

    public boolean getSmoothEnable() {
        return engine.isSmooth();
    }

    public void setSmoothEnable(boolean smoothEnable) {
        engine.setSmooth(smoothEnable);
    }

    public float getSmoothStep() {
        return engine.getThreshold();
    }

    public void setSmoothStep(float smoothStep) {
        engine.setThreshold(smoothStep);
    }

    public int getSmoothMode() {
        return engine.getSyncOffset();
    }

    public void setSmoothMode(int smoothMode) {
        engine.setSyncOffset(smoothMode);
    }

    public RotateAngle getRotateAngle() {
        return engine.getRotateAngle();
    }

    public boolean getDelay() {
        // The gate checked by nearly every redraw in this class. It reads the engine's full-screen
        // flag, which is separate from setFullScreen.
        return engine.isFullScreen();
    }

    public void setDelay(boolean delay) {
        engine.setFullScreen(delay);
    }

    public void setScaleMode(ScaleMode mode) {
        engine.setScaleMode(mode);
        // Only the two ratio-full modes change the layout, MAX_FULL to non-full and MIN_FULL to
        // full; other modes are just stored. The later redraw ignores getDelay().
        switch (mode) {
            case SCALE_MODE_RATIO_MAX_FULL:
                setFullScreen(false);
                break;
            case SCALE_MODE_RATIO_MIN_FULL:
                setFullScreen(true);
                break;
            default:
                break;
        }
        if (renderer != null) {
            requestRender();
        }
    }

    public ScaleMode getScaleMode() {
        return engine.getScaleMode();
    }

    public boolean getXYSwap() {
        return engine.isDirty();
    }

    public void setScreenSize(int x, int y) {
        engine.setScreenSize(x, y);
    }

    public void setScreenHeight(int height) {
        engine.setScreenHeight(height);
    }

    public void setScreenWidth(int width) {
        engine.setScreenWidth(width);
    }

    public int getScreenHeight() {
        return engine.getScreenHeight();
    }

    public int getScreenWidth() {
        return engine.getScreenWidth();
    }


    public int getMode() {
        return engine.getMode();
    }

    @Override
    public void setMode(int mode) {
        // Numeric modes as getDisplayMode decodes them: 1 is 2D, 6 is VR, and any other value
        // counts as 3D.
        engine.setMode(mode);
        if (renderer != null) {
            renderer.setDisplayMode(mode);
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
        // For mode 1 the method returns before the debug log, so only non-2D modes are logged.
        if ( mode == 1) {
            return;
        }
        WZLog.d("3DPLUG", "setMode:" + debugFlag + "," + false);
    }

    @Override
    public void set2DDisparity(int disparity) {
        // A static field on ImageSurfaceView, so image views share the value.
        ImageSurfaceView.disparity = disparity;
    }

    public DisplayMode getDisplayMode() {
        // Derived from the numeric mode, while getEDisplayMode reads the engine's stored
        // DisplayMode, so the two can differ after a direct setMode call. For example, setMode(1)
        // makes this return M_2D whatever DisplayMode was stored.
        int mode = engine.getMode();
        if (mode == 1) {
            return DisplayMode.M_2D;
        } else if (mode == 6) {
            return DisplayMode.M_VR;
        }
        return DisplayMode.M_3D;
    }

    public FloatBuffer getVerticesBuffer(int direction) {
        // Vertices are stored in the engine's right-frame slot for each direction, texture
        // coordinates in the left-frame slot.
        return engine.getRightFrame(direction);
    }

    public void setVerticesBuffer(int direction, FloatBuffer vertices) {
        engine.setRightFrame(direction, vertices);
    }

    public FloatBuffer getTexCoordinateBuffer(int direction) {
        return engine.getLeftFrame(direction);
    }

    public void setTexCoordinateBuffer(int direction,
                                       FloatBuffer texCoordinateBuffer) {
        engine.setLeftFrame(direction, texCoordinateBuffer);
    }

    public ShortBuffer getIndicesBuffer() {
        return engine.getIndexBuffer();
    }

    public void setIndicesBuffer(ShortBuffer shorts) {
        engine.setIndexBuffer(shorts);
    }

    public int getNumIndices() {
        // The index count is kept in the engine's buffer-size slot.
        return engine.getBufferSize();
    }

    public void setNumIndices(int vertexNum) {
        engine.setBufferSize(vertexNum);
    }

    public static int getRGBOrder(int order) {
        // Codes outside 1-6 give 12, which equals getRgbOrder(0,1,2), the same as code 1.
        int result = 12;
        switch (order) {
            case 1:
                // This numbering differs from setRGBOrder(int): code 3 here packs 201, while
                // setRGBOrder(3) sets positions (1,0,2).
                result = getRgbOrder(0, 1, 2);
                break;
            case 2:
                result = getRgbOrder(0, 2, 1);
                break;
            case 3:
                result = getRgbOrder(2, 0, 1);
                break;
            case 4:
                result = getRgbOrder(2, 1, 0);
                break;
            case 5:
                result = getRgbOrder(1, 0, 2);
                break;
            case 6:
                result = getRgbOrder(1, 2, 0);
                break;
        }
        return result;
    }

    @Override
    public void setRGBMode(int mode) {
        // Modes come in pairs (0,1), (2,3), (4,5), (6,7) that share an RGB order. The even mode
        // uses display index 0, the odd mode index 1 and swaps the A and B vectors; mode 0 sets
        // A=(0.5,0.5), B=(0.5,-0.5), while mode 1 sets B=(0.5,0.5), A=(0.5,-0.5).
        switch (mode) {
            case 0:
                setRGBOrder(1);
                engine.setDisplayIndex(0);
                engine.setVectorA(0.5f, 0.5f);
                engine.setVectorB(0.5f, -0.5f);
                break;
            case 1:
                setRGBOrder(1);
                engine.setDisplayIndex(1);
                engine.setVectorB(0.5f, 0.5f);
                engine.setVectorA(0.5f, -0.5f);
                break;
            case 2:
                setRGBOrder(6);
                engine.setDisplayIndex(0);
                engine.setVectorA(0.5f, 0.5f);
                engine.setVectorB(-0.5f, 0.5f);
                break;
            case 3:
                setRGBOrder(6);
                engine.setDisplayIndex(1);
                engine.setVectorB(0.5f, 0.5f);
                engine.setVectorA(-0.5f, 0.5f);
                break;
            case 4:
                setRGBOrder(2);
                engine.setDisplayIndex(0);
                engine.setVectorA(-0.5f, -0.5f);
                engine.setVectorB(0.5f, -0.5f);
                break;
            case 5:
                setRGBOrder(2);
                engine.setDisplayIndex(1);
                engine.setVectorB(-0.5f, -0.5f);
                engine.setVectorA(0.5f, -0.5f);
                break;
            case 6:
                setRGBOrder(4);
                engine.setDisplayIndex(0);
                engine.setVectorA(-0.5f, -0.5f);
                engine.setVectorB(-0.5f, 0.5f);
                break;
            case 7:
                setRGBOrder(4);
                engine.setDisplayIndex(1);
                engine.setVectorB(-0.5f, -0.5f);
                engine.setVectorA(-0.5f, 0.5f);
                break;
            // Modes 8-11 and the default change the order and index but leave vectors A and B as
            // they were.
            case 8:
                setRGBOrder(3);
                engine.setDisplayIndex(0);
                break;
            case 9:
                setRGBOrder(3);
                engine.setDisplayIndex(1);
                break;
            case 10:
                setRGBOrder(5);
                engine.setDisplayIndex(0);
                break;
            case 11:
                setRGBOrder(5);
                engine.setDisplayIndex(1);
                break;
            default:
                setRGBOrder(1);
                engine.setDisplayIndex(0);
                break;
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public void setRGBOrder(int order) {
        // Codes outside 1-6 leave the positions unchanged but still reach the redraw request
        // below.
        switch (order) {
            case 1:
                engine.setPosition(0, 1, 2);
                break;
            case 2:
                engine.setPosition(0, 2, 1);
                break;
            case 3:
                engine.setPosition(1, 0, 2);
                break;
            case 4:
                engine.setPosition(1, 2, 0);
                break;
            case 5:
                engine.setPosition(2, 0, 1);
                break;
            case 6:
                engine.setPosition(2, 1, 0);
                break;
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public void setRGBOrder(Order glor) {
        // Any value other than RGB or BGR leaves the engine's order unchanged.
        if (glor == Order.RGB) {
            engine.setOrder(0);
        } else if (glor == Order.BGR) {
            engine.setOrder(1);
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    public SourceType getSourceType() {
        return engine.getSourceType();
    }

    @Override
    public void setSourceType(ESourceType type) {
        SourceType srcType;
        // Maps by constant name; every unlisted type falls back to SRC_TYPE_NORMAL.
        switch (type) {
            case SRC_TYPE_SBS_HALF:
                srcType = SourceType.SRC_TYPE_SBS_HALF;
                break;
            case SRC_TYPE_SBS_FULL:
                srcType = SourceType.SRC_TYPE_SBS_FULL;
                break;
            case SRC_TYPE_TB_HALF:
                srcType = SourceType.SRC_TYPE_TB_HALF;
                break;
            case SRC_TYPE_TB_FULL:
                srcType = SourceType.SRC_TYPE_TB_FULL;
                break;
            case SRC_TYPE_SBS_RL:
                srcType = SourceType.SRC_TYPE_SBS_RL;
                break;
            case SRC_TYPE_SBS_RL_FULL:
                srcType = SourceType.SRC_TYPE_SBS_RL_FULL;
                break;
            case SRC_TYPE_BT:
                srcType = SourceType.SRC_TYPE_BT;
                break;
            case SRC_TYPE_SK9:
                srcType = SourceType.SRC_TYPE_SK9;
                break;
            case SRC_TYPE_VR180:
                srcType = SourceType.SRC_TYPE_VR180;
                break;
            default:
                srcType = SourceType.SRC_TYPE_NORMAL;
                break;
        }
        setSourceType(srcType);
    }

    public void setSourceType(SourceType srcType) {
        engine.setSourceType(srcType);
        if (renderer != null){
            // The scale is read before setFullScreen(false) and reapplied afterwards through
            // setfScale, so the zoom in effect before the source change carries over.
            float breakScale = engine.getScaleY();
            setFullScreen(false);
            setfScale(breakScale);
            if(!getDelay()) {
                requestRender();
            }
        }
    }

    public ViewPoint getViewPoint() {
        // Only the subpixel weave reports the stored viewpoint. Other weaves derive it from the
        // numeric mode: mode 2 gives VP01, and everything else, including 2D mode 1, gives VP02.
        if (engine.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            return engine.getViewPoint();
        } else if (engine.getMode() == 2) {
            return ViewPoint.VP01;
        } else {
            return ViewPoint.VP02;
        }
    }

    @Override
    public void setViewPoint(EViewPoint point) {
        ViewPoint vp;
        // Every value except VP01 becomes VP02.
        switch (point) {
            case VP01:
                vp = ViewPoint.VP01;
                break;
            default:
                vp = ViewPoint.VP02;
                break;
        }
        setViewPoint(vp);
    }

    public void setViewPoint(ViewPoint vp) {
        // With the subpixel weave the viewpoint is only stored. With INTERLACE or OLED_INTERLANCE
        // it is stored and, in 3D, also picks mode 2 for VP01 or 3 otherwise. With any other weave
        // the call does nothing.
        if (engine.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            engine.setViewPoint(vp);
            if (renderer != null && !getDelay()) {
                requestRender();
            }
        } else if (engine.getWeave() == Weave.INTERLACE || engine.getWeave() == Weave.OLED_INTERLANCE) {
            engine.setViewPoint(vp);
            if (engine.getDisplayMode() == DisplayMode.M_3D) {
                setMode(vp == ViewPoint.VP01 ? 2 : 3);
            }
            if (renderer != null && !getDelay()) {
                requestRender();
            }
        }
    }

    @Override
    public void setOrientation(com.peldavex.sdk.common.EOrientation orient) {
        int value = 0;
        // Writes "rlport" as "0"-"3", e.g. portrait gives "1"; an orientation not listed returns
        // without writing.
        switch (orient) {
            case ORIENTATION_LANDSCAPE:
                value = 0;
                break;
            case ORIENTATION_PORTRAIT:
                value = 1;
                break;
            case ORIENTATION_REVERSE_LANDSCAPE:
                value = 2;
                break;
            case ORIENTATION_REVERSE_PORTRAIT:
                value = 3;
              setParam("rlport", String.valueOf(value));
              return;
            default:
                return;
        }
        setParam("rlport", String.valueOf(value));
    }

    @Override
    public void setDisplayMode(com.peldavex.sdk.common.EDisplayMode mode) {
        DisplayMode dm;
        // M_VR and any unlisted mode both map to M_VR, whereas getEDisplayMode maps unlisted
        // values to M_2D.
        switch (mode) {
            case M_2D:
                dm = DisplayMode.M_2D;
                break;
            case M_3D:
                dm = DisplayMode.M_3D;
                break;
            case M_VR:
            default:
                dm = DisplayMode.M_VR;
                break;
        }
        setDisplayMode(dm);
    }

    @Override
    public com.peldavex.sdk.common.EDisplayMode getEDisplayMode(){
        com.peldavex.sdk.common.EDisplayMode  edm;
        switch(engine.getDisplayMode()){
            case M_2D:
                edm = com.peldavex.sdk.common.EDisplayMode.M_2D;
                break;
            case M_3D:
                edm = com.peldavex.sdk.common.EDisplayMode.M_3D;
                break;
            case M_VR:
                edm = com.peldavex.sdk.common.EDisplayMode.M_VR;
                break;
            default:
                edm = com.peldavex.sdk.common.EDisplayMode.M_2D;
                break;
        }
        return  edm;
    }

    @Override
    public void setCenterView(float wztecv) {
        Log.d("DHL", "Video centerView: " + wztecv);
        // Goes through setFilmParam, so the new value is redrawn only while the video is marked
        // paused.
        setFilmParam(FilmParam.ctview, Float.toString(wztecv));
    }

    @Override
    public void setPitch(float wztepitch) {
        setFilmParam(FilmParam.pitch, Float.toString(wztepitch));
    }

    @Override
    public void setSlant(float wztesc) {
        setFilmParam(FilmParam.slant, Float.toString(wztesc));
    }

    public void setDisplayMode(DisplayMode mode) {
        // The previous mode is read before it is overwritten, because the smoothing adjustments
        // below depend on the transition.
        DisplayMode dmOld = engine.getDisplayMode();
        engine.setDisplayMode(mode);
        if( mode == DisplayMode.M_2D) {
            setMode(1);
            // Only a direct 3D-to-2D switch with smoothing on sets smooth mode 2 and the static
            // Weave2DRenderer.offset to 1.0; 2D-to-3D sets mode 1 and offset 0.0. Switches through
            // VR adjust neither.
            if (getSmoothEnable() && dmOld == DisplayMode.M_3D) {
                setSmoothMode(2);
                Weave2DRenderer.offset = 1.0f;
            }
        } else if (mode == DisplayMode.M_VR) {
            setMode(6);
        } else {
            // The 3D numeric mode follows the stored viewpoint: VP01 gives 2 and anything else
            // gives 3.
            if(engine.getViewPoint() == ViewPoint.VP01){
                setMode(2);
            } else {
                setMode(3);
            }
            if (getSmoothEnable() && dmOld == DisplayMode.M_2D) {
                setSmoothMode(1);
                Weave2DRenderer.offset = 0.0f;
            }
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public void setParam(String key, String val) {
        super.setParam(key, val);
    }

    @Override
    public String getParam(String key) {
        return super.getParam(key);
    }

    @Override
    public void setCameraXY(float x, float y) {
        // The camera position is stored in the engine; the renderer gets it only through the gated
        // redraw.
        engine.setCameraPosition(x, y);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public void weavingImage(int iw, int ih, Bitmap bitmap) {	}

    @Override
    public void weavingImage(int iw, int ih, Bitmap left, Bitmap right) {	}

    @Override
    public void weavingImage(String imagepath) {	}

    public String getVersion() {
        return getSDKVersion();
    }

    public String getVendorName() {
        return vendorInfo.channelId;
    }

    public String getVendor() {
        return vendorInfo.filmId;
    }


    public SurfaceTexture getSurfaceTexture() {
        // Needs setBase to have run, because it dereferences renderer directly.
        return renderer.getSurfaceTexture();
    }

    public int getSurfaceHeight() {
        // Both surface sizes come from the engine's view values, so they reflect whatever size the
        // engine last recorded.
        return engine.getViewY();
    }

    public int getSurfaceWidth() {
        return engine.getViewX();
    }

    public long getDeltaFrameTime()
    {
        // Both frame statistics report 0 until setBase has created a renderer.
        if (renderer != null)
        {
            return renderer.getFrameDelta();
        }
        return 0;
    }

    public float getffps()
    {
        if (renderer != null)
        {
            return renderer.getFps();
        }
        return 0;
    }

    @Override
    public int getRenderType() {
        // Needs a renderer. It overwrites any value from setWeaveMode with the renderer's current
        // view mode and copies it to the engine's vod level.
        weaveMode = renderer.getViewMode();
        engine.setVodLevel(weaveMode);
        return weaveMode;
    }

    /**
     * Defaults to 0 and is passed to the renderer only inside setBase.
     */
    private int weaveMode;

    @Override
    public void setWeaveMode(int weaveMode) {
        this.weaveMode = weaveMode;
    }

    public void setWeaveNine(int camType){
        // Only 0-8 is accepted; it writes the same value into every slot of both static arrays,
        // which affects all WeaveRenderer instances. Out-of-range values do nothing.
        if(camType  >= 0 && camType <= 8)
            for (int updIndex = 0; updIndex < WeaveRenderer.pipeViewsA.length; updIndex++) {
                WeaveRenderer.pipeViewsA[updIndex] = camType;
                WeaveRenderer.pipeViewsB[updIndex] = camType;
            }
    }

    /**
     * Before setBase only the stored state changes, since renderer is null.
     */
    @Override
    public void setFullScreen(boolean full) {
        super.setFullScreen(full);
        if (renderer != null) {
            // setScaleMode and setSourceType reach the renderer's layout through this call.
            renderer.updateLayout(full);
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public void setRendererViewSize(int width, int height) {
        super.setRendererViewSize(width, height);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public void setScale(boolean isScale) {
        super.setScale(isScale);
        if (renderer != null) {
            // Only this refresh path gets the boolean; setfScale sends a numeric zoom instead.
            renderer.refreshLayout(isScale);
        }
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public void setfScale(float scale) {
        super.setfScale(scale);
        // Requires setBase to have run, because setZoom is called on renderer directly.
        renderer.setZoom(scale);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public void setVideoSize(int w, int h) {
        // Sets the delay flag before anything else, so from now on the gated setters stop
        // requesting renders until setDelay(false) is called.
        setDelay(true);
        // Repeating the current size only sets the flag. For example, after 1920x1080, a second
        // call with 1920x1080 skips the pause, relayout and rotation.
        if ( w != engine.getWidth() || h != engine.getHeight()) {
            engine.setPaused(true);
            super.setVideoSize(w, h);
            renderer.updateLayout(false);
            // A relayout can drop the rotation, so any angle other than 0 is pushed to the
            // renderer again.
            if (engine.getRotateAngle() != RotateAngle.RA_RIGHT_0) {
                renderer.setRotation(engine.getRotateAngle());
            }
            if (renderer != null) {
                requestRender();
            }
        }
    }

    public void setPortrait(int portType) {
        engine.setPortType(portType);
        if (renderer != null && !getDelay()) {
            requestRender();
        }
    }

    @Override
    public int[] getLocationOnScreen() {
        // Returns the engine's video size array, not the view's position on screen.
        return engine.getVideoSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Only callbacks that extend BaseSurfaceCallback are told the surface is gone; other
        // callback types get no notice.
        if (surfaceCallback != null && surfaceCallback instanceof BaseSurfaceCallback) {
            ((BaseSurfaceCallback) surfaceCallback).destoryed();
        }
    }

    public void setFilmParam(FilmParam key, String val) {
        engine.setFilmParam(key, val);
        // Unlike most setters, this one redraws only while the video is marked paused, as well as
        // requiring a renderer and getDelay() false.
        if (renderer != null && getIsVideoPaused() && !getDelay()) {
            requestRender();
        }
    }

    public void setCameraParams(double[] arr_mtx) {
        // A single matrix is passed with a null second matrix.
        setCameraParams(arr_mtx, null);
    }

    public void setCameraParams(double[] arr_mtxR, double[] arr_mtxT) {
        // Both arrays go to the engine as given; the redraw follows the same paused-only rule as
        // setFilmParam.
        engine.setCoefficients(arr_mtxR, arr_mtxT);
        if (renderer != null && getIsVideoPaused() && !getDelay()) {
            requestRender();
        }
    }
}
