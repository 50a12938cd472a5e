/*
 * Renders a horizontally swipeable image viewer with OpenGL ES 2.0 as a GLSurfaceView renderer,
 * keeping three page slots (the current page and one on each side) that take bitmaps, loading
 * progress and display settings through the control methods. The control methods mostly just
 * record state. onDrawFrame, on the GL thread, creates helper processors on first use, eases the
 * scroll offset back toward zero after a release, and then draws the slots for the current mode;
 * each slot goes through BitmapRenderer.upload, then setViewport, then draw. draw picks a shader
 * effect from a 17-slot array by the layer's type, creating and sharing effects lazily, and falls
 * back to a loading program while a layer is not ready. applyParams first decides whether a
 * released drag turns the page and, when called again to commit, rotates the three slots and
 * starts the return animation, while onSurfaceChanged and onSurfaceCreated supply the sizes and
 * limits the draw path reads.
 */
package com.peldavex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.peldavex.sdk.common.SurfaceCreatedCallback;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.RotateAngle;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import video.guard.AntiDistortionRenderer;
import video.guard.BaseShaderProgram;
import video.guard.ImageCodec;
import video.guard.LineTexture;
import video.guard.LoadingShaderProgram;
import video.guard.LrtShaderProgram;
import video.guard.NormalShaderProgram;
import video.guard.ProgressOverlay;
import video.guard.ShakeProgram2;
import video.guard.SideBySideShaderProgram;
import video.guard.SudokuProgram2;
import video.guard.TopBottomProgram2;
import video.guard.VrRenderer;

/**
 * Inherits the calibration state read by BitmapRenderer.upload: isEnabled gates the
 * anti-distortion pass for type-1 layers, isDirty and getValues feed that pass, and markClean is
 * called after it runs.
 */
public class ImageRenderer extends CalibrationData implements GLSurfaceView.Renderer, ImageRenderer3
{
    /**
     * Filled by getLocationOnScreen in onSurfaceChanged; stays {0, 0} until the first size change.
     */
    int[] screenLocation;
    private int[] viewSize;
    /**
     * Three page slots. layerA is the current page, layerB is drawn at scrollOffset - viewWidth
     * (one view width to the right of A, shown when scrollOffset is positive) and layerC at
     * scrollOffset + viewWidth (to the left, shown when it is negative). Slot arguments 0, 1 and
     * -1 in the setters address A, B and C, and applyParams rotates the references, so one
     * BitmapRenderer object moves between roles.
     */
    BitmapRenderer layerA;
    BitmapRenderer layerB;
    BitmapRenderer layerC;
    /**
     * Sent to effects as their third draw parameter (swapped between 1 and 2 for some types) and
     * returned by getSourceType; set by setMode, default 2.
     */
    int orientation;
    int viewWidth;
    int viewHeight;
    LineTexture shaderProgram;
    ImageSurfaceView surfaceView;
    /**
     * Horizontal drag in pixels; a positive value shifts layerA left. setAngle clamps it to
     * ±(viewWidth - 1), onDrawFrame eases it back to 0, and applyParams moves it by a full view
     * width when the slots rotate.
     */
    int scrollOffset;
    int holdOffset;
    /**
     * Transition style: 0 shows only layerA, 1 slides the neighbour in beside it, 2 slides one
     * page over a shrinking, fading one. setSourceType keeps only 1 or 2 and maps anything else to
     * 0.
     */
    int mode;
    /**
     * Filled from GL_MAX_VIEWPORT_DIMS in onSurfaceCreated and reported by setMatrix selector 3.
     */
    int[] maxViewportDims;
    /**
     * These three are created in the first onDrawFrame. Before that frame setColorMatrix,
     * setBrightness, setContrast, setOrientation and setViewPoint have no effect, and getMatrix
     * and getFrameCount return null and -1.
     */
    DepthTextureProcessor bitmapUploader;
    TextureResizer externalConverter;
    VrRenderer viewTransform;
    /**
     * One texture reused by every type-5 upload in all three layers; -1 until the first such
     * upload generates it.
     */
    public int sharedTextureId;
    /**
     * Full clip-space quad, three floats per corner in the order bottom-left, bottom-right,
     * top-left, top-right; copied once into vertexBuffer.
     */
    private final float[] quadVertices;
    private FloatBuffer vertexBuffer;
    /**
     * Indexed by layer type, so a ready layer's type must lie in 0..16; several slots can hold the
     * same program object, as set up in BitmapRenderer.draw.
     */
    private BaseShaderProgram[] effects;
    private Context context;
    long startTime;
    /**
     * Carries the return animation between applyParams and onDrawFrame: mode 1 means animating,
     * enabled asks the next frame to take its start time, animationTime is the duration in
     * milliseconds and phase the starting offset.
     */
    private ImageSurfaceView.DisplayParams renderState;
    /**
     * RGBA passed to glClearColor each frame; replaced by setTransform.
     */
    float[] clearColor;
    /**
     * Multiplier on the return animation's duration, set by setDepth; at 0.4 a 600 ms base
     * duration becomes 240 ms.
     */
    float animationScale;
    /**
     * scrollOffset from the previous frame; a change from nonzero to 0 stamps settleTime, which
     * getTimestamp reports.
     */
    int lastScroll;
    long settleTime;
    int idleCounter;
    /**
     * Set when applyParams decides on a page turn; while set, further decisions return 0 and
     * getWeave reports 999999. Cleared when applyParams commits a turn, in mode 0, or when
     * setSourceType changes the mode.
     */
    boolean swiping;
    private SurfaceCreatedCallback surfaceCallback;
    
    /**
     * Leaves context, surfaceView and renderState null; onSurfaceChanged, applyParams and setAngle
     * dereference them, and onDrawFrame does so while animating or requesting frames.
     */
    public ImageRenderer() {
        this.screenLocation = new int[] { 0, 0 };
        this.viewSize = new int[] { 0, 0 };
        this.layerA = new BitmapRenderer("AAAAA");
        this.layerB = new BitmapRenderer("BBBBB");
        this.layerC = new BitmapRenderer("CCCCC");
        this.orientation = 2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.shaderProgram = null;
        this.surfaceView = null;
        this.scrollOffset = 0;
        this.holdOffset = 0;
        this.mode = 2;
        this.maxViewportDims = new int[] { 0, 0 };
        this.bitmapUploader = null;
        this.externalConverter = null;
        this.viewTransform = null;
        this.sharedTextureId = -1;
        this.quadVertices = new float[] { -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f };
        this.vertexBuffer = null;
        this.effects = new BaseShaderProgram[17];
        this.startTime = 0L;
        this.clearColor = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
        this.animationScale = 0.4f;
        this.lastScroll = 0;
        this.settleTime = 0L;
        this.idleCounter = 0;
        this.swiping = false;
        this.surfaceCallback = null;
    }
    
    /**
     * surfaceView is asked for further frames and for its screen position; renderState is the
     * caller's object, written by applyParams and setAngle and read on each frame.
     */
    public ImageRenderer(final Context context, final ImageSurfaceView surfaceView, final ImageSurfaceView.DisplayParams renderState) {
        this.screenLocation = new int[] { 0, 0 };
        this.viewSize = new int[] { 0, 0 };
        this.layerA = new BitmapRenderer("AAAAA");
        this.layerB = new BitmapRenderer("BBBBB");
        this.layerC = new BitmapRenderer("CCCCC");
        this.orientation = 2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.shaderProgram = null;
        this.surfaceView = null;
        this.scrollOffset = 0;
        this.holdOffset = 0;
        this.mode = 2;
        this.maxViewportDims = new int[] { 0, 0 };
        this.bitmapUploader = null;
        this.externalConverter = null;
        this.viewTransform = null;
        this.sharedTextureId = -1;
        this.quadVertices = new float[] { -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f };
        this.vertexBuffer = null;
        this.effects = new BaseShaderProgram[17];
        this.startTime = 0L;
        this.clearColor = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
        this.animationScale = 0.4f;
        this.lastScroll = 0;
        this.settleTime = 0L;
        this.idleCounter = 0;
        this.swiping = false;
        this.surfaceCallback = null;
        this.context = context;
        this.surfaceView = surfaceView;
        this.renderState = renderState;
        for (int i = 0; i < this.effects.length; ++i) {
            this.effects[i] = null;
        }
    }
    
