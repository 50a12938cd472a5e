/*
 * Draws a video frame from an external OES texture through a 3D weave program, choosing one of two
 * shader pairs from the weave mode at construction. For each frame, draw builds a matrix that maps
 * clip space onto the on-screen viewport from the GL viewport, the video margins and the
 * orientation. It derives the view step and three view deltas from portraitInfo and
 * mediaConfig.getPosition(), and sets a left and a right texture window for the source layout. The
 * static arrays are scratch buffers that draw overwrites and that all instances share. Each frame
 * ends with glFinish and a log of the time since VideoProxyRenderer.lastFrameTimestamp.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;

@SuppressWarnings("UnusedDeclaration")
public final class Weave3DRenderer extends BaseGlRenderer {
	private int program;

	private int positionHandle;
	private int textureCoordHandle;
	private int mvpMatrixHandle;
	private int stMatrixHandle;
	private int viewPointHandle;
	private int filterWidthHandle;
	private int xtalkHandle;
	private int disparityHandle;
	private int viewDeltaHandle;
	private int viewStepHandle;
	private int leftTextureScaleHandle;
	private int rightTextureScaleHandle;

	/**
	 * Scratch arrays filled anew on each draw call. Because they are static, all instances share
	 * them.
	 */
	public static float[] tempMatrix = new float[16];
	public static float[] viewPointMatrix = new float[16];
	public static float[] viewDeltas = new float[3];
	public static float[] viewStep = new float[2];
	public static float[] leftTextureScale = new float[4];
	public static float[] rightTextureScale = new float[4];

	public Weave3DRenderer() {
		String programName;
		String vertexSource;
		String fragmentSource;
		// The shader pair chosen here stays fixed for this renderer, while draw reads the weave
		// mode again on every frame.
		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
			programName = "Weave3D_20171227Sunelan";
			vertexSource = PluginDataCache.getInstance().loadVideoResource(programName, "v_");
			fragmentSource = PluginDataCache.getInstance().loadVideoResource(programName, "f_");
		} else {
			programName = "Weave3D_20171227";
			vertexSource = PluginDataCache.getInstance().loadVideoResource(programName, "v_");
			fragmentSource = PluginDataCache.getInstance().loadVideoResource(programName, "f_");
		}
		program = GLUtils2.createProgram(vertexSource, fragmentSource);
		Log.d("Weave3D_20171227", "The program: " + program);

		// A zero program means creation failed, so no locations are looked up and every handle
		// stays 0.
		if (program == 0) {
			checkGlError("glUseProgram");
			return;
		}
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mvpMatrixHandle = uniformLocation("uMVPMatrix");
		stMatrixHandle = uniformLocation("uSTMatrix");
		viewPointHandle = uniformLocation("uViewPointMatrix");
		filterWidthHandle = uniformLocation("filterwidth");
		xtalkHandle = uniformLocation("xtalk_val");
		disparityHandle = GLES20.glGetUniformLocation(program, "uDisparity");
		viewDeltaHandle = uniformLocation("uViewdelta");
		viewStepHandle = uniformLocation("uViewstep");
		leftTextureScaleHandle = uniformLocation("uLeftTextureTransScale");
		rightTextureScaleHandle = uniformLocation("uRightTextureTransScale");
	}

	private int uniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public final void draw() {
		int[] vs = mediaConfig.getDimensions();
		float disparity;
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(program);
		checkGlError("glUseProgram");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);
		// Interleaved vertices: 3 position floats + 2 texture floats, 20 bytes each
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		checkGlError("glVertexAttribPointer maPosition");
		GLES20.glEnableVertexAttribArray(positionHandle);
		checkGlError("glEnableVertexAttribArray maPositionHandle");

		if (textureCoordHandle != -1) {
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			checkGlError("glVertexAttribPointer maTextureHandle");
			GLES20.glEnableVertexAttribArray(textureCoordHandle);
			checkGlError("glEnableVertexAttribArray maTextureHandle");
		}
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

		int[] test = new int[4];
		// test receives the viewport x, y, width and height. x is then shifted by the left margin,
		// and y is flipped into screen space. For example, with disH 1920, margins[1] 100 and
		// viewY 0, 1820 is added to y.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, test, 0);
		int[] margins = mediaConfig.getVideoSize();

		int disW = mediaConfig.getScreenWidth();
		int disH = mediaConfig.getScreenHeight();
		test[0] += margins[0];
		test[1] += disH - margins[1] - mediaConfig.getViewY();
		// The screen type starts as the relay port value, but a screen taller than it is wide
		// always counts as portrait (1).
		int screenType = mediaConfig.getRelayPort();
		if (disW < disH) {
			screenType = 1;
		}
		// 0: landscape, 2: landscape upside down, 1: portrait, others: portrait upside down
		Matrix.setIdentityM(viewPointMatrix, 0);
		// Landscape maps clip range -1..1 onto the viewport: shift by 1, scale by half the size,
		// then translate to the viewport origin. For example, a viewport at x 0 with width 1080
		// sends clip x -1 to 0 and clip x 1 to 1080.
		if (screenType == 0) {
			Matrix.translateM(viewPointMatrix, 0, test[0], test[1], 0);
			Matrix.scaleM(viewPointMatrix, 0, test[2] / 2f, test[3] / 2f, 1);
			Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
		} else if (screenType == 2) {
			Matrix.translateM(viewPointMatrix, 0, test[0], test[1], 0);
			Matrix.scaleM(viewPointMatrix, 0, test[2] / 2f, test[3] / 2f, 1);
			Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
			// Because rotateM is applied last, the 180 degree turn acts on the vertex before the
			// viewport mapping.
			Matrix.rotateM(viewPointMatrix, 0, 180, 0, 0, 1);

		} else if (screenType != 1) {
			// Portrait variants swap the axes. The x origin is the distance from the viewport to
			// the bottom edge, width and height trade places, and a 90 degree turn is applied
			// first, with an extra 180 degrees in the upside-down case.
			Matrix.translateM(viewPointMatrix, 0, disH - test[1] - test[3], test[0], 0);

			Matrix.scaleM(viewPointMatrix, 0, test[3] / 2f, test[2] / 2f, 1);

			Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);

			Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);

			Matrix.rotateM(viewPointMatrix, 0, 180, 0, 0, 1);
		} else {
			Matrix.translateM(viewPointMatrix, 0, disH - test[1] - test[3], test[0], 0);

			Matrix.scaleM(viewPointMatrix, 0, test[3] / 2f, test[2] / 2f, 1);

			Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
			Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);
		}

		GLES20.glUniformMatrix4fv(viewPointHandle, 1, false, viewPointMatrix, 0);

		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
			// Both steps divide by portraitInfo.pitch, so it must be nonzero.
			viewStep[0] = 3f / portraitInfo.pitch;
			viewStep[1] = portraitInfo.slant / portraitInfo.pitch;
		} else {
			viewStep[0] = 84f / portraitInfo.pitch;
			viewStep[1] = portraitInfo.slant * 28f / portraitInfo.pitch;
		}
		GLES20.glUniform2fv(viewStepHandle, 1, viewStep, 0);

		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
			// In subpixel mode the base disparity is centerView divided by 28, with 0.501 added
			// for every view point other than VP02.
			disparity = portraitInfo.centerView / 28f;
			if (mediaConfig.getViewPoint() == ViewPoint.VP02) {
				WZLog.d("Weave3D_20171227", "ViewPoint: ViewPoint.VP02, delta: " + disparity);
			} else {
				disparity = disparity + 0.501f;
				WZLog.d("Weave3D_20171227", "ViewPoint: ViewPoint.VP01, delta: " + disparity);
			}
		} else {
			// For example, with centerX and centerY both 0, the first term vanishes and disparity
			// equals centerView.
			disparity = 28f * (-(3f * portraitInfo.centerX) - portraitInfo.centerY * portraitInfo.slant) / portraitInfo.pitch + portraitInfo.centerView;
		}

		// Display index 0 scales each of the three position components by the slant step
		// viewStep[1]; any other index uses viewStep[0]. For example, with position[0] 3,
		// viewStep[0] 2 and disparity 1, viewDeltas[0] becomes 3.
		if (mediaConfig.getDisplayIndex() == 0) {
			viewDeltas[0] = disparity + (mediaConfig.getPosition()[0] / 3.0f) * viewStep[1];
			viewDeltas[1] = disparity + (mediaConfig.getPosition()[1] / 3.0f) * viewStep[1];
			viewDeltas[2] = disparity + (mediaConfig.getPosition()[2] / 3.0f) * viewStep[1];
		} else {
			viewDeltas[0] = disparity + (mediaConfig.getPosition()[0] / 3.0f) * viewStep[0];
			viewDeltas[1] = disparity + (mediaConfig.getPosition()[1] / 3.0f) * viewStep[0];
			viewDeltas[2] = disparity + (mediaConfig.getPosition()[2] / 3.0f) * viewStep[0];
		}

		GLES20.glUniform3fv(viewDeltaHandle, 1, viewDeltas, 0);

		// Each window is (u offset, v offset, u size, v size). The default is the whole texture
		// for both eyes, which is what any source type without a case keeps.
		leftTextureScale[0] = 0;
		leftTextureScale[1] = 0;
		rightTextureScale[0] = 0;
		rightTextureScale[1] = 0;
		leftTextureScale[2] = 1;
		leftTextureScale[3] = 1;
		rightTextureScale[2] = 1;
		rightTextureScale[3] = 1;

		// disparity is reused here as speed divided by vs[2]. It is 0 when the shader lacks
		// uDisparity, and the vs[2] check keeps the division from running with a zero divisor.
		if (disparityHandle != -1 && vs[2] != 0) {
			WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
			disparity = (float) mediaConfig.getSpeed() / vs[2];
		} else
			disparity = 0;
		GLES20.glUniform1f(disparityHandle, disparity);

		SourceType st = mediaConfig.getSourceType();

		switch (st) {
			case SRC_TYPE_SBS_HALF:
			case SRC_TYPE_SBS_FULL:
				leftTextureScale[0] = 0;
				leftTextureScale[1] = 0;
				leftTextureScale[2] = 0.5f;
				leftTextureScale[3] = 1f;

				// The right view starts at u 0.5 and is shifted by half the disparity; for
				// example, a disparity of 0.1 gives 0.55.
				rightTextureScale[0] = 0.5f + 0.5f * disparity;
				rightTextureScale[1] = 0;
				rightTextureScale[2] = 0.5f;
				rightTextureScale[3] = 1f;

				break;
			case SRC_TYPE_NORMAL:
				float trans;

				// A normal source shows the full frame to both eyes, and uDisparity is set to 0.
				// The right eye is offset by ImageSurfaceView.disparity over the viewport width,
				// so 54 over 1080 gives -0.05.
				trans = -ImageSurfaceView.disparity / test[2];
				GLES20.glUniform1f(disparityHandle, 0);

				leftTextureScale[0] = 0;
				leftTextureScale[1] = 0;
				leftTextureScale[2] = 1;
				leftTextureScale[3] = 1;
				// In portrait with relay port 0, the shift moves to the v axis with its sign
				// flipped.
				if (mediaConfig.getRelayPort() == 0 && screenType == 1) {
					rightTextureScale[0] = 0;
					rightTextureScale[1] = -trans;
				} else {
					rightTextureScale[0] = trans;
					rightTextureScale[1] = 0;
				}
				rightTextureScale[2] = 1;
				rightTextureScale[3] = 1;

				break;
			case SRC_TYPE_SBS_RL:
			case SRC_TYPE_SBS_RL_FULL:
				// Right-first layouts read the left view from the right half and the right view
				// from the left half, the latter shifted by half the disparity.
				leftTextureScale[0] = 0.5f;
				leftTextureScale[1] = 0;
				leftTextureScale[2] = 0.5f;
				leftTextureScale[3] = 1f;

				rightTextureScale[0] = 0 + 0.5f * disparity;
				rightTextureScale[1] = 0;
				rightTextureScale[2] = 0.5f;
				rightTextureScale[3] = 1f;
				break;
			case SRC_TYPE_TB_HALF:
			case SRC_TYPE_TB_FULL:
				// The left view reads v from 0.5 to 1 and the right view v from 0 to 0.5, with the
				// right u shifted by the full disparity.
				leftTextureScale[0] = 0;
				leftTextureScale[1] = 0.5f;
				leftTextureScale[2] = 1;
				leftTextureScale[3] = 0.5f;

				rightTextureScale[0] = 0 + disparity;
				rightTextureScale[1] = 0;
				rightTextureScale[2] = 1;
				rightTextureScale[3] = 0.5f;
				break;
			case SRC_TYPE_BT:
				// Bottom/top reverses the halves: the left view reads v 0 to 0.5 and the right
				// view v 0.5 to 1.
				leftTextureScale[0] = 0;
				leftTextureScale[1] = 0;
				leftTextureScale[2] = 1;
				leftTextureScale[3] = 0.5f;

				rightTextureScale[0] = 0 + disparity;
				rightTextureScale[1] = 0.5f;
				rightTextureScale[2] = 1;
				rightTextureScale[3] = 0.5f;
				break;
			case SRC_TYPE_SK9:
				// With SK9, the left view takes the middle cell of a three-by-three grid and the
				// right view takes the cell at u 0, v 2/3.
				leftTextureScale[0] = 1.0f / 3.0f;
				leftTextureScale[1] = 1.0f / 3.0f;
				leftTextureScale[2] = 1.0f / 3.0f;
				leftTextureScale[3] = 1.0f / 3.0f;

				rightTextureScale[0] = 0;
				rightTextureScale[1] = 2.0f / 3.0f;
				rightTextureScale[2] = 1.0f / 3.0f;
				rightTextureScale[3] = 1.0f / 3.0f;
				break;
			default:
				break;
		}
		GLES20.glUniform4fv(leftTextureScaleHandle, 1, leftTextureScale, 0);
		GLES20.glUniform4fv(rightTextureScaleHandle, 1, rightTextureScale, 0);


		// These two uniforms are set only when the linked program declares them, which can differ
		// between the two shader pairs.
		if (filterWidthHandle != -1)
			GLES20.glUniform1f(filterWidthHandle, 0.2f);
		if (xtalkHandle != -1)
			GLES20.glUniform1f(xtalkHandle, 20f);


		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		checkGlError("glDrawArrays");
		// glFinish blocks until the draw has completed, so the logged time includes the GPU work
		// for this frame.
		GLES20.glFinish();
		WZLog.d("DHL", "Weave3D glFinish delta: " + (System.currentTimeMillis() - VideoProxyRenderer.lastFrameTimestamp));

	}

}
