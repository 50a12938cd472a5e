/*
 * GLSurfaceView renderer that builds the concrete RendererBase when the surface is created and
 * forwards drawing, resizing and layout calls to it, while measuring frame intervals and frame
 * rate. Until onSurfaceCreated runs, the forwarding setters do nothing except setDisplayMode,
 * whose value is kept and applied to the new renderer. Each new surface gets a new renderer, so
 * state held in the old one is dropped.
 */
package video.guard;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.stat.MobAppAgent;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.common.SurfaceCreatedCallback;
import com.peldavex.sdk.video.consts.RotateAngle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoProxyRenderer implements GLSurfaceView.Renderer {
    /**
     * Start time of the latest draw, shared across instances.
     */
    public static long lastFrameTimestamp = 0L;
    protected long frameDelta = 0L;
    private long prevTimestamp = 0L;
    /**
     * fpsWindowStart and frameCountAcc count frames in the current window of at least one second.
     */
    private long fpsWindowStart = 0L;
    private float frameCountAcc = 0.0F;
    private float fps = 0.0F;
    private int viewMode;
    private RendererBase renderer;
    private SurfaceCreatedCallback surfaceCreatedCallback;
    private PlayerConfig config;
    private int displayMode;
    private GLSurfaceView glSurfaceView;
    private int pendingState;

    public VideoProxyRenderer() {
        this.config = PlayerConfig.getInstance("wz_media", false);
    }

    public final void setReady() {
        this.pendingState = 2;
    }

    public final void setZoom(float rv) {
        if (this.renderer != null) {
            this.renderer.applyZoom(rv);
        }

    }

    public final void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (this.renderer != null) {
            this.renderer.setDisplayMode(displayMode);
        }

    }

    public final void setSurfaceView(GLSurfaceView surfaceView) {
        this.glSurfaceView = surfaceView;
    }

    public final void setSurfaceCreatedCallback(SurfaceCreatedCallback callback) {
        this.surfaceCreatedCallback = callback;
    }

    public final void setRotation(RotateAngle rotateAngle) {
        if (this.renderer != null) {
            this.renderer.setRotation(rotateAngle);
        }

    }

    public final void updateLayout(boolean fill) {
        if (this.renderer != null) {
            this.renderer.updateLayout(fill);
        }

    }

    public final SurfaceTexture getSurfaceTexture() {
        return this.renderer != null ? this.renderer.getSurfaceTexture() : null;
    }

    public final void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public final void refreshLayout(boolean ffull) {
        if (this.renderer != null) {
            this.renderer.refreshLayout(ffull);
        }

    }

    public final int getViewMode() {
        return this.viewMode;
    }

    public final long getFrameDelta() {
        return this.frameDelta;
    }

    public final float getFps() {
        return this.fps;
    }

    @Override
    public final void onDrawFrame(GL10 unused) {
        long currentFrameTime = System.currentTimeMillis();
        lastFrameTimestamp = currentFrameTime;
        WZLog.d("DHL", "VideoProxyRenderer onDrawFrame.");
        // Recompute the frame rate once per second
        if (currentFrameTime >= this.fpsWindowStart + 1000L) {
            this.fps = 1000.0F * this.frameCountAcc / (float) (currentFrameTime - this.fpsWindowStart);
            this.frameCountAcc = 0.0F;
            this.fpsWindowStart = currentFrameTime;
            WZLog.d("VideoProxyRenderer", "fps: " + this.fps);
        }

        if (this.renderer != null) {
            this.renderer.onDrawFrame(unused);
        }

        // The delta uses the time taken before the delegate draw, so it measures start to start.
        // The first value is the whole clock reading, since prevTimestamp starts at 0.
        this.frameDelta = currentFrameTime - this.prevTimestamp;
        this.prevTimestamp = currentFrameTime;
        ++this.frameCountAcc;
        WZLog.d("VideoProxyRenderer", "delta: " + this.frameDelta);
    }

    @Override
    public final void onSurfaceChanged(GL10 unused, int width, int height) {
        WZLog.d("VideoProxyRenderer", "onSurfaceChanged>>>>>>>");
        // Before the surface is created no renderer exists, and only the stat event is sent.
        if (this.renderer != null) {
            this.renderer.onSurfaceChanged(unused, width, height);
        }

        MobAppAgent.addMobStatV2("301", "VideoSurfaceChanged");
    }

    @Override
    public final void onSurfaceCreated(GL10 unused, EGLConfig arg1) {
        Log.d("VideoProxyRenderer", "onSurfaceCreated>>>>>>>");
        GLSurfaceView sv = this.glSurfaceView;
        if (sv != null) {
            // Records the view's current size as the config offset before the renderer exists.
            this.config.setOffset(sv.getWidth(), sv.getHeight());
        }

        // Built here so that createTexture and initRenderer below run on the GL thread with the
        // new context current.
        this.renderer = RendererBase.createRenderer();
        this.renderer.setSurfaceCreatedCallback(this.surfaceCreatedCallback);
        // glSurfaceView must be set before this point. The context, view and stored display mode
        // are applied before the texture and sub-renderers are created.
        this.renderer.setContext(this.glSurfaceView.getContext());
        this.renderer.setSurfaceView(this.glSurfaceView);
        this.renderer.setDisplayMode(this.displayMode);
        // Here the texture is created before initRenderer, the reverse of
        // RendererBase.onSurfaceCreated; the delegate's own onSurfaceCreated is not called.
        this.renderer.createTexture();
        this.renderer.initRenderer();
        boolean frameRouter = this.renderer instanceof FrameRouter;
        // Same GL state as RendererBase.onSurfaceCreated: FrameRouter skips blending and the view
        // matrix.
        if (!frameRouter) {
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        }

        if (!frameRouter) {
            Matrix.setLookAtM(BaseGlRenderer.viewMatrix, 0, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        }

        synchronized (this) {
            this.renderer.frameAvailable = false;
        }

        // Waits 50 ms before the callback; the stat event below is sent whether or not a callback
        // is set.
        if (this.surfaceCreatedCallback != null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            this.surfaceCreatedCallback.created();
        }

        MobAppAgent.addMobStatV2("302", "VideoSurfaceCreated");
    }
}