    /**
     * With b true, decides whether a released drag turns the page and returns 1, -1 or 0; n2 and
     * n3 matter only here. With b false, commits turn n (1 toward layerB, -1 toward layerC, any
     * other value none), re-bases scrollOffset, starts the return animation and returns 0.
     */
    @Override
    public final int applyParams(final boolean b, final int n, final float n2, final int n3) {
        if (b) {
            if (this.swiping) {
                return 0;
            }
            // A drag released far enough past a quarter of the view turns the page
            if (this.scrollOffset >= 0 && this.scrollOffset > this.viewWidth * 0.25f + n2 * 0.5f && n3 <= 0) {
                // Example: viewWidth 1000 and n2 0 give a threshold of 250, so scrollOffset 300
                // with n3 ≤ 0 returns 1; n2 raises the threshold by half its value.
                this.swiping = true;
                return 1;
            }
            // Mirror case: with viewWidth 1000 and n2 0, an offset below -250 with n3 ≥ 0 returns
            // -1. n2 is added here with the same sign, so a positive n2 makes this case easier to
            // reach.
            if (this.scrollOffset <= 0 && this.scrollOffset < n2 * 0.5f + -this.viewWidth * 0.25f && n3 >= 0) {
                this.swiping = true;
                return -1;
            }
            return 0;
        }
        else {
            // Turning to layerB: B becomes current, old A becomes C, and old C is recycled as the
            // new B, marked empty (type -1, progress -3) so it draws the loading state until it is
            // refilled.
            if (n == 1) {
                final BitmapRenderer layerC = this.layerC;
                this.layerC = this.layerA;
                this.layerA = this.layerB;
                this.layerB = layerC;
                final BitmapRenderer layerB = this.layerB;
                layerB.type = -1;
                layerB.progress = -3;
                if (this.mode != 0) {
                    // Re-bases the offset so the new current page stays where it was on screen:
                    // with viewWidth 1000 an offset of 800 becomes -200, and the animation then
                    // eases it from -200 to 0.
                    this.scrollOffset -= this.viewWidth;
                }
                this.swiping = false;
            }
            else if (n == -1) {
                // Turning to layerC is the mirror rotation; old B is recycled as the new C and
                // marked empty.
                final BitmapRenderer layerC2 = this.layerB;
                this.layerB = this.layerA;
                this.layerA = this.layerC;
                this.layerC = layerC2;
                final BitmapRenderer layerC3 = this.layerC;
                layerC3.type = -1;
                layerC3.progress = -3;
                if (this.mode != 0) {
                    // E.g. -800 becomes 200 with viewWidth 1000, keeping the new current page in
                    // place.
                    this.scrollOffset += this.viewWidth;
                }
                this.swiping = false;
            }
            // Mode 0 has no animation, so the offset snaps straight to 0.
            if (this.mode == 0) {
                this.scrollOffset = 0;
                this.swiping = false;
            }
            else {
                this.renderState.mode = 1;
                this.renderState.enabled = true;
                // Duration grows with distance: 500 ms plus 500 ms per full view width, times
                // animationScale. Example: offset -200 with viewWidth 1000 gives (100 + 500) × 0.4
                // = 240 ms. An offset of 0 leaves 0 ms, but onDrawFrame only animates nonzero
                // offsets.
                float n4 = 0.0f;
                if (this.scrollOffset > 0) {
                    n4 = this.scrollOffset * 500.0f / this.viewWidth + 500.0f;
                }
                else if (this.scrollOffset < 0) {
                    n4 = -this.scrollOffset * 500.0f / this.viewWidth + 500.0f;
                }
                this.renderState.animationTime = n4 * this.animationScale;
                this.renderState.phase = this.scrollOffset;
            }
            // The page that is now current loses any pan and zoom.
            this.layerA.offsetX = 0;
            this.layerA.offsetY = 0;
            this.layerA.scaleX = 1.0f;
            this.layerA.scaleY = 1.0f;
            return 0;
        }
    }
    
    /**
     * Query by selector n that fills array and returns 0, or returns 1 when n is unknown or array
     * is too short: 1 gives {0, 0, width, height} of one view inside the current bitmap, 2 the
     * last viewport set for layerA, 3 the GL maximum viewport size, 4 the view size.
     */
    @Override
    public final int setMatrix(final float[] array, final int n) {
        switch (n) {
            default: {
                return 1;
            }
            case 1: {
                if (array.length >= 4) {
                    array[0] = 0.0f;
                    array[1] = 0.0f;
                    float bitmapWidth = this.layerA.bitmapWidth;
                    float bitmapHeight = this.layerA.bitmapHeight;
                    // Packed layouts report a single view: types 1 and 11 halve the width, 4
                    // halves the height, 2 divides both by three; e.g. a 3000×1500 bitmap of type
                    // 2 reports 1000×500.
                    if (this.layerA.type == 1 || this.layerA.type == 11) {
                        bitmapWidth /= 2.0f;
                    }
                    else if (this.layerA.type == 4) {
                        bitmapHeight /= 2.0f;
                    }
                    else if (this.layerA.type == 2) {
                        bitmapWidth /= 3.0f;
                        bitmapHeight /= 3.0f;
                    }
                    array[2] = bitmapWidth;
                    array[3] = bitmapHeight;
                    return 0;
                }
                return 1;
            }
            case 2: {
                if (array.length >= 4) {
                    // Values from the last setViewport, taken before its even-pixel adjustment.
                    array[0] = this.layerA.viewportRect[0];
                    array[1] = this.layerA.viewportRect[1];
                    array[2] = this.layerA.viewportRect[2];
                    array[3] = this.layerA.viewportRect[3];
                    return 0;
                }
                return 1;
            }
            case 3: {
                if (array.length >= 2) {
                    array[0] = this.maxViewportDims[0];
                    array[1] = this.maxViewportDims[1];
                    return 0;
                }
                return 1;
            }
            case 4: {
                if (array.length >= 2) {
                    array[0] = this.viewWidth;
                    array[1] = this.viewHeight;
                    return 0;
                }
                return 1;
            }
        }
    }
    
    /**
     * Uniform zoom of the current page; setViewport ignores it while scrollOffset is nonzero, and
     * applyParams resets it on commit.
     */
    @Override
    public final void setScale(final float scaleX) {
        this.layerA.scaleX = scaleX;
        this.layerA.scaleY = scaleX;
    }
    
    /**
     * Sets separate horizontal and vertical scale factors of the current page; its position is set
     * by setPan.
     */
    @Override
    public final void setOffset(final float scaleX, final float scaleY) {
        this.layerA.scaleX = scaleX;
        this.layerA.scaleY = scaleY;
    }
    
    /**
     * The type selects the current page's effect, aspect factor and texture path; once the layer
     * is ready, draw indexes the 17-slot effects array with it.
     */
    @Override
    public final void setIndex(final int type) {
        this.layerA.type = type;
    }
    
