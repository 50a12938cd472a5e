/*
 * Draws the video texture as one quad through the loaded weave shader, feeding shared scene
 * parameters and media config values in as uniforms every frame. The constructor picks a shader
 * pair by weave mode, rewrites it to sample a plain 2D texture, links it and caches locations.
 * draw then binds texture and vertices, maps the quad to window pixels, derives view steps and
 * per-channel view offsets from pitch, slant and centerView, chooses left and right texture
 * regions by source layout, and draws, waiting for GL to finish.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;

public final class Weave3DRenderer2 extends BaseGlRenderer{

	/**
	 * GL returns -1 for a name the linked shader does not use, and setting a uniform at location
	 * -1 is ignored.
	 */
	private int program;
	private int positionHandle;
	private int textureHandle;
	private int mvpMatrixHandle;
	private int stMatrixHandle;
	private int disparityHandle;
	private int viewPointMatrixHandle;
	private int viewDeltaHandle;
	private int viewStepHandle;
	private int xtalkHandle;
	private int filterWidthHandle;

	private int leftTextureScaleHandle;
	private int rightTextureScaleHandle;
	
	/**
	 * Static scratch arrays shared by all instances and rewritten in full on every draw before
	 * upload.
	 */
	public static float[] tempMatrix = new float[16];
	public static float[] viewPointMatrix = new float[16];
	public static float[] viewDeltas = new float[3];
	public static float[] viewSteps = new float[2];

	public static float[] leftTextureScale = new float[4];
	public static float[] rightTextureScale = new float[4];

	public Weave3DRenderer2() {
		String vertexSource = "";
		String fragSource = "";

		String programTag = "Weave3D_20171227";
		
		// Subpixel interlacing loads a different shader pair; the v_ and f_ prefixes select the
		// vertex and fragment sources of the named resource.
		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
			String name = "Weave3D_20171227Sunelan";
			vertexSource = PluginDataCache.getInstance().loadVideoResource(name, "v_");
			fragSource = PluginDataCache.getInstance().loadVideoResource(name, "f_");
		} else {
			String name = "Weave3D_20171227";
			vertexSource = PluginDataCache.getInstance().loadVideoResource(name, "v_");
			fragSource = PluginDataCache.getInstance().loadVideoResource(name, "f_");
		}
		
		// Dropping the external-image extension and swapping the sampler type lets the fragment
		// shader read an ordinary GL_TEXTURE_2D, which is what draw binds.
		fragSource = fragSource.replaceAll("#extension GL_OES_EGL_image_external : require", "");
		fragSource = fragSource.replaceAll("samplerExternalOES", "sampler2D");
		
		this.program = GLUtils2.createProgram(vertexSource, fragSource);

		Log.d(programTag, "The program: " + program);
		// A program of 0 means creation failed: checkGlError throws if GL has an error pending,
		// otherwise the constructor returns with every handle left at 0.
		if (program == 0) {
			checkGlError("glUseProgram");
			return;
		}
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mvpMatrixHandle = getUniformLocation("uMVPMatrix");
		stMatrixHandle = getUniformLocation("uSTMatrix");
		viewPointMatrixHandle = getUniformLocation("uViewPointMatrix");
		filterWidthHandle = getUniformLocation("filterwidth");
		xtalkHandle = getUniformLocation("xtalk_val");
		disparityHandle = GLES20.glGetUniformLocation(program, "uDisparity");
		viewDeltaHandle = getUniformLocation("uViewdelta");
		viewStepHandle = getUniformLocation("uViewstep");

		leftTextureScaleHandle = getUniformLocation("uLeftTextureTransScale");
		rightTextureScaleHandle = getUniformLocation("uRightTextureTransScale");

	}

	private int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public final void draw() {
		
		int[] dimensions = mediaConfig.getDimensions();
        
		GLES20.glClearColor(0f, 0f, 0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glUseProgram(program);
		checkGlError("glUseProgram");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		// Each vertex is 5 floats, a 20-byte stride, and the buffer's position marks where an
		// attribute starts; it is reset here because the texture pointer below leaves it at 3.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		checkGlError("glVertexAttribPointer maPosition");
		GLES20.glEnableVertexAttribArray(positionHandle);
		checkGlError("glEnableVertexAttribArray maPositionHandle");

		if (textureHandle != -1) {
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
			checkGlError("glVertexAttribPointer maTextureHandle");
			GLES20.glEnableVertexAttribArray(textureHandle);
			checkGlError("glEnableVertexAttribArray maTextureHandle");
		}
		

		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

		// Shifts the viewport origin by the video size and view offset: screen height 1920, video
		// height 1080, viewY 100 and viewport y 0 give a y of 740.
		int[] viewPort = new int[4];
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewPort, 0);

		int[] videoSize = mediaConfig.getVideoSize();

		int screenWidth = mediaConfig.getScreenWidth();
		int screenHeight = mediaConfig.getScreenHeight();

		viewPort[0] += videoSize[0];
		viewPort[1] += screenHeight - videoSize[1] - mediaConfig.getViewY();

		// A screen narrower than it is tall forces viewType 1 whatever the relay port says.
		int viewType = mediaConfig.getRelayPort();

		if(screenWidth < screenHeight)
		{
			viewType = 1;
		}

		// Android's Matrix calls multiply on the right, so a vertex meets the last operation
		// first: x of -1 becomes 0 after the +1 shift and stays 0 after scaling, ending at
		// viewPort[0], while x of 1 ends at viewPort[0] plus the width.
		Matrix.setIdentityM(viewPointMatrix, 0);
		if (viewType == 0) {
			Matrix.translateM(viewPointMatrix, 0, viewPort[0], viewPort[1], 0.0f);
			Matrix.scaleM(viewPointMatrix, 0,viewPort[2] / 2.0f, viewPort[3] / 2.0f, 1.0f);
			Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
		} else if (viewType == 2) {
			Matrix.translateM(viewPointMatrix, 0, viewPort[0], viewPort[1], 0.0f);
			Matrix.scaleM(viewPointMatrix, 0, viewPort[2] / 2.0f, viewPort[3] / 2.0f, 1.0f);
			Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
			Matrix.rotateM(viewPointMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
		} else if (viewType == 1) {
			// Width and height swap and the x origin is measured down from the screen height, with
			// a 90-degree turn applied to the quad first.
			Matrix.translateM(viewPointMatrix, 0, screenHeight - viewPort[1] - viewPort[3], viewPort[0], 0.0f);
			Matrix.scaleM(viewPointMatrix, 0, viewPort[3] / 2.0f, viewPort[2] / 2.0f, 1.0f);
			Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
			Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
		}
		else
		{

			// Any other view type adds a further 180 degrees, 270 in all.
			Matrix.translateM(viewPointMatrix, 0, screenHeight - viewPort[1] - viewPort[3], viewPort[0], 0.0f);
			Matrix.scaleM(viewPointMatrix, 0, viewPort[3] / 2.0f, viewPort[2] / 2.0f, 1.0f);
			Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
			Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
			Matrix.rotateM(viewPointMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);

		}

		GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, viewPointMatrix, 0);

		viewSteps[0] = 0;
		viewSteps[1] = 0;

		// Steps are taken against pitch: in subpixel mode pitch 5 and slant 0.2 give 0.6 and 0.04.
		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
			viewSteps[0] = 3.0f / portraitInfo.pitch;
			viewSteps[1] = portraitInfo.slant / portraitInfo.pitch;
		}
		else {
			viewSteps[0] = 84.0f / portraitInfo.pitch;
			viewSteps[1] = 28.0f * portraitInfo.slant / portraitInfo.pitch;
		}
		GLES20.glUniform2fv(viewStepHandle, 1, viewSteps, 0);

		viewDeltas[0] = 0;
		viewDeltas[1] = 0;
		viewDeltas[2] = 0;
		float viewDelta = 0;

		// Subpixel mode scales centerView by 1/28 and, unless the viewpoint is VP02, adds 0.501: a
		// centerView of 14 gives 0.5, or 1.001.
		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
			viewDelta = portraitInfo.centerView / 28.0f;
			if (mediaConfig.getViewPoint() == ViewPoint.VP02)
				WZLog.d("Weave3D_20171227", "ViewPoint: ViewPoint.VP02, delta: " + viewDelta);
			else {
				viewDelta = viewDelta + 0.501f;
				WZLog.d("Weave3D_20171227", "ViewPoint: ViewPoint.VP01, delta: " + viewDelta);
			}
		} else {
			// Otherwise centerView is corrected by the centre position through slant and pitch;
			// with centerX and centerY both 0 the delta is just centerView.
			viewDelta = portraitInfo.centerView + 28.0f
					* (-3 * portraitInfo.centerX - portraitInfo.centerY * portraitInfo.slant)
					/ portraitInfo.pitch;
		}

		// Each component adds position[i] / 3 times a step, the slant step when display index is 0
		// and the pitch step otherwise: position {3, 0, -3} with step 0.04 gives delta + 0.04,
		// delta and delta - 0.04.
		if (mediaConfig.getDisplayIndex() == 0) {
			viewDeltas[0] = viewDelta + mediaConfig.getPosition()[0] / 3.0f * viewSteps[1];
			viewDeltas[1] = viewDelta + mediaConfig.getPosition()[1] / 3.0f * viewSteps[1];
			viewDeltas[2] = viewDelta + mediaConfig.getPosition()[2] / 3.0f * viewSteps[1];
		} else {
			viewDeltas[0] = viewDelta + mediaConfig.getPosition()[0] / 3.0f * viewSteps[0];
			viewDeltas[1] = viewDelta + mediaConfig.getPosition()[1] / 3.0f * viewSteps[0];
			viewDeltas[2] = viewDelta + mediaConfig.getPosition()[2] / 3.0f * viewSteps[0];
		}

		GLES20.glUniform3fv(viewDeltaHandle, 1, viewDeltas, 0);

		// Each region is x and y offsets then width and height in texture coordinates, as the
		// layout cases below show; the default is the whole texture for both eyes.
		leftTextureScale[0] = 0;
		leftTextureScale[1] = 0;
		rightTextureScale[0] = 0;
		rightTextureScale[1] = 0;
		leftTextureScale[2] = 1.0f;
		leftTextureScale[3] = 1.0f;
		rightTextureScale[2] = 1.0f;
		rightTextureScale[3] = 1.0f;
		float tmpDisparity = 0;
		// The disparity uniform is speed over dimensions[2], 20 over 1000 giving 0.02, and stays 0
		// when the shader lacks it or the divisor is 0.
		if (disparityHandle != -1) {
			if (dimensions[2] != 0) {
				WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
				tmpDisparity = (float) (mediaConfig.getSpeed()) / dimensions[2];
			}
		}
	    GLES20.glUniform1f(disparityHandle, tmpDisparity);

	    SourceType type = mediaConfig.getSourceType();
	    switch (type) {
	        case SRC_TYPE_NORMAL: {
	        		// Plain sources use the full texture for both eyes with the disparity uniform
	        		// cleared; the right eye is offset by ImageSurfaceView.disparity over the
	        		// viewport width, along negative y when the relay port is 0 and portrait
	        		// forced view type 1, along x otherwise.
	        		float disparity = -ImageSurfaceView.disparity/viewPort[2];
	        	
	        		float tmpDis = 0;
	        	
	        		GLES20.glUniform1f(disparityHandle, tmpDis);
	        		leftTextureScale[0] = 0;
	                leftTextureScale[1] = 0.0f;
	                leftTextureScale[2] = 1.0f;
	                leftTextureScale[3] = 1.0f;
	        		
	            	if(mediaConfig.getRelayPort() == 0 && viewType == 1){
                        rightTextureScale[1] = -disparity;
                        rightTextureScale[0] = 0;
                    }
                    else
                    {
                        rightTextureScale[0] = disparity;
                        rightTextureScale[1] = 0;
                    }
	            	rightTextureScale[2] = 1.0f;
	            	rightTextureScale[3] = 1.0f;
	            break;
	        }
	        // Right-left layouts take the left eye from the half at x 0.5 and the right eye from x
	        // 0, shifted by half the disparity.
	        case SRC_TYPE_SBS_RL:
	        case SRC_TYPE_SBS_RL_FULL: {
	            leftTextureScale[0] = 0.5f;
	            leftTextureScale[1] = 0.0f;
	            leftTextureScale[2] = 0.5f;
	            leftTextureScale[3] = 1.0f;

	            rightTextureScale[0] = 0.0f + 0.5f * tmpDisparity;
	            rightTextureScale[1] = 0;
	            rightTextureScale[2] = 0.5f;
	            rightTextureScale[3] = 1.0f;
	            break;
	        }
	        // Left eye from the half at x 0 and right eye from x 0.5 plus half the disparity, so
	        // 0.02 puts it at 0.51.
	        case SRC_TYPE_SBS_HALF:
	        case SRC_TYPE_SBS_FULL:
	        case SRC_TYPE_VR180: {
	            leftTextureScale[0] = 0.0f;
	            leftTextureScale[1] = 0.0f;
	            leftTextureScale[2] = 0.5f;
	            leftTextureScale[3] = 1.0f;

	            rightTextureScale[0] = 0.5f + 0.5f * tmpDisparity;
	            rightTextureScale[1] = 0;
	            rightTextureScale[2] = 0.5f;
	            rightTextureScale[3] = 1.0f;
	            break;
	        }
	        // Vertical halves: the left eye starts at y 0.5 and the right at y 0, which is also
	        // shifted in x by the full disparity.
	        case SRC_TYPE_TB_HALF:
	        case SRC_TYPE_TB_FULL: {
	            leftTextureScale[0] = 0.0f;
	            leftTextureScale[1] = 0.5f;
	            leftTextureScale[2] = 1.0f;
	            leftTextureScale[3] = 0.5f;

		      	rightTextureScale[0] = 0.0f + tmpDisparity * 1;
		      	rightTextureScale[1] = 0;
		      	rightTextureScale[2] = 1.0f;
		      	rightTextureScale[3] = 0.5f;
		      	break;
		    }
		      	case SRC_TYPE_BT: {
		      		leftTextureScale[0] = 0.0f;
	            	leftTextureScale[1] = 0.0f;
	            	leftTextureScale[2] = 1.0f;
	            	leftTextureScale[3] = 0.5f;

	            	rightTextureScale[0] = 0.0f + 1.0f * tmpDisparity;
	            	rightTextureScale[1] = 0.5f;
	            	rightTextureScale[2] = 1.0f;
	            	rightTextureScale[3] = 0.5f;
	            	break;
	        	}
	        // A three-by-three grid: the left eye reads the centre cell, the right eye the cell at
	        // x 0 and y two thirds, and disparity is not applied.
	        case SRC_TYPE_SK9: {
	            leftTextureScale[0] = 0.33333333333333333f;
	            leftTextureScale[1] = 0.3333333333333333f;
	            leftTextureScale[2] = 1.0f / 3.0f;
	            leftTextureScale[3] = 1.0f / 3.0f;

				rightTextureScale[0] = 0;
				rightTextureScale[1] = 0.66666666f;
				rightTextureScale[2] = 1.0f / 3.0f;
				rightTextureScale[3] = 1.0f / 3.0f;
				break;
			}
	        default:
	            break;
		}

		GLES20.glUniform4fv(leftTextureScaleHandle, 1, leftTextureScale, 0);
		GLES20.glUniform4fv(rightTextureScaleHandle, 1, rightTextureScale, 0);

		if (filterWidthHandle != -1) {
			GLES20.glUniform1f(filterWidthHandle, 0.2f);
		}
		
		if (xtalkHandle != -1) {
			GLES20.glUniform1f(xtalkHandle, 20.0f);
		}
		
		// Four strip vertices form two triangles covering the mapped quad; glFinish blocks until
		// GL has finished the frame before logging.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		checkGlError("glDrawArrays");
		GLES20.glFinish();

		Log.d("DHL","Weave3D glFinish");
	}
}
