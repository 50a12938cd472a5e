/*
 * Displays 2D and stereo images on a GLSurfaceView by handing bitmaps and settings to a renderer,
 * either ImageRenderer or SlantImageRenderer. setBase must run first: it turns the weave enum into
 * the static flimType, builds the renderer that flimType selects, installs it in render-on-demand
 * mode and applies the initial display mode, and most other methods return early until it has.
 * Settings go one of three ways: straight into static fields of BaseShaderProgram and related
 * shader classes, shared by every view; directly to the renderer; or wrapped in task objects
 * passed to queueEvent so they run on the GL thread. Bitmaps are scaled to the GL texture limit
 * before they are queued. Each path then calls requestRender, because frames are drawn only on
 * request.
 */
package com.peldavex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EOrientation;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.ImageVideoInterface;
import com.peldavex.sdk.common.SurfaceCreatedCallback;
import com.peldavex.sdk.stat.MobAppAgent;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.consts.RotateAngle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import video.guard.BaseShaderProgram;
import video.guard.DepthImageReader;
import video.guard.GoogleDepthParser;
import video.guard.GuardManager;
import video.guard.Image3DReader;
import video.guard.ProgressOverlay;
import video.guard.ResultListener;
import video.guard.StereoImageReader;
import video.guard.Vr180Image;
import video.guard.Weave2DZ3DProgram2;
import video.guard.WeaveNine3DProgram;

public class ImageSurfaceView extends GLSurfaceView implements ImageVideoInterface {
	/**
	 * Null until setBase runs, and methods that check it do nothing before then. setBase assigns
	 * either ImageRenderer or SlantImageRenderer here, so both are used through this declared
	 * type.
	 */
	ImageRenderer3 renderer = null;

	Context context;

	public static final String VERSION = "4.1.9.4";

	static String libVersion = "3.20.20170525";

	/**
	 * Gates isTimeOver: while this is false, isTimeOver returns false and never registers with
	 * GuardManager.
	 */
	boolean ready = false;

	static String logTag = "3DIMG" + libVersion;
	/**
	 * Static, so a value written through set2DDisparity is shared by every view in the process.
	 */
	public static float disparity = 15;

	public static float sLoadDensity = 1.0f;

	/**
	 * Static code chosen by setBase from the weave: -2, -1, 0 (default), 1 to 4 and 100 to 103.
	 * The values 1, 3, 4, 101 and 103 select SlantImageRenderer.
	 */
	static int flimType = 0;

	/**
	 * Static value written by EglConfigChooser: the smaller of the chosen config's max pbuffer
	 * width and height. getBitmapForGL uses it when the GL_MAX_TEXTURE_SIZE query gives 0 or less.
	 */
	public static int stexture_size = 0;
	
	/**
	 * Unlike the XML constructor below, this one also calls MobAppAgent.initV2.
	 */
	public ImageSurfaceView(Context context) {
		super(context);
		init(context);
        MobAppAgent.initV2(context);
	}

	public ImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * GLSurfaceView needs the config chooser and client version before setRenderer is called, and
	 * setBase calls setRenderer later. Both constructors therefore run this first.
	 */
	private void init(Context context) {
		this.context = context;
		android.util.Log.w("ImageSDK", "Version=" + libVersion);
		setEGLConfigChooser(new EglConfigChooser());
      setEGLContextClientVersion(2);
	}

	/**
	 * Last value accepted by setSlider, used only to skip repeated values. Starts at 0, so a first
	 * setSlider(0) is ignored.
	 */
	int sliderIndex = 0;

	/**
	 * Running count moved by finishSliding: +1 when the renderer reports 1, -1 when it reports -1.
	 */
	int slideIndex = 0;

	public static void setFlimType(int flim) {
		flimType = flim;
	}

	public static int getFlimType() {
		return flimType;
	}

	/**
	 * Asks EGL for every config with at least 4 bits per color and renderable-type bit 4 (the ES
	 * 2.0 bit), then keeps the first whose RGBA sizes are exactly 8/8/8/8 and whose depth and
	 * stencil meet the minimums below.
	 */
	public static final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

		private static int esVersionBit = 4;