    /**
     * Sets the index sent to the effect as its first parameter on the slot chosen by n2 (0 A, 1 B,
     * -1 C); other slot values are ignored.
     */
    @Override
    public final void setPage(final int n, final int n2) {
        switch (n2) {
            default: {
                if (n2 == -1) {
                    this.layerC.index = n;
                }
                break;
            }
            case 0: {
                this.layerA.index = n;
                break;
            }
            case 1: {
                this.layerB.index = n;
                break;
            }
        }
    }
    
    /**
     * Replaces the current page's bitmap without a callback; the GL upload happens in the next
     * frame's upload call, and the bitmap stays referenced afterwards.
     */
    @Override
    public final void setBitmap(final int n, final int n2, final Bitmap bitmap) {
        this.layerA.setBitmap(n, n2, bitmap, null);
    }
    
    /**
     * Stores the bitmap in the slot chosen by n3 with a callback; upload calls onBegin before the
     * GL upload and drops the bitmap references just before onEnd. Slot values other than 0, 1 and
     * -1 ignore the call.
     */
    @Override
    public final void uploadBitmap(final int n, final int n2, final Bitmap bitmap, final int n3, final UploadCallback uploadCallback) {
        switch (n3) {
            default: {
                if (n3 == -1) {
                    this.layerC.setBitmap(n, n2, bitmap, uploadCallback);
                }
                return;
            }
            case 1: {
                this.layerB.setBitmap(n, n2, bitmap, uploadCallback);
                return;
            }
            case 0: {
                this.layerA.setBitmap(n, n2, bitmap, uploadCallback);
            }
        }
    }
    
    /**
     * Pair variant for the current page; upload uses the second bitmap for types 5, 7 and 9.
     */
    @Override
    public final void weaveBitmaps(final int n, final int n2, final Bitmap bitmap, final Bitmap bitmap2) {
        this.layerA.setBitmapPair(n, n2, bitmap, bitmap2, null);
    }
    
    /**
     * Pair variant with slot and callback; slot values other than -1, 0 and 1 ignore the call.
     */
    @Override
    public final void weaveBitmapsUpload(final int n, final int n2, final Bitmap bitmap, final Bitmap bitmap2, final int n3, final UploadCallback uploadCallback) {
        if (n3 == -1) {
            this.layerC.setBitmapPair(n, n2, bitmap, bitmap2, uploadCallback);
        }
        else if (n3 == 0) {
            this.layerA.setBitmapPair(n, n2, bitmap, bitmap2, uploadCallback);
        }
        else if (n3 == 1) {
            this.layerB.setBitmapPair(n, n2, bitmap, bitmap2, uploadCallback);
        }
    }
    
    /**
     * Only onSurfaceCreated invokes it, so it must be set before the surface is created to be
     * called.
     */
    @Override
    public final void setSurfaceCallback(final SurfaceCreatedCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }
    
    /**
     * Applies the same configuration to all three layers' progress overlays, creating any that are
     * missing, so slots keep matching overlays as they rotate.
     */
    @Override
    public final void setShaderConfig(final String s, final float n, final int n2, final int n3, final int n4) {
        if (this.layerA.progressTracker == null) {
            this.layerA.progressTracker = new ProgressOverlay();
        }
        if (this.layerC.progressTracker == null) {
            this.layerC.progressTracker = new ProgressOverlay();
        }
        if (this.layerB.progressTracker == null) {
            this.layerB.progressTracker = new ProgressOverlay();
        }
        this.layerA.progressTracker.configure(s, n, n2, n3, n4);
        this.layerC.progressTracker.configure(s, n, n2, n3, n4);
        this.layerB.progressTracker.configure(s, n, n2, n3, n4);
    }
    
    /**
     * Sets the clear colour as RGBA; arrays shorter than four are ignored and elements after the
     * fourth are not read.
     */
    @Override
    public final void setTransform(final float[] array) {
        if (array.length < 4) {
            return;
        }
        this.clearColor[0] = array[0];
        this.clearColor[1] = array[1];
        this.clearColor[2] = array[2];
        this.clearColor[3] = array[3];
    }
    
    /**
     * Sets animationScale; it takes effect on the next commit, when applyParams computes the
     * duration.
     */
    @Override
    public final void setDepth(final float animationScale) {
        this.animationScale = animationScale;
    }
    
    /**
     * Pixel offset of the current page's centre, truncated toward zero. A positive x moves the
     * page right and a positive y moves it up, since glViewport counts from the bottom-left;
     * ignored while scrolling and reset on commit.
     */
    @Override
    public final void setPan(final float n, final float n2) {
        this.layerA.offsetX = (int)n;
        this.layerA.offsetY = (int)n2;
    }
    
    /**
     * Sets the kind sent to the effect as its second parameter; BitmapRenderer starts it at 5.
     */
    @Override
    public final void setViewIndex(final int kind) {
        this.layerA.kind = kind;
    }
    
    /**
     * Sets loading progress per slot: above 99 the layer counts as ready, -1 makes onDrawFrame
     * keep requesting frames, and other values are drawn by the loading program. The bitmap
     * setters reset it to 100.
     */
    @Override
    public final void setSize(final int n, final int n2) {
        switch (n2) {
            default: {
                if (n2 == -1) {
                    this.layerC.progress = n;
                }
                break;
            }
            case 0: {
                this.layerA.progress = n;
                break;
            }
            case 1: {
                this.layerB.progress = n;
                break;
            }
        }
    }
    
    /**
     * Writes xShift and pitch from array[0] and array[1] into the view transform and marks its
     * matrix for recalculation; needs at least two elements.
     */
    @Override
    public final void setColorMatrix(final float[] array) {
        if (this.viewTransform != null) {
            this.viewTransform.xShift = array[0];
            this.viewTransform.pitch = array[1];
            this.viewTransform.matrixDirty = true;
        }
    }
    
    /**
     * Stored on the texture converter used by the type-5 upload pass.
     */
    @Override
    public final void setBrightness(final float offset) {
        if (this.externalConverter != null) {
            this.externalConverter.offset = offset;
        }
    }
    
    /**
     * Sets orientation, not mode; getSourceType reads it back.
     */
    @Override
    public final void setMode(final int orientation) {
        this.orientation = orientation;
    }
    
    /**
     * Sets conversion progress per slot; draw hides the conversion overlay at 100 and draws it for
     * any other value.
     */
    @Override
    public final void setResolution(final int n, final int n2) {
        switch (n2) {
            default: {
                if (n2 == -1) {
                    this.layerC.convertProgress = n;
                }
                break;
            }
            case 0: {
                this.layerA.convertProgress = n;
                break;
            }
            case 1: {
                this.layerB.convertProgress = n;
                break;
            }
        }
        Log.d("debug_con", "setConvertingProgress=" + n + "," + n2);
    }
    
    /**
     * Stored on the texture converter used by the type-5 upload pass.
     */
    @Override
    public final void setContrast(final float factor) {
        if (this.externalConverter != null) {
            this.externalConverter.factor = factor;
        }
    }
    
    /**
     * Direct drag update: it stops any return animation first, even when the value is then
     * ignored. Values above 900000, such as the 999999 that getWeave reports while swiping, leave
     * the offset alone; others are clamped, e.g. 1500 with viewWidth 1080 becomes 1079.
     */
    @Override
    public final void setAngle(int n) {
        if (this.renderState.mode != 0) {
            this.renderState.mode = 0;
        }
        if (n > 900000) {
            return;
        }
        if (n > this.viewWidth - 1) {
            n = this.viewWidth - 1;
        }
        else if (n < 1 - this.viewWidth) {
            n = 1 - this.viewWidth;
        }
        this.scrollOffset = n;
    }
    
    /**
     * Returns orientation, the value set by setMode.
     */
    @Override
    public final int getSourceType() {
        return this.orientation;
    }
    
