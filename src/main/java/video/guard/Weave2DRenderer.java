/*
 * Draws one video frame from an external OES texture as a flat quad with a single GL program,
 * scaling and shifting texture coordinates so that only one region of a packed stereo or tiled
 * source is sampled. The constructor loads the vertex and fragment sources through
 * PluginDataCache, links them and looks up attribute and uniform locations once. After that, draw
 * runs on the GL thread for each frame, reading stMatrix, vertexBuffer, surfaceTextureId and
 * mediaConfig from BaseGlRenderer. While smoothing is on and a sync offset is pending, draw moves
 * the shared static offset by one step per frame and clears the sync offset once the end is
 * reached.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

@SuppressWarnings({"SuspiciousNameCombination", "UnusedDeclaration"})
public final class Weave2DRenderer extends BaseGlRenderer {
	private int program;
	// Serves both as the key for the "v_" and "f_" shader resources and as the log tag.
	private final String programName = "Weave2D_20171227Smooth";

	private int positionHandle;
	private int textureCoordHandle;
	private int mvpMatrixHandle;
	private int stMatrixHandle;
	private int uvScaleHandle;
	private int uvTransHandle;
	private int lineHandle;
	private int exchangeUvHandle;

	// Static, so every instance shares one transition position and it carries over between draw
	// calls; draw clamps it to the range 0..eofPor.
	public static float offset = 0;
	// Unit x vector that draw pushes through stMatrix to test whether the texture transform swaps
	// the axes.
	private float[] sampleVector = new float[]{1, 0, 0, 0};

	public Weave2DRenderer() {
		PluginDataCache manager = PluginDataCache.getInstance();
		String vertexSource = manager.loadVideoResource(programName, "v_");
		String fragmentSource = manager.loadVideoResource(programName, "f_");
		program = GLUtils2.createProgram(vertexSource, fragmentSource);
		Log.d(programName, "The programe: " + program);
		// A zero program means creation failed, so no locations are looked up and every handle
		// keeps its default value of 0.
		if (program == 0) {
			checkGlError("glUseProgram");
			return;
		}
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mvpMatrixHandle = uniformLocation("uMVPMatrix");
		stMatrixHandle = uniformLocation("uSTMatrix");
		uvScaleHandle = uniformLocation("uUVScale");
		uvTransHandle = uniformLocation("uUVTrans");
		lineHandle = uniformLocation("uLine");
		exchangeUvHandle = uniformLocation("uExchangeUV");
	}

	private int uniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public final void draw() {
		// Only during a transition is the previous frame kept and blended by alpha; otherwise the
		// frame is first cleared to opaque black.
		boolean needTransition = mediaConfig.isSmooth() && mediaConfig.getSyncOffset() != 0;
		if (needTransition) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		} else {
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		}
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

		// A location of -1 means the shader has no aTextureCoord, so no texture pointer is set.
		if (textureCoordHandle != -1) {
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			checkGlError("glVertexAttribPointer maTextureHandle");
			GLES20.glEnableVertexAttribArray(textureCoordHandle);
			checkGlError("glEnableVertexAttribArray maTextureHandle");
		}
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

		// A texture transform that maps x to zero means u and v are swapped
		float[] transformedVector = new float[]{0, 0, 0, 0};
		Matrix.multiplyMV(transformedVector, 0, stMatrix, 0, sampleVector, 0);
		// For example, a transform that rotates by 90 degrees maps (1,0,0,0) to (0,1,0,0). Its x
		// is then below 0.0001, so uExchangeUV becomes 1.
		if (Math.abs(transformedVector[0]) < 0.0001f && exchangeUvHandle != -1) {
			GLES20.glUniform1i(exchangeUvHandle, 1);
		} else {
			GLES20.glUniform1i(exchangeUvHandle, 0);
		}

		float[] uvTrans = new float[]{0, 0};
		float[] uvScale = new float[]{1, 1};

		SourceType sourceType = mediaConfig.getSourceType();
		// eofPor is the end point of the line movement. It is 1 for the normal, top/bottom and
		// bottom/top layouts, and stays 0.5 for the side-by-side and SK9 layouts and for any
		// source type without a case.
		float eofPor = 0.5f;
		switch (sourceType) {
			case SRC_TYPE_NORMAL:
				eofPor = 1;
				break;
			case SRC_TYPE_TB_HALF:
				uvScale[1] = 0.5f;
				eofPor = 1;
				break;
			case SRC_TYPE_BT:
				uvTrans[1] = 0.5f;
				uvScale[1] = 0.5f;
				eofPor = 1;
				break;
			case SRC_TYPE_SBS_HALF:
				uvScale[0] = 0.5f;
				break;
			case SRC_TYPE_SBS_FULL:
				uvScale[0] = 0.5f;
				break;
			case SRC_TYPE_SBS_RL:
				// Right-first side-by-side layouts add a 0.5 translation along u, while the other
				// side-by-side cases keep a translation of 0.
				uvTrans[0] = 0.5f;
				uvScale[0] = 0.5f;
				break;
			case SRC_TYPE_SBS_RL_FULL:
				uvTrans[0] = 0.5f;
				uvScale[0] = 0.5f;
				break;
			case SRC_TYPE_TB_FULL:
				eofPor = 1;
				uvScale[1] = 0.5f;
				break;
			case SRC_TYPE_SBS_2DZ:
				eofPor = 0.5f;
				uvScale[0] = 0.5f;
				break;
			case SRC_TYPE_SBS_FULL_2DZ:
				eofPor = 0.5f;
				uvScale[0] = 0.5f;
				break;
			case SRC_TYPE_SK9:
				// SK9 uses a third of the texture on both axes, shifted by one third on each.
				uvTrans[0] = 1.0f / 3.0f;
				uvTrans[1] = 1.0f / 3.0f;
				uvScale[0] = 1.0f / 3.0f;
				uvScale[1] = 1.0f / 3.0f;
				eofPor = 0.5f;
				break;
		}
		GLES20.glUniform2fv(uvTransHandle, 1, uvTrans, 0);
		GLES20.glUniform2fv(uvScaleHandle, 1, uvScale, 0);

		if (needTransition) {
			// Move the weave line forward or back by one step per frame until it reaches its end
			if (mediaConfig.getSyncOffset() == 1) {
				offset += mediaConfig.getThreshold();
				if (offset > eofPor) {
					offset = eofPor;
					mediaConfig.setSyncOffset(0);
				}
			} else {
				// Any other nonzero sync offset runs backward. offset is first capped at half of
				// eofPor (0.5 when eofPor is 1), then falls by the threshold each frame until it
				// is clamped at 0.
				if (offset > eofPor * 0.5f)
					offset = 0.5f * eofPor;
				offset -= mediaConfig.getThreshold();
				if (offset < 0) {
					offset = 0;
					mediaConfig.setSyncOffset(0);
				}
			}
			float tmpOffset = offset;
			GLES20.glUniform2f(lineHandle, tmpOffset, eofPor);
		} else
			GLES20.glUniform2f(lineHandle, 0, 1);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		checkGlError("glDrawArrays");
		// Blending is turned off again so that later drawing on this context is not blended.
		if (needTransition)
			GLES20.glDisable(GLES20.GL_BLEND);
	}

}
