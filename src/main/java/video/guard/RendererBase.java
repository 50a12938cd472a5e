/*
 * Base GL renderer that owns the external video texture and turns the video size, rotation and
 * source layout into a viewport rectangle stored in the shared config. It draws frames through the
 * subclass hook drawScene. onSurfaceCreated calls initRenderer and createTexture, and
 * onSurfaceChanged records the view size and recomputes the layout. onFrameAvailable marks a new
 * frame and requests a render; onDrawFrame then latches that frame into the texture and sets the
 * viewport before calling drawScene. createRenderer picks the subclass from the configured weave,
 * and state is shared through the PlayerConfig singleton and static fields of BaseGlRenderer.
 */
package video.guard;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.common.BaseSurfaceCallback;
import com.peldavex.sdk.video.common.SurfaceCreatedCallback;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.RotateAngle;
import com.peldavex.sdk.video.consts.ScaleMode;
import com.peldavex.sdk.video.consts.SourceType;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class RendererBase implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    public static int sharedIndex = 0;
    static float defaultAspectRatio = 0.75F;
    protected Context context;
    /**
     * Set on the frame-available thread and cleared on the GL thread, always under this object's
     * lock.
     */
    protected boolean frameAvailable = false;
    protected long frameDelta = 0L;
    protected GLSurfaceView glSurfaceView = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Whole-surface rectangle from the last onSurfaceChanged; null until then.
     */
    private int[] fullViewport = null;
    private long lastFrameTime = 0L;
    protected PlayerConfig config;
    /**
     * offsetX, offsetY, scaledWidth and scaledHeight hold the rectangle last computed by
     * computeViewport, which applyZoom scales about its centre.
     */
    private int offsetX;
    private int offsetY;
    private int scaledWidth;
    private int scaledHeight;
    protected SurfaceTexture surfaceTexture;
    protected SurfaceCreatedCallback surfaceCreatedCallback;

    public RendererBase() {
        this.config = PlayerConfig.getInstance("wz_media", false);
        this.offsetX = 0;
        this.offsetY = 0;
        this.scaledWidth = 0;
        this.scaledHeight = 0;
    }

    /**
     * Throws on any pending GL error and names the step, so texture setup fails at the call that
     * caused the error.
     */
    private static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Fits a video of xRatio by yRatio into the view. Mode 6 with a side-by-side or top-bottom
     * source only sets a horizontal scale and returns. Every other case computes an offset
     * rectangle and stores it as the config dimensions.
     */
    private void computeViewport(boolean fill, float xRatio, float yRatio) {
        SourceType svt = this.config.getSourceType();
        int dispMode = this.config.getMode();
        switch (svt) {
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_RL_FULL:
            case SRC_TYPE_SBS_FULL_2DZ:
                // In M_3D or M_2D display mode a full-width side-by-side frame halves the width,
                // so one eye's image is fitted. Other display modes keep the full width unless
                // mode 6 returns early.
                if (DisplayMode.M_3D != this.config.getDisplayMode() && DisplayMode.M_2D != this.config.getDisplayMode()) {
                    if (dispMode == 6) {
                        if (fill) {
                            // Example: view 1920 by 1080 and video 3840 by 1080 gives rat = 960 ×
                            // 1080 × 2 / 3840 / 1080 = 0.5, so scaleX becomes 2.
                            float rat = this.viewWidth * 0.5F * yRatio * 2.0F / xRatio / (float) this.viewHeight;
                            this.config.setScaleX(1.0F / rat);
                        } else {
                            this.config.setScaleX(1.0F);
                        }

                        return;
                    }
                    break;
                } else {
                    xRatio *= 0.5F;
                    break;
                }
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_2DZ:
                if (dispMode == 6) {
                    if (fill) {
                        // Example: view 1920 by 1080 and a half side-by-side video 1920 by 1080
                        // gives rat = 960 × 1080 / 1920 / 1080 = 0.5, so scaleX = 2; without fill
                        // scaleX stays 1.
                        float rat = this.viewWidth * 0.5F * yRatio / xRatio / (float) this.viewHeight;
                        this.config.setScaleX(1.0F / rat);
                    } else {
                        this.config.setScaleX(1.0F);
                    }

                    return;
                }
                break;
            case SRC_TYPE_TB_FULL:
                if (DisplayMode.M_3D != this.config.getDisplayMode() && DisplayMode.M_2D != this.config.getDisplayMode()) {
                    if (dispMode == 6) {
                        if (fill) {
                            // The top-bottom full case multiplies by 0.5 where the side-by-side
                            // full case multiplies by 2, so for the same numbers rat is a quarter
                            // of the side-by-side value.
                            float rat = this.viewWidth * 0.5F * yRatio * 0.5F / xRatio / (float) this.viewHeight;
                            this.config.setScaleX(1.0F / rat);
                        } else {
                            this.config.setScaleX(1.0F);
                        }

                        return;
                    }
                    break;
                } else {
                    yRatio *= 0.5F;
                    break;
                }
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_BT:
                if (dispMode == 6) {
                    if (fill) {
                        float rat = this.viewWidth * 0.5F * yRatio / xRatio / (float) this.viewHeight;
                        this.config.setScaleX(1.0F / rat);
                    } else {
                        this.config.setScaleX(1.0F);
                    }

                    return;
                }
                break;
            default:
                break;
        }

        // The rectangle starts as the whole view with scaleY 1. The branches below shrink one side
        // to keep the aspect ratio, or, with fill, grow one side past the view and record the
        // growth in scaleY.
        this.offsetY = 0;
        this.offsetX = 0;
        this.scaledWidth = this.viewWidth;
        this.scaledHeight = this.viewHeight;
        this.config.setScaleY(1.0F);
        int vw = this.viewWidth;
        int vh = this.viewHeight;
        float vScale = (float) vh * xRatio;
        float hScale = (float) vw * yRatio;
        // Comparing vh·xRatio with vw·yRatio asks whether the video is relatively wider than the
        // view. Example: view 1080 by 1920 and video 1920 by 1080 give 3,686,400 ≥ 1,166,400.
        // Without fill the height then becomes 1080 × 1080 / 1920 = 607 and offsetY = (1920 − 607)
        // / 2 = 656.
        if (vw < vh) {
            if (vScale >= hScale) {
                // With fill the same example widens to 1920 × 1920 / 1080 = 3413 pixels, giving
                // offsetX = (1080 − 3413) / 2 = −1166 and scaleY ≈ 3.16.
                if (fill) {
                    this.scaledWidth = (int) ((float) vh * xRatio / yRatio);
                    this.offsetX = (vw - this.scaledWidth) / 2;
                    this.config.setScaleY(1.0F * (float) this.scaledWidth / (float) vw);
                } else {
                    this.scaledHeight = (int) ((float) vw * yRatio / xRatio);
                    this.offsetY = (vh - this.scaledHeight) / 2;
                }
            } else if (fill) {
                this.scaledHeight = (int) ((float) vw * yRatio / xRatio);
                this.offsetY = (vh - this.scaledHeight) / 2;
                this.config.setScaleY(1.0F * (float) this.scaledHeight / (float) vh);
            } else {
                this.scaledWidth = (int) ((float) vh * xRatio / yRatio);
                this.offsetX = (vw - this.scaledWidth) / 2;
            }
        } else if (vScale >= hScale) {
            if (fill) {
                this.scaledWidth = (int) ((float) vh * xRatio / yRatio);
                this.offsetX = (vw - this.scaledWidth) / 2;
                this.config.setScaleY(1.0F * (float) this.scaledWidth / (float) vw);
            } else {
                this.scaledHeight = (int) ((float) vw * yRatio / xRatio);
                this.offsetY = (vh - this.scaledHeight) / 2;
            }
        } else if (fill) {
            this.scaledHeight = (int) ((float) vw * yRatio / xRatio);
            this.offsetY = (vh - this.scaledHeight) / 2;
            this.config.setScaleY(1.0F * (float) this.scaledHeight / (float) vh);
        } else {
            this.scaledWidth = (int) ((float) vh * xRatio / yRatio);
            this.offsetX = (vw - this.scaledWidth) / 2;
        }

        // The mode-6 early returns above leave the previous dimensions in place.
        this.config.setDimensions(new int[]{this.offsetX, this.offsetY, this.scaledWidth, this.scaledHeight});
    }

    /**
     * Reads the weave from the shared config, so the config must be set up before the surface is
     * created. Slant weaves get FrameRouter, the subpixel interlace weave gets FrameRouterLite,
     * and anything else gets PlainInterlaceRenderer.
     */
    public static RendererBase createRenderer() {
        PlayerConfig pc = PlayerConfig.getInstance("wz_media", false);
        Weave sst = pc.getWeave();
        switch (sst) {
            case SLANT:
            case SLANT_PLUG:
            case OLEDX_SLANT:
            case OLEDX_SLANT_PLUG:
            case RGBW_SLANT:
            case RGBW_SLANT_PLUG:
                return new FrameRouter();
            case INTERLACE_SUBPIXEL:
                return new FrameRouterLite();
            case OLED_SLANT:
            case OLED_SLANT_PLUG:
                // Raises a static flag on VideoSurfaceView, then returns the same router as the
                // other slant weaves.
                VideoSurfaceView.useOLED = true;
                return new FrameRouter();
            default:
                return new PlainInterlaceRenderer();
        }
    }

    /**
     * Must run on the GL thread with a current context. The new texture name goes into the static
     * BaseGlRenderer.surfaceTextureId, and a fresh SurfaceTexture is bound to it with this object
     * as frame listener. Any earlier SurfaceTexture is released first.
     */
    public final void createTexture() {
        int[] arr = new int[1];
        if (BaseGlRenderer.surfaceTextureId >= 0) {
            GLES20.glDeleteTextures(1, arr, 0);
        }

        GLES20.glGenTextures(1, arr, 0);
        GLES20.glBindTexture(36197, arr[0]);
        BaseGlRenderer.surfaceTextureId = arr[0];
        checkGlError("glBindTexture mTextureID");
        GLES20.glTexParameteri(36197, 10240, 9729);
        GLES20.glTexParameteri(36197, 10241, 9729);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        checkGlError("glTexParameteri mTextureID");
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

        this.surfaceTexture = new SurfaceTexture(BaseGlRenderer.surfaceTextureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Scales the last fitted rectangle by rv about its centre. Example: 1080 by 607 at (0, 656)
     * with rv 2 gives {−540, 352, 2160, 1214}. A result of zero or negative size leaves the
     * dimensions untouched.
     */
    public final void applyZoom(float rv) {
        int sw = (int) ((float) this.scaledWidth * rv);
        int sh = (int) ((float) this.scaledHeight * rv);
        if (sw > 0 && sh > 0) {
            int cx = this.offsetX + this.scaledWidth / 2;
            int cy = this.offsetY + this.scaledHeight / 2;
            this.config.setDimensions(new int[]{cx - sw / 2, cy - sh / 2, sw, sh});
        }
    }

    public final void setDisplayMode(int displayMode) {
        this.config.setMode(displayMode);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setSurfaceView(GLSurfaceView surfaceView) {
        this.glSurfaceView = surfaceView;
    }

    public final void setSurfaceCreatedCallback(SurfaceCreatedCallback callback) {
        this.surfaceCreatedCallback = callback;
    }

    /**
     * Swaps width and height for 90 and 270 degree turns so the fit uses the rotated video; fill
     * is never applied here.
     */
    public final void setRotation(RotateAngle rotateAngle) {
        float width = this.config.getWidth();
        float height = this.config.getHeight();
        switch (rotateAngle) {
            case RA_RIGHT_90:
            case RA_RIGHT_270:
                this.computeViewport(false, height, width);
                break;
            default:
                this.computeViewport(false, width, height);
        }

    }

    public final void updateLayout(boolean fill) {
        float width = this.config.getWidth();
        float height = this.config.getHeight();
        switch (this.config.getRotateAngle()) {
            case RA_RIGHT_90:
            case RA_RIGHT_270:
                this.computeViewport(fill, height, width);
                break;
            default:
                this.computeViewport(fill, width, height);
        }

    }

    public final SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    /**
     * Without forceFill the fitted rectangle is zoomed by config width over scaled width, so the
     * drawn width equals the config width in pixels. For example, 1920 over 1080 gives a zoom of
     * about 1.78.
     */
    public final void refreshLayout(boolean forceFill) {
        this.updateLayout(false);
        if (!forceFill) {
            float realZoom = this.config.getWidth();
            if (this.scaledWidth != 0) {
                float zoom = realZoom / (float) this.scaledWidth;
                this.applyZoom(zoom);
            }
        }

    }

    public final int getMode() {
        return this.config.getMode();
    }

    public abstract void drawScene();

    public abstract void initRenderer();

    @Override
    public void onDrawFrame(GL10 unused) {
        // updateTexImage must run on the GL thread, so the flag set by onFrameAvailable is only
        // read and cleared here, under the same lock. The transform matrix goes into the static
        // BaseGlRenderer.stMatrix.
        synchronized (this) {
            if (this.frameAvailable) {
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(BaseGlRenderer.stMatrix);
                this.frameAvailable = false;
            }
        }

        if (this.config.isPaused()) {
            GLES20.glClear(16384);
        } else {
            // In min-max-full scale mode the whole surface replaces any fitted or zoomed rectangle
            // every frame.
            if (this.config.getScaleMode() == ScaleMode.SCALE_MODE_MIN_MAX_FULL) {
                this.config.setDimensions(this.fullViewport);
            }

            // VR display always uses the whole view and ignores the stored dimensions. A stored
            // array of any length other than four leaves the current viewport.
            if (this.config.getDisplayMode() == DisplayMode.M_VR) {
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
            } else {
                int[] vps = this.config.getDimensions();
                if (vps != null && vps.length == 4) {
                    GLES20.glViewport(vps[0], vps[1], vps[2], vps[3]);
                }
            }

            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            this.drawScene();
        }
    }

    /**
     * Called when a decoded frame arrives. The arrival clears the paused and full-screen flags, so
     * drawing resumes, and asks the view to render. frameDelta is the time since the previous
     * arrival, which on the first call is the full clock value.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture st) {
        long currentTime = System.currentTimeMillis();
        this.frameDelta = currentTime - this.lastFrameTime;
        this.lastFrameTime = currentTime;
        WZLog.d("RendererBase", "onFrameAvailable delta: " + this.frameDelta);
        this.frameAvailable = true;
        if (this.config.isPaused()) {
            this.config.setPaused(false);
        }

        if (this.config.isFullScreen()) {
            this.config.setFullScreen(false);
        }

        if (this.glSurfaceView != null) {
            this.glSurfaceView.requestRender();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Stores the new size before anything below reads viewWidth and viewHeight.
        this.config.setView(width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        this.fullViewport = new int[]{0, 0, width, height};
        // Recompute the layout while keeping the current zoom
        float zoom = this.config.getScaleY();
        this.updateLayout(false);
        // updateLayout(false) leaves scaleY at 1 in the general path, so the saved value is
        // written back and reapplied as the zoom factor.
        this.config.setScaleY(zoom);
        this.applyZoom(zoom);

        if (this.surfaceCreatedCallback != null && this.surfaceCreatedCallback instanceof BaseSurfaceCallback) {
            ((BaseSurfaceCallback) this.surfaceCreatedCallback).changed();
        }

        // A rotated video is fitted again with swapped sides, replacing the rectangle just zoomed.
        if (this.config.getRotateAngle() != RotateAngle.RA_RIGHT_0) {
            this.setRotation(this.config.getRotateAngle());
        }

        if (this.glSurfaceView != null) {
            // Needs the context from setContext whenever a surface view is set. It records the
            // physical screen size and writes the view's on-screen position into the config's
            // video size array.
            WindowManager wm = (WindowManager) this.context.getSystemService("window");
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            this.config.setScreenSize(size.x, size.y);
            this.glSurfaceView.getLocationOnScreen(this.config.getVideoSize());
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("WZ3D", "onSurfaceCreated");
        this.initRenderer();
        // FrameRouter instances skip the blending, clear colour and view matrix setup.
        boolean frameRouter = this instanceof FrameRouter;
        if (!frameRouter) {
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        }

        this.createTexture();
        if (!frameRouter) {
            Matrix.setLookAtM(BaseGlRenderer.viewMatrix, 0, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        }

        // Drops any frame flagged before the new texture existed.
        synchronized (this) {
            this.frameAvailable = false;
        }

        // Waits 50 ms before telling the callback that the surface exists.
        if (this.surfaceCreatedCallback != null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            this.surfaceCreatedCallback.created();
        }
    }
}