    /**
     * Sets mode: only 1 and 2 are kept and anything else selects 0; any mode change cancels a
     * decided but uncommitted turn.
     */
    @Override
    public final void setSourceType(final int mode) {
        if (mode != 2 && mode != 1) {
            this.mode = 0;
            this.swiping = false;
            return;
        }
        if (this.mode != mode) {
            this.swiping = false;
        }
        this.mode = mode;
    }
    
    /**
     * Returns the current page's index, set by setPage with slot 0 or by a bitmap setter.
     */
    @Override
    public final int getDisplayMode() {
        return this.layerA.index;
    }
    
    /**
     * Sets the view transform's fieldOfView, read back by getFrameCount.
     */
    @Override
    public final void setOrientation(final int fieldOfView) {
        if (this.viewTransform != null) {
            this.viewTransform.fieldOfView = fieldOfView;
            this.viewTransform.matrixDirty = true;
        }
    }
    
    /**
     * Returns the current page's type.
     */
    @Override
    public final int getViewPoint() {
        return this.layerA.type;
    }
    
    @Override
    public final void setViewPoint(final int n) {
        if (this.viewTransform != null) {
            this.viewTransform.setMode(n);
        }
    }
    
    /**
     * Reports scrollOffset, or 999999 while a turn has been decided but not yet committed.
     */
    @Override
    public final int getWeave() {
        if (this.swiping) {
            return 999999;
        }
        return this.scrollOffset;
    }
    
    /**
     * Wall-clock milliseconds when onDrawFrame last saw scrollOffset return to 0; 0 if that has
     * not happened.
     */
    @Override
    public final long getTimestamp() {
        return this.settleTime;
    }
    
    /**
     * Runs one frame of onDrawFrame, which issues GL calls, so the GL context must be current on
     * the calling thread; onDrawFrame never reads its GL10 argument, so null is accepted.
     */
    @Override
    public final void release() {
        this.onDrawFrame(null);
    }
    
    /**
     * Type 5 encodes the bitmap pair and other types encode the single bitmap with its type;
     * bitmaps set with a callback were already dropped after their upload.
     */
    @Override
    public final byte[] captureFrame() {
        if (this.layerA != null) {
            if (this.layerA.type == 5) {
                return ImageCodec.encodeWzStereo(this.layerA.bitmap, this.layerA.secondBitmap);
            }
            return ImageCodec.encodeWz(this.layerA.bitmap, this.layerA.type);
        }
        return null;
    }
    
    /**
     * Returns {xShift, pitch} as set by setColorMatrix, or null before the first frame.
     */
    @Override
    public final float[] getMatrix() {
        final float[] array = new float[2];
        if (this.viewTransform != null) {
            array[0] = this.viewTransform.xShift;
            array[1] = this.viewTransform.pitch;
            return array;
        }
        return null;
    }
    
    /**
     * Returns the view transform's fieldOfView, or -1 before the first frame.
     */
    @Override
    public final int getFrameCount() {
        if (this.viewTransform != null) {
            return this.viewTransform.fieldOfView;
        }
        return -1;
    }
    
    /**
     * Only marks the view transform for recalculation; it does not ask the view for a new frame.
     */
    @Override
    public final void requestRender() {
        if (this.viewTransform != null) {
            this.viewTransform.matrixDirty = true;
        }
    }
    
    /**
     * Each frame creates the helpers on first use, advances the return animation, records
     * settleTime, then clears and draws the layers for the current mode. Each animating frame and
     * each drawn layer with progress -1 asks the view for another frame, so rendering can run on
     * demand.
     */
    @Override
    public final void onDrawFrame(final GL10 gl10) {
        if (this.bitmapUploader == null) {
            this.bitmapUploader = new DepthTextureProcessor();
        }
        if (this.externalConverter == null) {
            this.externalConverter = new TextureResizer();
        }
        if (this.viewTransform == null) {
            this.viewTransform = new VrRenderer();
        }
        // Animate the page back into place after a swipe
        if (this.mode != 0 && this.scrollOffset != 0 && this.renderState.mode == 1) {
            // The first animated frame takes the start time; the next commit sets enabled again.
            if (this.renderState.enabled) {
                this.startTime = System.currentTimeMillis();
                this.renderState.enabled = false;
            }
            // Cosine ease from phase down to 0. Example: phase -200, 240 ms duration, 120 ms
            // elapsed gives n 0.5 and -200 × 0.5 × (cos 1.57 + 1) ≈ -100; once n passes 1 the
            // offset is 0.
            final double n = (System.currentTimeMillis() - this.startTime) / this.renderState.animationTime;
            if (n > 1.0) {
                this.scrollOffset = 0;
            }
            else {
                this.scrollOffset = (int)(this.renderState.phase * 0.5 * (Math.cos(n * 3.14) + 1.0));
            }
            if (this.scrollOffset != 0) {
                // Offsets of ±1 snap to 0, ending the animation one step early.
                if (this.scrollOffset < 2 && this.scrollOffset > -2) {
                    this.scrollOffset = 0;
                }
                this.surfaceView.requestRender();
            }
            else {
                // Offset is 0, so the animation ends.
                this.renderState.mode = 0;
            }
        }
        // Comparing with the previous frame's value makes settleTime mark the frame where the
        // offset reached 0, whether through the animation, setAngle or a mode-0 commit.
        if (this.lastScroll != 0 && this.scrollOffset == 0) {
            this.settleTime = System.currentTimeMillis();
        }
        this.lastScroll = this.scrollOffset;
        // Views under 20 px in either dimension are not drawn, though the animation state above
        // has still advanced.
        if (this.viewWidth >= 20 && this.viewHeight >= 20) {
            // Standard alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA), used wherever
            // GL_BLEND is enabled below; scissoring is turned off so the clear covers the whole
            // surface.
            GLES20.glBlendFunc(770, 771);
            GLES20.glDisable(3089);
            GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
            GLES20.glClear(16384);
            // Direct buffer in native byte order holding the quad's 12 floats (48 bytes); position
            // is reset to 0 so effects read from the first vertex.
            if (this.vertexBuffer == null) {
                (this.vertexBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()).put(this.quadVertices).position(0);
            }
            // LineTexture is created on the first drawn frame and bound on later ones.
            if (this.shaderProgram == null) {
                this.shaderProgram = new LineTexture();
            }
            else {
                this.shaderProgram.bind();
            }
            // Mode 2: the page drawn first sits centred, scaled between 0.8 and 1 and blended with
            // alpha equal to the square of its distance fraction; the sliding page is then drawn
            // opaque over it.
            if (this.mode == 2) {
                if (this.scrollOffset != 0) {
                    if (this.scrollOffset < 0) {
                        // Example: viewWidth 1000, offset -200: n3 0.8, scale 0.96 and alpha 0.64
                        // for layerA, while layerC is drawn at offset 800, i.e. shifted 800 px
                        // left.
                        float n2 = (this.scrollOffset + this.viewWidth) * 1.0f / this.viewWidth * 0.2f + 0.8f;
                        if (n2 > 1.0f) {
                            n2 = 1.0f;
                        }
                        else if (n2 < 0.8f) {
                            n2 = 0.8f;
                        }
                        final float n3 = (this.scrollOffset + this.viewWidth) * 1.0f / this.viewWidth;
                        this.layerA.setViewport(0, n2);
                        this.layerA.upload();
                        // Blending is on only for the scaled page underneath.
                        GLES20.glEnable(3042);
                        this.layerA.draw(n3 * n3);
                        if (this.layerA.progress == -1) {
                            this.surfaceView.requestRender();
                        }
                        GLES20.glDisable(3042);
                        this.layerC.setViewport(this.scrollOffset + this.viewWidth, 1.0f);
                        this.layerC.upload();
                        this.layerC.draw(1.0f);
                        if (this.layerC.progress == -1) {
                            this.surfaceView.requestRender();
                        }
                    }
                    else if (this.scrollOffset > 0) {
                        // Example: offset 200 with viewWidth 1000 gives layerB scale 0.84 and
                        // alpha 0.04, and layerA is then drawn shifted 200 px left.
                        float n4 = this.scrollOffset * 1.0f / this.viewWidth * 0.2f + 0.8f;
                        if (n4 > 1.0f) {
                            n4 = 1.0f;
                        }
                        else if (n4 < 0.8f) {
                            n4 = 0.8f;
                        }
                        final float n5 = this.scrollOffset * 1.0f / this.viewWidth;
                        this.layerB.setViewport(0, n4);
                        this.layerB.upload();
                        GLES20.glEnable(3042);
                        this.layerB.draw(n5 * n5);
                        if (this.layerB.progress == -1) {
                            this.surfaceView.requestRender();
                        }
                        this.layerA.setViewport(this.scrollOffset, 1.0f);
                        this.layerA.upload();
                        GLES20.glDisable(3042);
                        this.layerA.draw(1.0f);
                        if (this.layerA.progress == -1) {
                            this.surfaceView.requestRender();
                        }
                    }
                    // Both scrolling cases request their own frames, so the trailing requestRender
                    // is skipped.
                    return;
                }
                else {
                    // Not scrolling: only layerA is drawn, and another frame is requested only
                    // while its progress is -1.
                    this.layerA.setViewport(0, 1.0f);
                    this.layerA.upload();
                    this.layerA.draw(1.0f);
                    if (this.layerA.progress != -1) {
                        return;
                    }
                }
            }
            else if (this.mode == 1) {
                // Mode 1: layerA slides by the offset and the neighbour on the uncovered side
                // follows one view width away; e.g. offset 300 puts layerB's full-width page 700
                // px from the left edge.
                this.layerA.setViewport(this.scrollOffset, 1.0f);
                this.layerA.upload();
                this.layerA.draw(1.0f);
                if (this.layerA.progress == -1) {
                    this.surfaceView.requestRender();
                }
                if (this.scrollOffset < 0) {
                    this.layerC.setViewport(this.scrollOffset + this.viewWidth, 1.0f);
                    this.layerC.upload();
                    this.layerC.draw(1.0f);
                    if (this.layerC.progress != -1) {
                        return;
                    }
                }
                else if (this.scrollOffset > 0) {
                    this.layerB.setViewport(this.scrollOffset - this.viewWidth, 1.0f);
                    this.layerB.upload();
                    this.layerB.draw(1.0f);
                    if (this.layerB.progress != -1) {
                        return;
                    }
                }
                else {
                    return;
                }
            }
            else {
                // Mode 0: only layerA, centred and unshifted.
                this.layerA.setViewport(0, 1.0f);
                this.layerA.upload();
                this.layerA.draw(1.0f);
                if (this.layerA.progress != -1) {
                    return;
                }
            }
            // Reached only when the last layer drawn has progress -1.
            this.surfaceView.requestRender();
        }
    }
    