		/**
		 * Loose minimums for eglChooseConfig. The exact 8-bit color match is applied later in
		 * findMatchingConfig.
		 */
		private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, esVersionBit,
				EGL10.EGL_NONE };

		/**
		 * One-element scratch buffer reused by every getConfigAttrib call on this chooser.
		 */
		private int[] attribValue = new int[1];
		public int redSize = 8;
		public int greenSize = 8;
		public int blueSize = 8;
		public int alphaSize = 8;
		public int depthSize = 16;
		public int stencilSize = 0;

		/**
		 * A failed query reads as 0. A config whose depth query fails therefore fails the depth >=
		 * 16 test.
		 */
		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
			if (egl.eglGetConfigAttrib(display, config, attribute, this.attribValue)) return this.attribValue[0];
			return 0;
		}

		/**
		 * Walks the configs in the order EGL returned them and returns the first that passes, or
		 * null if none does. Before returning, it sets the static stexture_size and logs every
		 * attribute of the chosen config. Example: a max pbuffer of 8192 wide by 4096 high gives
		 * stexture_size 4096.
		 */
		private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
				if ((d >= this.depthSize) && (s >= this.stencilSize)) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
					if ((r == this.redSize) && (g == this.greenSize) && (b == this.blueSize) && (a == this.alphaSize)) {
						int maxPBufferWidth = getConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_WIDTH);
						int maxPBufferHeight = getConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_HEIGHT);
						stexture_size = maxPBufferWidth >= maxPBufferHeight ? maxPBufferHeight : maxPBufferWidth;

						// 12336 (EGL_PRESERVED_RESOURCES), 12345..12348 and 12354 are the attributes
						// missing from EGL10
						int[] attributes = { EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE,
								EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL,
								EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS, EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE,
								EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE, 12336, EGL10.EGL_SAMPLES,
								EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_TRANSPARENT_RED_VALUE,
								EGL10.EGL_TRANSPARENT_GREEN_VALUE, EGL10.EGL_TRANSPARENT_BLUE_VALUE, 12345,
								12346, 12347, 12348, EGL10.EGL_LUMINANCE_SIZE,
								EGL10.EGL_ALPHA_MASK_SIZE, EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE, 12354 };

						String[] attributeNames = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE",
								"EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT",
								"EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID",
								"EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
								"EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
								"EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
								"EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT" };
						int[] value = new int[1];
						// Index i in attributes pairs with index i in attributeNames, 33 entries
						// each. The loop is bounded by attributes.length, so both arrays must stay
						// the same length and order.
						for (int i = 0; i < attributes.length; i++) {
							int attribute = attributes[i];
							String name = attributeNames[i];
							// On failure, eglGetError is called repeatedly until it returns 12288
							// before moving on. A pending error from one failed attribute is then
							// not left behind for the next query.
							if (egl.eglGetConfigAttrib(display, config, attribute, value))
								Log.w("ConfigChooser3D", String.format("  %s: %d\n", new Object[] { name, Integer.valueOf(value[0]) }));
							else while (egl.eglGetError() != 12288);
						}

						// Only the first match is returned; later configs are never examined or
						// logged.
						return config;
					}
				}
			}
			return null;
		}

		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);
			int numConfigs = num_config[0];
			if (numConfigs <= 0) throw new IllegalArgumentException("No configs match configSpec");
			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
			return findMatchingConfig(egl, display, configs);
		}
	}

	@Override
	public void setBase(SurfaceCreatedCallback callback, EDisplayMode mode, EWeave weave) {
		this.renderer = null;
		switch (weave) {
		case UNKOWN:
			setFlimType(-2);
			break;
		case NORMAL:
			setFlimType(-1);
			break;
		case SLANT:
			setFlimType(1);
			break;
		case OLED_INTERLANCE:
			setFlimType(2);
			break;
		case OLED_SLANT:
			setFlimType(3);
			break;
		case INTERLANCE_SUBPIXEL:
			setFlimType(4);
			break;
		case INTERLACE_PLUG:
			setFlimType(100);
			break;
		case SLANT_PLUG:
			setFlimType(101);
			break;
		case OLED_INTERLANCE_PLUG:
			setFlimType(102);
			break;
		case OLED_SLANT_PLUG:
			setFlimType(103);
			break;
		default:
			setFlimType(0);
			break;
		}
		// Example: SLANT_PLUG gives 101 and SlantImageRenderer, INTERLACE_PLUG gives 100 and
		// ImageRenderer, and OLED_INTERLANCE gives 2 and ImageRenderer.
		int flim = getFlimType();
		// slanted layouts need their own renderer
		if (flim != 1 && flim != 101 && flim != 103 && flim != 3 && flim != 4) {
			this.renderer = new ImageRenderer(context, this, new DisplayParams());
		} else {
			this.renderer = new SlantImageRenderer(context, this, new DisplayParams());
		}
		this.renderer.setSurfaceCallback(callback);
		setRenderer((GLSurfaceView.Renderer) this.renderer);
		// Mode 0 is render-when-dirty, so a frame is drawn only on requestRender; this is why
		// nearly every setter ends with that call. It must follow setRenderer, because the render
		// thread exists only after that.
		setRenderMode(0);
		setPreserveEGLContextOnPause(true);
		// Goes through setDisplayMode(int), so the initial mode is not applied when isTimeOver
		// reports true.
		setDisplayMode(mode);
	}

	/**
	 * Clamps the offset to -5..5 and shifts it to a view index of 0..10. Example: -7 becomes -5
	 * and then view 0; 3 becomes view 8. The log text says "offset 5" whatever the input.
	 */
	public void adjustDisparity(int offset) {
		if (this.renderer == null) return;
		if (offset < -5) offset = -5;
		else if (offset > 5) offset = 5;
		int view = offset + 5;
		this.renderer.setViewIndex(view);
		requestRender();

		android.util.Log.w(logTag, "adjustDisparity offset 5 = " + view);
	}

	public int getCenterViewOffset() {
		// Reads the same static that setCenterViewOffset writes.
		return BaseShaderProgram.tileCount;
	}

	/**
	 * Writes one of the six orderings of 0, 1 and 2 into the static leftEyeOffsets. Example: mode
	 * 4 gives (1, 2, 0). Any mode outside 1..6 leaves the array unchanged. Nothing is redrawn
	 * here.
	 */
	public static void setRGBOrder(int mode) {
		switch (mode) {
		case 1:
			BaseShaderProgram.leftEyeOffsets[0] = 0.0F;
			BaseShaderProgram.leftEyeOffsets[1] = 1.0F;
			BaseShaderProgram.leftEyeOffsets[2] = 2.0F;
			break;
		case 2:
			BaseShaderProgram.leftEyeOffsets[0] = 0.0F;
			BaseShaderProgram.leftEyeOffsets[1] = 2.0F;
			BaseShaderProgram.leftEyeOffsets[2] = 1.0F;
			break;
		case 3:
			BaseShaderProgram.leftEyeOffsets[0] = 1.0F;
			BaseShaderProgram.leftEyeOffsets[1] = 0.0F;
			BaseShaderProgram.leftEyeOffsets[2] = 2.0F;
			break;
		case 4:
			BaseShaderProgram.leftEyeOffsets[0] = 1.0F;
			BaseShaderProgram.leftEyeOffsets[1] = 2.0F;
			BaseShaderProgram.leftEyeOffsets[2] = 0.0F;
			break;
		case 5:
			BaseShaderProgram.leftEyeOffsets[0] = 2.0F;
			BaseShaderProgram.leftEyeOffsets[1] = 0.0F;
			BaseShaderProgram.leftEyeOffsets[2] = 1.0F;
			break;
		case 6:
			BaseShaderProgram.leftEyeOffsets[0] = 2.0F;
			BaseShaderProgram.leftEyeOffsets[1] = 1.0F;
			BaseShaderProgram.leftEyeOffsets[2] = 0.0F;
		}
	}

	public static void setPixelPortrait(int mode) {
		// setRGBMode passes 0 or 1 here.
		BaseShaderProgram.displayMode = mode;
	}

	/**
	 * Must not be called on the GL thread: the queued ReadPixelsTask runs on that thread, so
	 * waiting there would block it. Needs a renderer. Without one, getBitmapInfo leaves the size
	 * at 0, and Bitmap.createBitmap throws for a 0-by-0 size.
	 */
	public Bitmap captureScreen() {
		float[] size = { 0.0F, 0.0F };
		getBitmapInfo(size, 4);
		// The extra 0.1 before truncating keeps a float such as 1079.9999 from becoming 1079.
		int w = (int) (size[0] + 0.1F);
		int h = (int) (size[1] + 0.1F);
		// The direct buffer and bitmap are kept between calls and reallocated only when the
		// capture size changes.
		if ((this.captureWidth != w) || (this.captureHeight != h)) {
			this.captureWidth = w;
			this.captureHeight = h;
			this.captureBuffer = null;
		}
		if (this.captureBuffer == null) {
			this.captureBuffer = ByteBuffer.allocateDirect(w * h * 4);
			this.captureBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.captureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		// The returned bitmap takes its size from these two static shader fields, not from w and
		// h.
		int surfaceWidth = BaseShaderProgram.frameCounter;
		int surfaceHeight = BaseShaderProgram.rotationOffset;
		Bitmap bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);

		requestRender();

		queueEvent(new ReadPixelsTask(this, w, h, bitmap, surfaceHeight));
		// block until the GL thread has filled the bitmap
		synchronized (this) {
			try {
				// An interrupt ends the wait early, and the bitmap is returned as it stands. The
				// flag is checked once with an if rather than a loop.
				if (!this.captureReady) wait();
			} catch (InterruptedException ignored) {
			}
		}
		// Cleared so the next capture waits again.
		this.captureReady = false;
		return bitmap;
	}

	public byte[] convertToWz() {
		// captureFrame runs on the calling thread right after the render request. A null renderer
		// throws NullPointerException here.
		requestRender();
		return this.renderer.captureFrame();
	}

	/**
	 * The renderer's applyParams decides the result, which is always called with a value of 0 in
	 * its second argument. A result of 1 advances slideIndex, -1 moves it back, and anything else
	 * leaves it unchanged. The same result is then queued to the GL thread with the count and
	 * direction, and is returned to the caller.
	 */
	public int finishSliding(float count, int direct) {
		if (this.renderer == null) return 0;
		int[] values = new int[1];
		values[0] = 0;
		int which = this.renderer.applyParams(true, values[0], count, direct);
		if (which == 1) this.slideIndex += 1;
		else if (which == -1) this.slideIndex -= 1;
		android.util.Log.w(logTag, "finishSliding, v=" + count + ",slider=" + this.renderer.getWeave() + ",which=" + which + ",dir=" + direct + ",idx=" + this.slideIndex);

		queueEvent(new SetPositionTask(this, count, which, direct));
		requestRender();
		return which;
	}

	int captureWidth = 0;

	int captureHeight = 0;

	ByteBuffer captureBuffer = null;

	Bitmap captureBitmap;

	boolean captureReady = false;

	/**
	 * Repeated values are ignored, so no task is queued and no render is requested for them.
	 */
	public void setSlider(int slider) {
		if (this.renderer == null) return;
		if (this.sliderIndex == slider) return;
		this.sliderIndex = slider;
		queueEvent(new SetRotationTask(this, slider));
		requestRender();

		android.util.Log.w(logTag, "setSlider s=" + slider);
	}

	/**
	 * Starts at -1, so the first setOrientation with any of 0..3 always requests a render.
	 */
	int mOrientation = -1;

	public int getSlider() {
		int slider = 0;
		if (this.renderer == null) return 0;
		// Reports the renderer's getWeave value, not sliderIndex; sliderIndex only appears in the
		// log.
		slider = this.renderer.getWeave();
		Log.w(logTag, "getSlider render=" + slider + ", SurfaceView=" + this.sliderIndex);
		return slider;
	}

	/**
	 * Makes GuardManager.start run at most once per view.
	 */
	boolean registered = false;

	boolean timeOver = false;

	/**
	 * Created with this view, so the callback is tied to this instance.
	 */
	private ResultListener listener = new CheckTimeCallback(this);

	/**
	 * Registration is lazy: it happens on the first call made after ready is true. Until then the
	 * method returns false. After registration it returns the current timeOver flag.
	 */
	public boolean isTimeOver() {
		if (!ready) return false;
		else if (!registered) {
			registered = true;
			GuardManager.getInstance().start(listener, context);
		}
		if (timeOver) return true;
		else return false;
	}

	public float[] getVRTouch() {
		float[] matrix = null;
		// Null when there is no renderer; otherwise the renderer's getMatrix result.
		if (renderer != null) matrix = this.renderer.getMatrix();
		return matrix;
	}

	public void setVRTouch(float[] on) {
		if (renderer != null) {
			// Both the renderer's requestRender and the view's requestRender are called, as in
			// setVRFov.
			renderer.setColorMatrix(on);
			renderer.requestRender();
			requestRender();
		}
	}

	public int getVRFov() {
		int on = -1;
		// -1 without a renderer; otherwise the renderer's getFrameCount.
		if (renderer != null) on = renderer.getFrameCount();
		return on;
	}

	public void setVRFov(int on) {
		if (renderer != null) {
			renderer.setOrientation(on);
			renderer.requestRender();
			requestRender();
		}
	}

	public void setOrientation(int orien) {
		// The static layoutMode is written before the duplicate check, so it updates even when no
		// render is requested.
		BaseShaderProgram.layoutMode = orien;
		android.util.Log.w(logTag, "setOrientation mOrientation=" + mOrientation + ",orien=" + orien);
		if (mOrientation == orien) return;
		mOrientation = orien;
		requestRender();
	}

	public void setProjectMode(int mode) {
		if (renderer != null) {
			renderer.setViewPoint(mode);
			requestRender();
		}
	}

	public int getSourceType() {
		// Returns the renderer's getViewPoint result, or -1 when there is no renderer.
		if (renderer == null) return -1;
		return renderer.getViewPoint();
	}

	public int getViewPoint() {
		if (renderer == null) return -1;
		// Returns the renderer's getSourceType result, or -1 when there is no renderer.
		return renderer.getSourceType();
	}

	public int getDisplayMode() {
		if (renderer == null) return -1;
		return renderer.getDisplayMode();
	}

	@Override
	public EDisplayMode getEDisplayMode() {
		// Only a renderer display mode of exactly 1 gives M_3D; no renderer or any other value
		// gives M_2D.
		if (renderer != null && renderer.getDisplayMode() == 1) return EDisplayMode.M_3D;
		return EDisplayMode.M_2D;
	}

	public float getSmoothStep() {
		// The smoothing getters and setters read and write static BaseShaderProgram fields
		// (smoothing, frameIndex, mirrored) without requesting a render. New values show at the
		// next draw.
		return BaseShaderProgram.smoothing;
	}

	public int getSmoothMode() {
		return BaseShaderProgram.frameIndex;
	}

	public void setSmoothStep(float step) {
		BaseShaderProgram.smoothing = step;
	}

	public void setSmoothEnable(boolean enable) {
		BaseShaderProgram.mirrored = enable;
	}

	public boolean getSmoothEnable() {
		return BaseShaderProgram.mirrored;
	}

	public void setSmoothMode(int mode) {
		BaseShaderProgram.frameIndex = mode;
	}

	public static void setCameraPos(float x, float y) {
		// Static, so the camera position is shared by every view. setCameraXY routes here.
		BaseShaderProgram.viewportSize[0] = x;
		BaseShaderProgram.viewportSize[1] = y;
	}

	public boolean getCameraDistortionCorrection() {
		// Only renderers that implement CalibrationData support distortion correction. For any
		// other renderer the getter returns false and the setters do nothing.
		if ((this.renderer != null) && ((this.renderer instanceof CalibrationData))) return ((CalibrationData) this.renderer).isEnabled();
		return false;
	}

	public void setCameraDistortionCorrection(boolean bon) {
		if ((this.renderer != null) && ((this.renderer instanceof CalibrationData))) {
			((CalibrationData) this.renderer).setEnabled(bon);
			requestRender();
		}
	}

	public void setCameraParams(double[] pp) {
		// Passes a null rotation to the two-argument form.
		setCameraParams(pp, null);
	}

	public void setCameraParams(double[] pp, double[] rot) {
		if ((this.renderer != null) && ((this.renderer instanceof CalibrationData))) {
			((CalibrationData) this.renderer).setValues(pp, rot);
			requestRender();
		}
	}

	public boolean isAnimtaionOver() {
		// True only when the renderer's weave is 0 and more than 180 ms have passed since its
		// timestamp. Example: 200 ms and weave 0 gives true; 150 ms gives false. Requires a
		// renderer.
		long l = System.currentTimeMillis() - this.renderer.getTimestamp();
		int angle = this.renderer.getWeave();
		boolean result = (angle == 0) && (l > 180L);
		android.util.Log.e(logTag, "isAnimtaionOverp: slider=" + this.sliderIndex + ", over=" + l);
		return result;
	}

	public void setAnimtionTime(float time) {
		if (this.renderer == null) return;
		// Only values strictly between 0.1 and 5.0 reach setDepth. Both endpoints and anything
		// outside them are ignored silently.
		if ((time < 5.0F) && (time > 0.1F)) this.renderer.setDepth(time);
	}

	public void setOffset(float offset) {
		if (this.renderer != null) {
			// Forwards to setBrightness. setFactor below forwards to setContrast.
			this.renderer.setBrightness(offset);
			requestRender();
		}
	}

	public void setFactor(float hu) {
		if (this.renderer != null) {
			this.renderer.setContrast(hu);
			requestRender();
		}
	}

	@Override
	public void weavingImage(int srcType, int orien, Bitmap frame) {
		if (this.renderer == null) return;
		if (frame == null) {
			Log.e("weavingImage error", android.util.Log.getStackTraceString(new Throwable()));
			return;
		}
		// Types 12 and 13 split the frame into halves and re-enter the two-bitmap overload as type
		// 5. Type 12 stretches each half back to full width (x scale 2); type 13 keeps half width.
		// Example: for 1920x1080, type 12 gives two 1920x1080 halves and type 13 gives two
		// 960x1080 halves.
		if (srcType == 12) {
			weavingImage(5, orien, cropLeftHalf(frame, true), cropRightHalf(frame, true));
			return;
		}
		if (srcType == 13) {
			weavingImage(5, orien, cropLeftHalf(frame, false), cropRightHalf(frame, false));
			return;
		}
		// Scaled to the GL texture limit before the bitmap leaves this thread for the queued task.
		Bitmap rframe = getBitmapForGL(frame);
		queueEvent(new FrameUpdateTask(this, srcType, rframe, orien));
		requestRender();

		logBitmapSize(rframe);
	}

	private static void logBitmapSize(Bitmap bitmap) {
		if (bitmap != null) android.util.Log.e(logTag, "weavingImage1.1  w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight());
	}

	@Override
	public void weavingImage(int srcType, int pageIndex, Bitmap left, Bitmap right) {
		// A null left bitmap logs a stack trace and ends the process with System.exit(0). Types 5
		// and 7 also end it when the right bitmap is null. Other types accept a null right bitmap,
		// which getBitmapForGL passes through unchanged.
		if (renderer == null) return;
		if (left == null) {
			Log.e("weavingImage error", android.util.Log.getStackTraceString(new Throwable()));
			System.exit(0);
			System.exit(0);
		}
		if ((srcType == 12)) {
			weavingImage(5, pageIndex, cropLeftHalf(left, true), cropRightHalf(left, true));
			return;
		}
		if ((srcType == 13)) {
			weavingImage(5, pageIndex, cropLeftHalf(left, false), cropRightHalf(left, false));
			return;
		}
		if (((srcType == 5) || (srcType == 7)) && (right == null)) {
			Log.e("error!!!!", android.util.Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}

		Bitmap rleft = getBitmapForGL(left);
		Bitmap rright = getBitmapForGL(right);
		queueEvent(new WeaveBitmapTask(this, srcType, rleft, rright, pageIndex));
		requestRender();

		logBitmapSize(rleft);
	}

	/**
	 * Stores the angle in a static, rotates both bitmaps with filtering, then remaps srcType so
	 * the layout matches the turned pixels. Each 90-degree step follows the cycles 0→3→10→14→0 and
	 * 1→4→11→15→1. Example: type 3 turned 180 degrees becomes 14. Other types keep their value.
	 * Any other angle skips rotation and passes the inputs through unchanged.
	 */
	public void weavingImage(int srcType, int pageIndex, Bitmap left, Bitmap right, RotateAngle rotateAngle) {

		BaseShaderProgram.rotation = rotateAngle;
		Matrix m = new Matrix();
		switch (rotateAngle) {
		case RA_RIGHT_180:
			m.setRotate(180);
			break;
		case RA_RIGHT_90:
			m.setRotate(90);
			break;
		case RA_RIGHT_270:
			m.setRotate(270);
			break;
		default:
			weavingImage(srcType, pageIndex, left, right);
			return;
		}

		Bitmap newLeft = null,
		newRight = null;
		int newSrcType = srcType;
		// Null bitmaps stay null here and are caught by the null checks of the four-argument
		// overload.
		if (left != null)
			newLeft = Bitmap.createBitmap(left, 0, 0, left.getWidth(), left.getHeight(), m, true);
		if (right != null)
			newRight = Bitmap.createBitmap(right, 0, 0, right.getWidth(), right.getHeight(), m, true);

		// rotating the frames also rotates the stereo layout of the source
		switch (srcType) {
		case 0:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 3;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 10;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 14;
			}
			break;
		case 1:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 4;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 11;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 15;
			}
			break;
		case 3:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 10;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 14;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 0;
			}
			break;
		case 4:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 11;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 15;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 1;
			}
			break;
		case 10:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 14;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 0;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 3;
			}
			break;
		case 11:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 15;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 1;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 4;
			}
			break;
		case 14:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 0;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 3;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 10;
			}
			break;
		case 15:
			if (rotateAngle == RotateAngle.RA_RIGHT_90) {
				newSrcType = 1;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_180) {
				newSrcType = 4;
			} else if (rotateAngle == RotateAngle.RA_RIGHT_270) {
				newSrcType = 11;
			}
			break;
		}

		weavingImage(newSrcType, pageIndex, newLeft, newRight);
	}

	/**
	 * Like the four-argument form, but types 12 and 13 are not split. A render is requested only
	 * when force is 0; for other force values the upload is only queued.
	 */
	public void weavingImage(int srcType, int pageIndex, Bitmap left, Bitmap right, int force, UploadCallback callback) {
		if (renderer == null) return;
		if (left == null) {
			Log.e("weavingImage error", android.util.Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		if (((srcType == 5) || (srcType == 7)) && (right == null)) {
			Log.e("error!!!!", android.util.Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}

		Bitmap rleft = getBitmapForGL(left);
		Bitmap rright = getBitmapForGL(right);
		queueEvent(new WeaveBitmapPairUploadTask(this, srcType, rleft, rright, force, callback, pageIndex));
		if (force == 0) requestRender();

		android.util.Log.e(logTag, "weavingImage1 src=" + srcType);
		logBitmapSize(rleft);
		logBitmapSize(rright);
	}

	public void weavingImage(int srcType, int pageIndex, Bitmap s, int force, UploadCallback callback) {
		if (renderer == null) return;
		if (s == null) {
			Log.e("weavingImage error", android.util.Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		Bitmap rframe = getBitmapForGL(s);
		// The task receives both the scaled frame and the original bitmap s.
		queueEvent(new WeaveUploadTask(this, srcType, rframe, force, callback, pageIndex, s));
		if (force == 0) requestRender();
		android.util.Log.e(logTag, "weavingImage1 src=" + srcType);
		logBitmapSize(rframe);
	}

	public static boolean isSBS(Bitmap frame) {
		if (frame == null) {
			Log.e(logTag, "isSBS  bmp==null!!!");
			return false;
		}
		frame.getWidth();
		// A similarity of exactly 0.6 returns false; only values above it count.
		return SimilarityDetector.computeSimilarity(frame) > 0.6f;
	}

	/**
	 * Width is halved with integer division. Example: width 1921 gives 960 columns for each half;
	 * the right half starts at column 960, so column 1920 is left out. Scaling uses no filtering.
	 */
	private static Bitmap cropLeftHalf(Bitmap left, boolean rflip) {
		if (left == null) return null;
		Matrix matrix = new Matrix();
		if (rflip) matrix.setScale(2, 1);
		return Bitmap.createBitmap(left, 0, 0, left.getWidth() / 2, left.getHeight(), matrix, false);
	}

	private static Bitmap cropRightHalf(Bitmap left, boolean rflip) {
		if (left == null) return null;
		Matrix matrix = new Matrix();
		if (rflip) matrix.setScale(2, 1);
		return Bitmap.createBitmap(left, left.getWidth() / 2, 0, left.getWidth() / 2, left.getHeight(), matrix, false);
	}

	/**
	 * Reads GL_MAX_TEXTURE_SIZE, falling back to stexture_size. If both are 0 or less, orig is
	 * returned as it stands, including null. A bitmap below the limit on both sides is returned
	 * unchanged. Otherwise the longer side becomes exactly the limit and the other side shrinks in
	 * proportion, with integer truncation. Example: limit 4096 and 6000x3000 gives 4096x2048. A
	 * side equal to the limit also triggers scaling.
	 */
	public Bitmap getBitmapForGL(Bitmap orig) {
		int maxTextureSize[] = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		if(maxTextureSize[0] <= 0 && stexture_size > 0) {
			maxTextureSize[0] = stexture_size ;
		}
		WZLog.e(logTag, "Get the GL_MAX_TEXTURE_SIZE to replace " + maxTextureSize[0]);
		if (maxTextureSize[0] <= 0) {
			WZLog.e(logTag, "Cannot Get the GL_MAX_TEXTURE_SIZE.");
			return orig;
		}

		if (orig == null) return null;

		if (maxTextureSize[0] > orig.getWidth() && maxTextureSize[0] > orig.getHeight())
			return orig;

		if (orig.getWidth() > orig.getHeight()) {
			return Bitmap.createScaledBitmap(orig, maxTextureSize[0], maxTextureSize[0] * orig.getHeight() / orig.getWidth(), false);
		}

		return Bitmap.createScaledBitmap(orig, maxTextureSize[0] * orig.getWidth() / orig.getHeight() , maxTextureSize[0], false);
	}

	public int getBitmapInfo(float[] dimension, int mode) {
		// The renderer's setMatrix fills the array. Without a renderer, the array is left as it is
		// and 1 is returned.
		if (this.renderer != null) return this.renderer.setMatrix(dimension, mode);
		return 1;
	}

	@Override
	public void set2DDisparity(int disparity) {
		ImageSurfaceView.disparity = disparity;
	}

	public void setConvertingIcon(Bitmap bmp, String caption) {
		if (bmp != null) {
			// The icon is kept only when bmp is non-null; otherwise the previous icon stays.
			// caption must be non-null, or new String(caption) throws NullPointerException.
			ProgressOverlay.convertingIcon = Bitmap.createBitmap(bmp);
			Log.d("debug_con", "setConvertingIcon=" + bmp);
		}
		ProgressOverlay.caption = new String(caption);
		Log.d("debug_con", "setConvertingIcon=" + caption);
	}

	public void setIsPipe1Phone(boolean enable) {
		WeaveNine3DProgram.useAlternatePipeView = enable;
	}

	public void setWeaveNine(int value) {
		// Values outside 0..8 are ignored. Otherwise every entry of both static arrays gets the
		// same value, with the loop bounded by defaultPipeView's length. Nothing is redrawn.
		if ((value < 0) || (value > 8)) return;
		int i = 0;
		for (int l = WeaveNine3DProgram.defaultPipeView.length; i < l; i++) {
			WeaveNine3DProgram.defaultPipeView[i] = value;
			WeaveNine3DProgram.alternatePipeView[i] = value;
		}
	}

	public void set2DZGrid9Enable(boolean enable) {
		BaseShaderProgram.flipped = enable;
		requestRender();
	}

	public void set2DZStep(float step) {
		BaseShaderProgram.zoomLevel = step;
		requestRender();
	}

	public void setTranslatef(float txg, float tyg) {
		if (this.renderer == null) return;
		this.renderer.setPan(txg, tyg);
		requestRender();
		android.util.Log.w(logTag, "setTranslatef x=" + txg + ",y=" + tyg);
	}

	public void setScalef(float s) {
		if (this.renderer == null) return;
		this.renderer.setScale(s);
		requestRender();

		android.util.Log.w(logTag, "setScalef = " + s);
	}

	public void setScalef(float xgrid, float ygrid) {
		if (this.renderer == null) return;
		this.renderer.setOffset(xgrid, ygrid);
		requestRender();
		android.util.Log.w(logTag, "setScalef = " + xgrid + "," + ygrid);
	}

	/**
	 * Formats are tried in a fixed order, and the first match wins. First, a format Image3DReader
	 * detects is decoded whole with that type. Next, stereo, depth and Google depth readers each
	 * supply a left and right frame; the depth reader builds its right frame from the view's
	 * context. Those pairs go out as type 5. Next, a VR180 file goes out as type 16. Anything else
	 * is decoded as plain type 0. A failed decode gives a null bitmap, which the three-argument
	 * overload logs and ignores.
	 */
	@Override
	public void weavingImage(String path) {
		int v = -1;
		Bitmap bmp1 = null,
		bmp2 = null;
		Image3DReader reader = null;
		if ((v = Image3DReader.detectFormat(path)) != -1) {
			bmp1 = BitmapFactory.decodeFile(path);
			weavingImage(v, 1, bmp1);
			return;
		}

		if (StereoImageReader.isSupported(path)) {
			reader = StereoImageReader.open(path);
			bmp1 = reader.getFrame(1);
			bmp2 = reader.getFrame(2);
		} else if (DepthImageReader.isSupported(path)) {
			reader = DepthImageReader.open(path);
			bmp1 = reader.getFrame(1);
			bmp2 = ((DepthImageReader) reader).createRightFrame(getContext());
      } else if (GoogleDepthParser.isGoogleDepthImage(path)) {
        reader = GoogleDepthParser.parse(path);
        bmp1 = reader.getFrame(1);
        bmp2 = reader.getFrame(2);
      }
      if (reader != null) {
			weavingImage(5, 1, bmp1, bmp2);
			return;
		}
		Bitmap stereoBitmap = null;
		if (Vr180Image.isVr180File(path)) {
			stereoBitmap = Vr180Image.loadStereoBitmap(path);
		}
		if (stereoBitmap != null) {
			weavingImage(16, 1, stereoBitmap);
			return;
		}
		bmp1 = BitmapFactory.decodeFile(path);
		weavingImage(0, 1, bmp1);
	}

	/**
	 * Nothing is queued when there is no renderer or when isTimeOver reports true. The log line is
	 * written only when the task has been queued.
	 */
	public void setDisplayMode(int mode) {
		if (this.renderer == null) {
			return;
		} else {
			if (isTimeOver()) {
				return;
			}
			queueEvent(new SetIndexZeroTask(this, mode));
			requestRender();
		}
		android.util.Log.w(logTag, "setDisplayMode = " + mode);
	}

	/**
	 * Unlike the one-argument form, this calls the renderer directly and is not gated by
	 * isTimeOver.
	 */
	public void setDisplayMode(int mode, int which) {
		if (this.renderer == null) return;

		this.renderer.setPage(mode, which);
		requestRender();
		android.util.Log.w(logTag, "setDisplayMode = " + mode + ", which=" + which);
	}

	public void setCenterViewOffset(int on) {
		BaseShaderProgram.tileCount = on;
		requestRender();
	}

	/**
	 * Values outside 0..8 are ignored silently, and no render is requested.
	 */
	public void set2DZWeaveNine(int value) {
		if ((value >= 0) && (value <= 8)) {
			// The bound comes from WeaveNine3DProgram, so both Weave2DZ3DProgram2 maps must be at
			// least that long.
			for (int i = 0; i < WeaveNine3DProgram.defaultPipeView.length; i++) {
				Weave2DZ3DProgram2.viewMap[i] = value;
				Weave2DZ3DProgram2.viewMapAlt[i] = value;
			}
		}
	}

	public void setSourceType(int mode) {
		if (this.renderer == null) return;
		// The source type is applied on the GL thread, not directly on the renderer.
		queueEvent(new SetIndexTask(this, mode));
		requestRender();

		android.util.Log.w(logTag, "setSourceType=" + mode);
	}

	/**
	 * Writes the same mode both to the static eyeCount and to the renderer's setMode.
	 */
	public void setViewPoint(int mode) {
		if (this.renderer == null) return;
        android.util.Log.d(logTag, "setViewPoint: " + mode);
		BaseShaderProgram.eyeCount = mode;

		this.renderer.setMode(mode);
		requestRender();

		android.util.Log.w(logTag, "setViewPoint = " + mode);
	}

	public void setConvertingProgress(int max, int progress) {
		// Unlike setLoadingProgress, this queues its task even before setBase has created a
		// renderer.
		queueEvent(new ConvertProgressTask(this, max, progress));
		requestRender();
	}

	public void setLoadingProgress(int max, int progress) {
		if (this.renderer == null) return;
		queueEvent(new SetSizeTask(this, max, progress));
		requestRender();

		android.util.Log.w(logTag, "setLoadingProgress v=" + max + ", which=" + progress);
	}

	public void setClearColor(float[] rgba) {
		// The renderer receives the colour through setTransform. A render is requested even
		// without a renderer.
		if (this.renderer != null) this.renderer.setTransform(rgba);
		requestRender();
	}

	public void setLoadingBitmap(String path, float depth, int offset, int size, int mode) {
		if (this.renderer == null) return;
		// Only queued; no render is requested here.
		queueEvent(new TextureLoadTask(this, path, depth, offset, size, mode));
		android.util.Log.w(logTag, "setLoadingBitmap");
	}

	@Override
	public void setRGBMode(int oledmode) {
		BaseShaderProgram.sampleCount = oledmode;
		switch (oledmode) {
		case 0:
			setRGBOrder(1);
			setPixelPortrait(0);
			setRgbOLEDOrderX(0.5F, 0, 0.5F);
			setRgbOLEDOrderY(0.5F, 0, -0.5F);
			break;
		case 1:
			setRGBOrder(1);
			setPixelPortrait(1);
			setRgbOLEDOrderY(0.5F, 0, 0.5F);
			setRgbOLEDOrderX(0.5F, 0, -0.5F);
			break;
		case 2:
			setRGBOrder(6);
			setPixelPortrait(0);
			setRgbOLEDOrderX(0.5F, 0, 0.5F);
			setRgbOLEDOrderY(-0.5F, 0, 0.5F);
			break;
		case 3:
			setRGBOrder(6);
			setPixelPortrait(1);
			setRgbOLEDOrderY(0.5F, 0, 0.5F);
			setRgbOLEDOrderX(-0.5F, 0, 0.5F);
			break;
		case 4:
			setRGBOrder(2);
			setPixelPortrait(0);
			setRgbOLEDOrderX(-0.5F, 0, -0.5F);
			setRgbOLEDOrderY(0.5F, 0, -0.5F);
			break;
		case 5:
			setRGBOrder(2);
			setPixelPortrait(1);
			setRgbOLEDOrderY(-0.5F, 0, -0.5F);
			setRgbOLEDOrderX(0.5F, 0, -0.5F);
			break;
		case 6:
			setRGBOrder(4);
			setPixelPortrait(0);
			setRgbOLEDOrderX(-0.5F, 0, -0.5F);
			setRgbOLEDOrderY(-0.5F, 0, 0.5F);
			break;
		case 7:
			setRGBOrder(4);
			setPixelPortrait(1);
			setRgbOLEDOrderY(-0.5F, 0, -0.5F);
			setRgbOLEDOrderX(-0.5F, 0, 0.5F);
			break;
		case 8:
			setRGBOrder(3);
			setPixelPortrait(0);
			break;
		case 9:
			setRGBOrder(3);
			setPixelPortrait(1);
			break;
		case 10:
			setRGBOrder(5);
			setPixelPortrait(0);
			break;
		case 11:
			setRGBOrder(5);
			setPixelPortrait(1);
			break;
		default:
			setRGBOrder(1);
			setPixelPortrait(0);
		}
	}

	/**
	 * X triples go into the static centerOffsets and Y triples into rightEyeOffsets. Neither
	 * setter requests a render.
	 */
	public void setRgbOLEDOrderX(float x1, float x2, float x3) {
		BaseShaderProgram.centerOffsets[0] = x1;
		BaseShaderProgram.centerOffsets[1] = x2;
		BaseShaderProgram.centerOffsets[2] = x3;
	}

	public void setRgbOLEDOrderY(float y1, float y2, float y3) {
		BaseShaderProgram.rightEyeOffsets[0] = y1;
		BaseShaderProgram.rightEyeOffsets[1] = y2;
		BaseShaderProgram.rightEyeOffsets[2] = y3;
	}

	public void setAnimationType(int type) {
		if (this.renderer == null) return;
		// Forwarded to the renderer's setSourceType; no render is requested.
		this.renderer.setSourceType(type);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The superclass handler runs before MobAppAgent is notified, as in onPause and onResume.
		super.onDetachedFromWindow();
		MobAppAgent.onExitV2(context);
	}

	@Override
	public void onPause() {
		super.onPause();
        MobAppAgent.onPauseV2(context);
	}

	@Override
	public void onResume() {
		super.onResume();
        MobAppAgent.onResumeV2(context);
	}

	@Override
	public void setCameraXY(float cameraX, float cameraY) {
		setCameraPos(cameraX, cameraY);
	}

	@Override
	public void setPitch(float pitch) {
		// Pitch, slant and center view go into the static depthScale, depthOffset and depthRange
		// respectively, each followed by a render request.
		BaseShaderProgram.depthScale = pitch;
		requestRender();
	}


	@Override
	public void setSlant(float slant) {
		BaseShaderProgram.depthOffset = slant;
		requestRender();
	}

	@Override
	public void setCenterView(float centerView) {
        Log.d("DEV","Image centerView: "+centerView);
		BaseShaderProgram.depthRange = centerView;
		requestRender();
	}

	@Override
	public void setDisparity(int disparity) {
		// Goes through adjustDisparity, so the value is clamped to -5..5.
		adjustDisparity(disparity);
	}

	@Override
	public void setOrientation(EOrientation orientation) {
		// Landscape maps to 0, portrait to 1, reverse landscape to 2 and reverse portrait to 3.
		// Any other value changes nothing.
		switch (orientation) {
		case ORIENTATION_LANDSCAPE:
			setOrientation(0);
			break;
		case ORIENTATION_REVERSE_LANDSCAPE:
			setOrientation(2);
			break;
		case ORIENTATION_PORTRAIT:
			setOrientation(1);
			break;
		case ORIENTATION_REVERSE_PORTRAIT:
			setOrientation(3);
			break;
		default:
			break;
		}

	}

	@Override
	public void setDisplayMode(EDisplayMode mode) {
		// Anything other than M_3D falls back to 2D (0).
		switch (mode) {
		case M_2D:
			setDisplayMode(0);
			break;
		case M_3D:
			setDisplayMode(1);
			break;
		default:
			setDisplayMode(0);
		}
	}

	@Override
	public void setViewPoint(EViewPoint viewPoint) {
		// Only VP01 maps to 1; every other view point maps to 2.
		switch (viewPoint) {
		case VP01:
			setViewPoint(1);
			break;
		default:
			setViewPoint(2);
			break;
		}
	}

	@Override
	public void setSourceType(ESourceType sourceType) {
		// Both SRC_TYPE_BT and SRC_TYPE_BT_FULL map to 14, and unlisted values map to 6, the same
		// as SRC_TYPE_NORMAL. Types 12 and 13 are only queued here; the splitting into halves
		// happens in weavingImage.
		switch (sourceType) {
		case SRC_TYPE_SBS_HALF:
			setSourceType(0);
			break;
		case SRC_TYPE_SBS_FULL:
			setSourceType(1);
			break;
		case SRC_TYPE_SK9:
			setSourceType(2);
			break;
		case SRC_TYPE_TB_HALF:
			setSourceType(3);
			break;
		case SRC_TYPE_TB_FULL:
			setSourceType(4);
			break;
		case SRC_TYPE_BT:
			setSourceType(14);
			break;
		case SRC_TYPE_BT_FULL:
			setSourceType(14);
			break;
		case SRC_TYPE_SBS_RL:
			setSourceType(10);
			break;
		case SRC_TYPE_SBS_RL_FULL:
			setSourceType(11);
			break;
		case SRC_TYPE_NORMAL:
			setSourceType(6);
			break;
		case SRC_TYPE_2D_Z:
			setSourceType(5);
			break;
		case SRC_TYPE_LRTwo:
			setSourceType(7);
			break;
		case SRC_TYPE_LOADING:
			setSourceType(8);
			break;
		case SRC_TYPE_SHAKE:
			setSourceType(9);
			break;
		case SRC_TYPE_SBS_2DZ:
			setSourceType(12);
			break;
		case SRC_TYPE_SBS_FULL_2DZ:
			setSourceType(13);
			break;
		case  SRC_TYPE_VR180:
			setSourceType(16);
			break;
		default:
			setSourceType(6);
			break;
		}
	}

	/**
	 * Parameter holder given to the renderer constructors in setBase. As a non-static inner class,
	 * each instance belongs to the view that created it.
	 */
	public final class DisplayParams {
		int mode = 0;

		float animationTime = 1000.0F;

		int phase = 0;

		boolean enabled = false;

		public DisplayParams() {
		}
	}
}