    /**
     * Runs on each size change; the stored view size drives layout, the setAngle clamp and the
     * effects' input size.
     */
    @Override
    public final void onSurfaceChanged(final GL10 gl10, final int viewWidth, final int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Real display size, including system decorations, goes into static BaseShaderProgram
        // fields shared by all effects. The view's on-screen position is later passed to each
        // effect through setOutputSize.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
        BaseShaderProgram.frameCounter = displayMetrics.widthPixels;
        BaseShaderProgram.rotationOffset = displayMetrics.heightPixels;
        this.surfaceView.getLocationOnScreen(this.screenLocation);
        this.viewSize[0] = this.viewWidth;
        this.viewSize[1] = this.viewHeight;
        Log.i("tag", "ImageRenderInterlance.onSurfaceChanged(" + viewWidth + "," + viewHeight + ")");
        Log.i("tag", "ImageRenderInterlance.getScreenSize(" + BaseShaderProgram.frameCounter + "," + BaseShaderProgram.rotationOffset + ")");
    }
    
    /**
     * Lets a subclass draw a ready layer with its own weave programs; returns true when it did.
     * This renderer draws every layer with the effect for its type.
     */
    boolean drawWeave(final BitmapRenderer layer, final float alpha) {
        return false;
    }

    /**
     * Runs on the GL thread when the context is created: records GL_MAX_VIEWPORT_DIMS for
     * setMatrix, then after a 50 ms pause calls the surface callback on that same thread. An
     * interrupted pause is printed and the callback still runs.
     */
    @Override
    public final void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        GLES20.glGetIntegerv(3386, this.maxViewportDims, 0);
        Log.i(ImageSurfaceView.logTag, "ImageRenderInterlance.onSurfaceCreated");
        if (this.surfaceCallback != null) {
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            this.surfaceCallback.created();
        }
    }
    
    /**
     * Per-page state and drawing: the bitmap setters store a bitmap and mark it pending, upload
     * turns it into textures on the GL thread, setViewport places it, and draw runs the effect for
     * its type or the loading program. As an inner class it reads the outer view size, scroll
     * offset, effects and helpers.
     */
    final class BitmapRenderer
    {
        /**
         * -1 means empty; a ready layer's type (0..16) selects its effect.
         */
        public int type;
        public int index;
        public int kind;
        public Bitmap bitmap;
        public Bitmap secondBitmap;
        /**
         * Generated on the first upload call; draw treats the layer as not ready while it is -1.
         */
        public int textureId;
        public int auxTextureId;
        public int bitmapWidth;
        public int bitmapHeight;
        /**
         * Set by the bitmap setters and cleared once upload has sent the bitmap to GL.
         */
        public boolean pendingUpload;
        public float scaleX;
        public float scaleY;
        public int offsetX;
        public int offsetY;
        public UploadCallback uploadCallback;
        /**
         * Slots 0 to 3 hold the last viewport x, y, width and height from setViewport; slots 4 to
         * 6 carry alpha, sine and cosine to the type-9 effect.
         */
        public float[] viewportRect;
        /**
         * -3 when empty, above 99 when ready (the bitmap setters set 100); -1 makes onDrawFrame
         * request another frame.
         */
        public int progress;
        /**
         * 100 hides the conversion overlay in draw.
         */
        public int convertProgress;
        public float zoom;
        ProgressOverlay progressTracker;
        String name;
        /**
         * The first five values are sent to the type-9 effect.
         */
        public int[] effectParams;
        /**
         * Computed in one type-9 draw and sent on the next.
         */
        public float sinValue;
        public float cosValue;
        private AntiDistortionRenderer surfaceFilter;
        /**
         * Texture sampled on unit 0: textureId itself, or the output of the view transform or the
         * anti-distortion pass.
         */
        private int drawTexture;
        
        public BitmapRenderer(final String name) {
            this.type = -1;
            this.index = -1;
            this.kind = 5;
            this.bitmap = null;
            this.secondBitmap = null;
            this.textureId = -1;
            this.auxTextureId = -1;
            this.bitmapWidth = 0;
            this.bitmapHeight = 0;
            this.pendingUpload = false;
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
            this.offsetX = 0;
            this.offsetY = 0;
            this.uploadCallback = null;
            this.viewportRect = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
            this.progress = -3;
            this.convertProgress = 100;
            this.zoom = -1.0f;
            this.progressTracker = null;
            this.name = null;
            this.effectParams = new int[] { 0, 0, 0, 0, 0, 0, 0 };
            this.sinValue = 0.0f;
            this.cosValue = 0.0f;
            this.surfaceFilter = null;
            this.drawTexture = -1;
            this.name = name;
        }
        
        /**
         * Called each frame before setViewport and draw. With a pending bitmap and progress above
         * 99 it uploads to textureId and runs the per-type extra passes; when ready with nothing
         * pending it re-selects and binds the texture to draw from; otherwise it updates the
         * loading overlay's progress.
         */
        public final void upload() {
            Log.e("BitmapRenderer", "this=" + this + "src=" + this.type + ",bmp=" + this.bitmap + ",w=" + this.bitmapWidth + ",h=" + this.bitmapHeight + ",update=" + this.pendingUpload + ",progress=" + this.progress + ", mConverintProgress=" + this.convertProgress);
            if (this.textureId == -1) {
                final int[] array = { 0 };
                GLES20.glGenTextures(1, array, 0);
                this.textureId = array[0];
                this.drawTexture = this.textureId;
            }
            if (this.auxTextureId == -1) {
                final int[] array2 = { 0 };
                GLES20.glGenTextures(1, array2, 0);
                this.auxTextureId = array2[0];
            }
            if (this.pendingUpload && this.bitmap != null && this.progress > 99) {
                if (this.uploadCallback != null) {
                    this.uploadCallback.onBegin();
                }
                // Unit 0 (GL_TEXTURE0), linear filtering and edge clamping for the main image.
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, this.textureId);
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                // Both start at -1, so a throwing GLUtils call leads to the placeholder branch.
                int type = -1;
                int internalFormat = -1;
                try {
                    type = GLUtils.getType(this.bitmap);
                    internalFormat = GLUtils.getInternalFormat(this.bitmap);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A recycled or unsupported bitmap gets a 1×1 RGBA texture with no data instead of
                // its pixels.
                if (this.bitmap.isRecycled() || type < 0 || internalFormat < 0) {
                    Log.e(ImageSurfaceView.logTag, "GLUtils.texImage2D type or format is wrong.");
                    GLES20.glTexImage2D(3553, 0, 6408, 1, 1, 0, 6408, 5121, (Buffer)null);
                }
                else {
                    GLUtils.texImage2D(3553, 0, internalFormat, this.bitmap, type, 0);
                }
                // Type 16 draws from the viewTransform output texture, and type 1 with inherited
                // calibration enabled draws from the AntiDistortionRenderer output. All other types
                // draw the uploaded texture directly. markClean follows each filter pass.
                if (this.type == 16) {
                    ImageRenderer.this.viewTransform.setTextureId(this.textureId);
                    ImageRenderer.this.viewTransform.render(this.bitmapWidth, this.bitmapHeight);
                    GLES20.glActiveTexture(33984);
                    this.drawTexture = ImageRenderer.this.viewTransform.getOutputTexture();
                    GLES20.glBindTexture(3553, this.drawTexture);
                }
                else if (ImageRenderer.this.isEnabled() && this.type == 1) {
                    if (this.surfaceFilter == null) {
                        this.surfaceFilter = new AntiDistortionRenderer();
                    }
                    this.surfaceFilter.setTextureId(this.textureId);
                    this.surfaceFilter.render(this.bitmapWidth, this.bitmapHeight, ImageRenderer.this.isDirty(), ImageRenderer.this.getValues());
                    GLES20.glActiveTexture(33984);
                    this.drawTexture = this.surfaceFilter.getOutputTexture();
                    GLES20.glBindTexture(3553, this.drawTexture);
                    ImageRenderer.this.markClean();
                }
                else {
                    this.drawTexture = this.textureId;
                }
                // type here is the local pixel type of the main bitmap, not this.type; the extra
                // passes run when a second bitmap is present or that pixel type was invalid.
                if (this.secondBitmap != null || type < 0) {
                    if (this.type == 5) {
                        // Type 5: the second bitmap is processed into the shared texture, which is
                        // then passed with textureId and the bitmap size to the converter's
                        // resize, with auxTextureId in the array slot; auxTextureId ends up bound
                        // on unit 1.
                        GLUtils2.checkGlError("uploadTexture 1");
                        final int[] array3 = { -1 };
                        if (ImageRenderer.this.sharedTextureId == -1) {
                            GLES20.glGenTextures(1, array3, 0);
                            ImageRenderer.this.sharedTextureId = array3[0];
                        }
                        else {
                            array3[0] = ImageRenderer.this.sharedTextureId;
                        }
                        GLUtils2.checkGlError("uploadTexture 2");
                        ImageRenderer.this.bitmapUploader.postProcess(array3, this.secondBitmap);
                        // The id is read back from array3 after postProcess, and the slot is then
                        // reused to pass auxTextureId.
                        final int n = array3[0];
                        array3[0] = this.auxTextureId;
                        GLUtils2.checkGlError("uploadTexture 3");
                        ImageRenderer.this.externalConverter.resize(array3, this.textureId, n, this.bitmapWidth, this.bitmapHeight);
                        GLUtils2.checkGlError("uploadTexture 4");
                        Log.e(ImageSurfaceView.logTag, "textureID2=" + n);
                        GLES20.glBindTexture(3553, n);
                        // Reallocates the shared texture as 1×1 with nearest filtering, so its
                        // full-size storage is not held between type-5 uploads.
                        GLES20.glTexImage2D(3553, 0, 6408, 1, 1, 0, 6408, 5121, (Buffer)null);
                        GLES20.glTexParameterf(3553, 10241, 9728.0f);
                        GLES20.glTexParameterf(3553, 10240, 9728.0f);
                        GLES20.glActiveTexture(33985);
                        GLES20.glBindTexture(3553, this.auxTextureId);
                        GLUtils2.checkGlError("uploadTexture 6");
                    }
                    else if (this.type == 7) {
                        // Type 7: the second bitmap goes straight into auxTextureId on unit 1 with
                        // the same filtering; GL_OUT_OF_MEMORY (1285) or an unsupported format
                        // leaves a 1×1 texture with no data.
                        GLES20.glActiveTexture(33985);
                        GLES20.glBindTexture(3553, this.auxTextureId);
                        GLES20.glTexParameterf(3553, 10241, 9729.0f);
                        GLES20.glTexParameterf(3553, 10240, 9729.0f);
                        GLES20.glTexParameterf(3553, 10242, 33071.0f);
                        GLES20.glTexParameterf(3553, 10243, 33071.0f);
                        int type2 = -1;
                        int internalFormat2 = -1;
                        try {
                            type2 = GLUtils.getType(this.secondBitmap);
                            internalFormat2 = GLUtils.getInternalFormat(this.secondBitmap);
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        if (!this.secondBitmap.isRecycled() && type2 >= 0) {
                            GLUtils.texImage2D(3553, 0, internalFormat2, this.secondBitmap, type2, 0);
                        }
                        if (GLES20.glGetError() == 1285 || type2 < 0) {
                            GLES20.glTexImage2D(3553, 0, 6408, 1, 1, 0, 6408, 5121, (Buffer)null);
                        }
                    }
                    else if (this.type == 9) {
                        // Type 9: a new texture is generated on each upload and filled by
                        // postProcess; the previous auxTextureId is deleted when it differs, and
                        // the new one takes its place on unit 1.
                        final int[] array4 = { -1 };
                        GLES20.glGenTextures(1, array4, 0);
                        ImageRenderer.this.bitmapUploader.postProcess(array4, this.secondBitmap);
                        if (this.auxTextureId != -1 && this.auxTextureId != array4[0]) {
                            GLES20.glDeleteTextures(1, new int[] { this.auxTextureId }, 0);
                        }
                        this.auxTextureId = array4[0];
                        GLES20.glActiveTexture(33985);
                        GLES20.glBindTexture(3553, this.auxTextureId);
                    }
                }
                // With a callback the bitmaps are released before onEnd, so captureFrame no longer
                // sees them; without one they stay referenced.
                if (this.uploadCallback != null) {
                    this.bitmap = null;
                    this.secondBitmap = null;
                    this.uploadCallback.onEnd();
                }
                // Cleared even after an upload that fell back to a 1×1 texture, so the same bitmap
                // is not uploaded again until a setter supplies one.
                this.pendingUpload = false;
            }
            else if (this.progress > 99) {
                // Type 16 re-runs the view transform on every ready frame, while type 1 re-runs
                // anti-distortion only when the calibration is dirty and otherwise reuses the
                // filter's last output.
                if (this.type == 16) {
                    ImageRenderer.this.viewTransform.setTextureId(this.textureId);
                    ImageRenderer.this.viewTransform.render(this.bitmapWidth, this.bitmapHeight);
                    GLES20.glActiveTexture(33984);
                    this.drawTexture = ImageRenderer.this.viewTransform.getOutputTexture();
                    GLES20.glBindTexture(3553, this.drawTexture);
                }
                else if (ImageRenderer.this.isEnabled() && this.type == 1) {
                    if (this.surfaceFilter == null) {
                        this.surfaceFilter = new AntiDistortionRenderer();
                    }
                    if (ImageRenderer.this.isDirty()) {
                        this.surfaceFilter.setTextureId(this.textureId);
                        this.surfaceFilter.render(this.bitmapWidth, this.bitmapHeight, ImageRenderer.this.isDirty(), ImageRenderer.this.getValues());
                        ImageRenderer.this.markClean();
                    }
                    this.drawTexture = this.surfaceFilter.getOutputTexture();
                }
                else {
                    this.drawTexture = this.textureId;
                }
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, this.drawTexture);
            }
            else {
                // Not ready: the layer's overlay takes its load progress.
                if (this.progressTracker == null) {
                    this.progressTracker = new ProgressOverlay();
                }
                this.progressTracker.setProgress(this.progress);
            }
            // auxTextureId is rebound on unit 1 on every call for types 5 and 7, whichever branch
            // ran above.
            if (this.type == 5 || this.type == 7) {
                GLES20.glActiveTexture(33985);
                GLES20.glBindTexture(3553, this.auxTextureId);
            }
        }
        
        /**
         * Draws the layer into the viewport set by setViewport with the given alpha. A ready layer
         * (texture generated, type not -1, progress above 99) goes through its type's effect plus
         * an optional conversion overlay; any other layer goes through the loading program.
         */
        public final void draw(float alpha) {
            if (this.textureId != -1 && this.type != -1 && this.progress > 99) {
                // A renderer that weaves the layer itself skips the effects below.
                final boolean woven = ImageRenderer.this.drawWeave(this, alpha);
                // Effects are created lazily and shared by type group. 0/1/10/11/16 share one
                // SideBySideShaderProgram and 3/4/14/15 share one TopBottomProgram2. Types 5 and 7
                // each get their own LrtShaderProgram. Types 8, 12 and 13 get nothing here, and
                // type must lie in 0..16 to index the 17-slot array.
                if (!woven && ImageRenderer.this.effects[this.type] == null) {
                    switch (this.type) {
                        default: {
                            switch (this.type) {
                                case 0:
                                case 1:
                                case 10:
                                case 11:
                                case 16: {
                                    final SideBySideShaderProgram sideBySide = new SideBySideShaderProgram(ImageRenderer.this.context);
                                    ImageRenderer.this.effects[0] = sideBySide;
                                    ImageRenderer.this.effects[1] = sideBySide;
                                    ImageRenderer.this.effects[10] = sideBySide;
                                    ImageRenderer.this.effects[11] = sideBySide;
                                    ImageRenderer.this.effects[16] = sideBySide;
                                    break;
                                }
                                case 2: {
                                    ImageRenderer.this.effects[2] = new SudokuProgram2(ImageRenderer.this.context);
                                    break;
                                }
                                case 3:
                                case 4:
                                case 14:
                                case 15: {
                                    final TopBottomProgram2 topBottom = new TopBottomProgram2(ImageRenderer.this.context);
                                    ImageRenderer.this.effects[4] = topBottom;
                                    ImageRenderer.this.effects[3] = topBottom;
                                    ImageRenderer.this.effects[14] = topBottom;
                                    ImageRenderer.this.effects[15] = topBottom;
                                    break;
                                }
                                case 5: {
                                    ImageRenderer.this.effects[5] = new LrtShaderProgram(ImageRenderer.this.context);
                                    break;
                                }
                                case 6: {
                                    ImageRenderer.this.effects[6] = new NormalShaderProgram(ImageRenderer.this.context);
                                    break;
                                }
                                case 7: {
                                    ImageRenderer.this.effects[7] = new LrtShaderProgram(ImageRenderer.this.context);
                                    break;
                                }
                            }
                            break;
                        }
                        case 9: {
                            ImageRenderer.this.effects[9] = new ShakeProgram2((byte) 0);
                            break;
                        }
                    }
                }
                if (!woven && ImageRenderer.this.effects[this.type] != null) {
                    if (this.type != 9) {
                        int n = ImageRenderer.this.orientation;
                        // Types 10, 11, 14 and 15 swap orientation unless the shared rotation is
                        // 90° or 270°: orientation 1 becomes 2, and any other value becomes 1.
                        if (BaseShaderProgram.rotation != RotateAngle.RA_RIGHT_90 && BaseShaderProgram.rotation != RotateAngle.RA_RIGHT_270 && (this.type == 10 || this.type == 11 || this.type == 14 || this.type == 15)) {
                            n = ((ImageRenderer.this.orientation == 1) ? 2 : 1);
                        }
                        // Effect parameters: index, kind, orientation, bitmap width and height,
                        // plus alpha.
                        final int[] array = { this.index, this.kind, n, this.bitmapWidth, this.bitmapHeight };
                        final float[] array2 = { alpha };
                        ImageRenderer.this.effects[this.type].setOutputSize(ImageRenderer.this.screenLocation[0], ImageRenderer.this.screenLocation[1]);
                        ImageRenderer.this.effects[this.type].setInputSize(ImageRenderer.this.viewWidth, ImageRenderer.this.viewHeight);
                        ImageRenderer.this.effects[this.type].draw2(ImageRenderer.this.vertexBuffer, array, array2);
                    }
                    else {
                        // Type 9 sends the larger view side where other types send the
                        // orientation, reuses the layer's arrays, and asks for another frame on
                        // every draw, so it keeps animating.
                        this.effectParams[0] = this.index;
                        this.effectParams[1] = this.kind;
                        this.effectParams[2] = Math.max(ImageRenderer.this.viewWidth, ImageRenderer.this.viewHeight);
                        this.effectParams[3] = this.bitmapWidth;
                        this.effectParams[4] = this.bitmapHeight;
                        this.viewportRect[4] = alpha;
                        this.viewportRect[5] = this.sinValue;
                        this.viewportRect[6] = this.cosValue;
                        // Phase of a one-second cycle, passed to the next frame
                        final double n2 = System.currentTimeMillis() * 3.141592653589793 * 2.0 / 2.0 / 1000.0;
                        // The angle advances by π per second (time × 2π / 2 / 1000), so sine and
                        // cosine repeat every two seconds; 500 ms later the angle has moved by
                        // π/2.
                        this.sinValue = (float)Math.sin(n2);
                        this.cosValue = (float)Math.cos(n2);
                        ImageRenderer.this.effects[this.type].setOutputSize(ImageRenderer.this.screenLocation[0], ImageRenderer.this.screenLocation[1]);
                        ImageRenderer.this.effects[this.type].setInputSize(ImageRenderer.this.viewWidth, ImageRenderer.this.viewHeight);
                        ImageRenderer.this.effects[this.type].draw2(ImageRenderer.this.vertexBuffer, this.effectParams, this.viewportRect);
                        ImageRenderer.this.surfaceView.requestRender();
                    }
                }
                if (this.progressTracker == null) {
                    this.progressTracker = new ProgressOverlay();
                }
                // Conversion overlay: 1 to 99 sets that percentage, 0 sets -4, and 100 draws
                // nothing; the loading program is drawn over the page for any value other than
                // 100, including values outside 0..100.
                if (this.convertProgress > 0 && this.convertProgress < 100) {
                    this.progressTracker.setProgress(this.convertProgress);
                }
                else if (this.convertProgress == 0) {
                    this.progressTracker.setProgress(-4);
                }
                if (ImageRenderer.this.effects[8] == null) {
                    ImageRenderer.this.effects[8] = new LoadingShaderProgram(ImageRenderer.this.context);
                }
                if (this.convertProgress != 100) {
                    final int[] array3 = { this.convertProgress };
                    final float[] array4 = { alpha };
                    ImageRenderer.this.effects[8].draw2(ImageRenderer.this.vertexBuffer, array3, array4);
                    Log.d("debug_con", "draw =" + this.convertProgress);
                }
            }
            else {
                // Not ready: the loading program draws the progress value, e.g. -3 for a fresh
                // slot; an empty layer (type -1) whose progress is above 99 draws nothing.
                if (ImageRenderer.this.effects[8] == null) {
                    ImageRenderer.this.effects[8] = new LoadingShaderProgram(ImageRenderer.this.context);
                }
                if (this.type == -1 && this.progress > 99) {
                    return;
                }
                final int[] array5 = { this.progress };
                final float[] array6 = { alpha };
                ImageRenderer.this.effects[8].setOutputSize(ImageRenderer.this.screenLocation[0], ImageRenderer.this.screenLocation[1]);
                ImageRenderer.this.effects[8].setInputSize(ImageRenderer.this.viewWidth, ImageRenderer.this.viewHeight);
                ImageRenderer.this.effects[8].draw2(ImageRenderer.this.vertexBuffer, array5, array6);
            }
        }
        
        // Fits the bitmap into the view keeping its aspect ratio, or clears a centred 256px box while nothing is ready
        final void setViewport(final int n, final float n2) {
            // Not ready: clears only this slot's area, shifted left by n, through a scissor box,
            // then sets a centred 256×256 viewport for the loading program.
            if (this.type == -1 || this.progress < 100) {
                GLES20.glDisable(3089);
                final int n3 = -n + (ImageRenderer.this.viewWidth - 256) / 2;
                GLES20.glScissor(-n, 0, ImageRenderer.this.viewWidth, ImageRenderer.this.viewHeight);
                GLES20.glEnable(3089);
                GLES20.glClear(16384);
                GLES20.glDisable(3089);
                GLES20.glViewport(n3, (ImageRenderer.this.viewHeight - 256) / 2, 256, 256);
                return;
            }
            int offsetX = this.offsetX;
            int offsetY = this.offsetY;
            float scaleX = this.scaleX;
            float scaleY = this.scaleY;
            // During a scroll the page is laid out at its fitted size and centre, without pan or
            // zoom.
            if (ImageRenderer.this.scrollOffset != 0) {
                offsetX = 0;
                offsetY = 0;
                scaleY = (scaleX = 1.0f);
            }
            // Aspect factor for packed layouts: 2 for types 1 and 11, 0.5 for types 4 and 15,
            // otherwise 1. The page is fitted as if its aspect ratio were bitmapWidth ÷
            // (bitmapHeight × factor), e.g. a 2000×500 type-1 bitmap fits like 2:1.
            float n4 = 1.0f;
            if (this.type == 1 || this.type == 11) {
                n4 = 2.0f;
            }
            else if (this.type == 3 || this.type == 14) {
                n4 = 1.0f;
            }
            else if (this.type == 4 || this.type == 15) {
                n4 = 0.5f;
            }
            float n5;
            float n6;
            // Wider than the view: full width and a reduced height fraction, otherwise full height
            // and a reduced width. Example: 2000×1000 with factor 1 in a 1000×1000 view gives a
            // 1000×500 viewport at x -n, y 250.
            if (this.bitmapWidth * ImageRenderer.this.viewHeight > this.bitmapHeight * ImageRenderer.this.viewWidth * n4) {
                n5 = n4 * (ImageRenderer.this.viewWidth * 1.0f / this.bitmapWidth * this.bitmapHeight / ImageRenderer.this.viewHeight);
                n6 = 1.0f;
            }
            else {
                n5 = 1.0f;
                n6 = this.bitmapWidth / n4 * 1.0f / ImageRenderer.this.viewWidth * ImageRenderer.this.viewHeight / this.bitmapHeight;
            }
            final float n7 = n6 * scaleX;
            final float n8 = n5 * scaleY;
            final int n9 = (int)(ImageRenderer.this.viewWidth * n7);
            final int n10 = (int)(ImageRenderer.this.viewHeight * n8);
            final int n11 = ImageRenderer.this.viewWidth / 2 + offsetX;
            final int n12 = n9 / 2;
            final int n13 = ImageRenderer.this.viewHeight / 2 + offsetY;
            final int n14 = n10 / 2;
            int n15 = n13 - n14;
            int n16 = n11 - n12 - n;
            int n17 = n9;
            int n18 = n10;
            // n2 below 0.999 shrinks the viewport about the same centre: with n2 0.9 the example
            // becomes 900×450 at x 50 - n, y 275.
            if (n2 < 0.999f) {
                n17 = (int)(n9 * n2);
                n18 = (int)(n10 * n2);
                n16 += n12 - n17 / 2;
                n15 += n14 - n18 / 2;
            }
            this.viewportRect[0] = n16;
            this.viewportRect[1] = n15;
            this.viewportRect[2] = n17;
            this.viewportRect[3] = n18;
            // Keep the interlaced axis aligned to even pixels
            if (BaseShaderProgram.layoutMode == 0) {
                // Example: x 51 and width 900 become x 52 and width 899, then 898, so the right
                // edge also moves in by one pixel.
                if (n16 % 2 != 0) {
                    ++n16;
                    --n17;
                }
                if (n17 % 2 != 0) {
                    --n17;
                }
            }
            else {
                if (n15 % 2 != 0) {
                    ++n15;
                    --n18;
                }
                if (n18 % 2 != 0) {
                    --n18;
                }
            }
            // A size of 0 or less leaves the previous glViewport in place.
            if (n17 > 0 && n18 > 0) {
                GLES20.glViewport(n16, n15, n17, n18);
            }
        }
        
        /**
         * Stores a main and a second bitmap and marks the layer ready and pending; the GL work
         * happens in the next upload call. bitmap must be non-null, and its size drives the
         * layout.
         */
        public final void setBitmapPair(final int type, final int index, final Bitmap bitmap, final Bitmap secondBitmap, final UploadCallback uploadCallback) {
            this.type = type;
            this.index = index;
            this.bitmap = bitmap;
            this.secondBitmap = secondBitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.pendingUpload = true;
            this.uploadCallback = uploadCallback;
            this.progress = 100;
            this.convertProgress = 100;
            Log.d("debug_con", "set2");
        }
        
        /**
         * Single-bitmap variant; secondBitmap is left as it was, and zoom is reset to -1.
         */
        public final void setBitmap(final int type, final int index, final Bitmap bitmap, final UploadCallback uploadCallback) {
            this.type = type;
            this.index = index;
            this.bitmap = bitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.pendingUpload = true;
            this.uploadCallback = uploadCallback;
            this.zoom = -1.0f;
            this.progress = 100;
            this.convertProgress = 100;
            Log.d("debug_con", "set1");
        }
    }
}
