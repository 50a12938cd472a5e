/*
 * Renders a stereo frame from an external OES texture through the WeaveRGBW3D program, compiled
 * once in the constructor from the resource sources as loaded. Each draw uploads the rotation and
 * ST matrices and a viewpoint matrix built from the viewport and rotation case. It also uploads a
 * view step and a two-part view offset, whose formulas depend on whether getWeave is
 * INTERLACE_SUBPIXEL, plus per-eye texture regions chosen by source type. The draw ends with
 * glFinish, so it returns only after the GPU has completed the frame. Results land in public
 * static arrays shared by every instance.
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
import com.peldavex.sdk.video.consts.ViewPoint;

public final class RgbwWeaveRenderer extends BaseGlRenderer {
    public static float[] projectionMatrix5 = new float[16];
    /**
     * Rewritten on every draw and, being static, shared by all instances. viewPointOffset holds
     * the two values sent to uViewdelta, and its third slot stays 0.
     */
    public static float[] viewPointMatrix = new float[16];
    public static float[] viewPointOffset = new float[3];
    public static float[] viewStep = new float[2];
    public static float[] leftTextureTrans = new float[4];
    public static float[] rightTextureTrans = new float[4];

    /**
     * Stays 0 when linking fails, and the locations below then keep their int default of 0.
     */
    private int program;
    private int positionHandle;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int viewPointMatrixHandle;
    private int filterWidthHandle;
    private int xtalkValHandle;
    private int disparityHandle;
    private int viewDeltaHandle;
    private int viewStepHandle;
    private int leftTextureTransScaleHandle;
    private int rightTextureTransScaleHandle;

    public RgbwWeaveRenderer() {
        super();

        // Compiled with no sampler rewrite, and draw binds an external OES texture rather than a
        // 2D one.
        String vertexShader = PluginDataCache.getInstance().loadVideoResource("WeaveRGBW3D", "v_");
        String fragmentShader = PluginDataCache.getInstance().loadVideoResource("WeaveRGBW3D", "f_");

        program = GLUtils2.createProgram(vertexShader, fragmentShader);
        Log.d("WeaveRGBW3D", "The program: " + program);
        // A zero program means compiling or linking failed, so the error is logged and no
        // locations are queried.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }

        // A location is -1 when the shader does not declare or use the name. GL ignores uniform
        // uploads to -1, and draw checks a few handles explicitly.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = uniformLocation("uMVPMatrix");
        stMatrixHandle = uniformLocation("uSTMatrix");
        viewPointMatrixHandle = uniformLocation("uViewPointMatrix");
        filterWidthHandle = uniformLocation("filterwidth");
        xtalkValHandle = uniformLocation("xtalk_val");
        disparityHandle = GLES20.glGetUniformLocation(program, "uDisparity");
        viewDeltaHandle = uniformLocation("uViewdelta");
        viewStepHandle = uniformLocation("uViewstep");
        leftTextureTransScaleHandle = uniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleHandle = uniformLocation("uRightTextureTransScale");

    }

    /**
     * Reads program, so it is only called after createProgram has set it.
     */
    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Runs once per frame on the GL thread. The program is made current before any glUniform call,
     * and the draw call follows all uploads.
     */
    @Override
    public final void draw() {
        int[] bars = mediaConfig.getDimensions();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // surfaceTextureId is bound on unit 0 as GL_TEXTURE_EXTERNAL_OES, the target an external
        // sampler reads.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);

        // Five interleaved floats per vertex (20 bytes): the position starts at index 0 and the
        // texture coordinates at index 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        if (textureCoordHandle != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                    20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(textureCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);


        int[] ScreenViewport = new int[4];
        // x is shifted by offset[0], and y is rebased with the screen height minus offset[1] and
        // getViewY; for example y 0, height 2400, offset[1] 2000 and getViewY 100 give 300.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, ScreenViewport, 0);
        int navigationBarHeight = mediaConfig.getViewY();
        int[] offset = mediaConfig.getVideoSize();
        int mSceneWidth = mediaConfig.getScreenWidth();
        int mSceneHeight = mediaConfig.getScreenHeight();
        ScreenViewport[0] = ScreenViewport[0] + offset[0];  // left
        ScreenViewport[1] = ScreenViewport[1] + mSceneHeight - offset[1] - navigationBarHeight;  // top

        // getRelayPort picks the rotation case, but any portrait-shaped screen is forced to case
        // 1, and that forced value is also tested in the NORMAL case below.
        int deviceRotation = mediaConfig.getRelayPort();

        if (mSceneWidth < mSceneHeight)
            deviceRotation = 1;
        // Post-multiplied, so a vertex is rotated first, then shifted by (1, 1), scaled by half
        // the viewport and moved to its origin. The sideways cases swap width and height, and the
        // last case turns 270 degrees in total.
        Matrix.setIdentityM(viewPointMatrix, 0);
        if (deviceRotation == 0) {
            Matrix.translateM(viewPointMatrix, 0, ScreenViewport[0], ScreenViewport[1], 0);
            Matrix.scaleM(viewPointMatrix, 0, ScreenViewport[2] / 2.0f, ScreenViewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
        } else if (deviceRotation == 2) {
            Matrix.translateM(viewPointMatrix, 0, ScreenViewport[0], ScreenViewport[1], 0);
            Matrix.scaleM(viewPointMatrix, 0, ScreenViewport[2] / 2.0f, ScreenViewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 180, 0.0f, 0.0f, 1.0f);
        } else if (deviceRotation == 1) {
            Matrix.translateM(viewPointMatrix, 0, mSceneHeight - ScreenViewport[1] - ScreenViewport[3], ScreenViewport[0], 0);
            Matrix.scaleM(viewPointMatrix, 0, ScreenViewport[3] / 2.0f, ScreenViewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 90, 0.0f, 0.0f, 1.0f);
        } else {
            Matrix.translateM(viewPointMatrix, 0, mSceneHeight - ScreenViewport[1] - ScreenViewport[3], ScreenViewport[0], 0);
            Matrix.scaleM(viewPointMatrix, 0, ScreenViewport[3] / 2.0f, ScreenViewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 90, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(viewPointMatrix, 0, 180, 0.0f, 0.0f, 1.0f);
        }

        GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, viewPointMatrix, 0);

        viewStep[0] = 0.0f;
        viewStep[1] = 0.0f;
        // In INTERLACE_SUBPIXEL mode both steps are the other mode's values divided by 28. With
        // pitch 5.6 and slant 0.2, subpixel mode gives 3 / 5.6 ≈ 0.536 and 0.2 / 5.6 ≈ 0.036,
        // while the other mode gives 84 / 5.6 = 15 and 28 * 0.2 / 5.6 = 1.0.
        if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            viewStep[0] = 84.0f / 28.0f / portraitInfo.pitch;
            viewStep[1] = 28.0f / 28.0f * portraitInfo.slant / portraitInfo.pitch;
        } else {
            viewStep[0] = 84.0f / portraitInfo.pitch;
            viewStep[1] = 28.0f * portraitInfo.slant / portraitInfo.pitch;
        }
        GLES20.glUniform2fv(viewStepHandle, 1, viewStep, 0);

        viewPointOffset[0] = 0;
        viewPointOffset[1] = 0;
        viewPointOffset[2] = 0;

        float viewDelta;
        // Subpixel mode takes the phase from centerView alone, scaled by 1/28, and adds 0.5010 for
        // any view point except VP02. The other mode uses the lens centre: centerX 0.5, centerY 0,
        // pitch 5.6 and centerView 0 give (-1.5) * 28 / 5.6 = -7.5.
        if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            viewDelta = portraitInfo.centerView / 28.0f;
            if (mediaConfig.getViewPoint() == ViewPoint.VP02) {
                WZLog.d("WeaveRGBW3D", "ViewPoint: ViewPoint.VP02, delta: " + viewDelta);
            } else {
                viewDelta = viewDelta + 0.5010f;
                WZLog.d("WeaveRGBW3D", "ViewPoint: ViewPoint.VP01, delta: " + viewDelta);
            }
        } else {
            viewDelta = (-portraitInfo.centerX * 3.0f - portraitInfo.centerY * portraitInfo.slant)
                    * 28.0f / portraitInfo.pitch + portraitInfo.centerView;
        }

        // The first component is a third of one step: the y step when getDisplayIndex is 0,
        // otherwise the x step. A y step of 1.0 gives about 0.333.
        if (mediaConfig.getDisplayIndex() == 0) {
            viewPointOffset[0] = viewStep[1] * 0.33333334f;
        } else {
            viewPointOffset[0] = viewStep[0] * 0.33333334f;
        }
        viewPointOffset[1] = viewDelta;

        // Sent as a single vec2 of (third-step offset, viewDelta).
        GLES20.glUniform2f(viewDeltaHandle, viewPointOffset[0], viewPointOffset[1]);

        // Both eyes default to the whole frame, and source types the switch omits keep it; here
        // that includes VR180, which has no case.
        leftTextureTrans[0] = 0.0f;
        leftTextureTrans[1] = 0.0f;
        leftTextureTrans[3] = leftTextureTrans[2] = 1.0f;

        rightTextureTrans[0] = 0.0f;
        rightTextureTrans[1] = 0.0f;
        rightTextureTrans[3] = rightTextureTrans[2] = 1.0f;

        float disparity = 0.0f;
        // getSpeed divided by bars[2], for example 19.2 over 1920 gives 0.01. The zero check keeps
        // the float division finite, and the value stays 0 without a uDisparity uniform.
        if (disparityHandle != -1 && bars[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = mediaConfig.getSpeed();
            disparity = disparity / bars[2];
        }
        GLES20.glUniform1f(disparityHandle, disparity);

        switch(mediaConfig.getSourceType()) {
            case SRC_TYPE_NORMAL:
                // The plain-video shift is ImageSurfaceView.disparity over the viewport width,
                // negated. It moves the right eye along y when getRelayPort is 0 and the rotation
                // case is 1, which includes any portrait screen; otherwise it moves along x. The
                // uDisparity uniform itself is reset to 0.
                float normalDisparity = -ImageSurfaceView.disparity / ScreenViewport[2];
                disparity = 0.0f;
                GLES20.glUniform1f(disparityHandle, disparity);
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 1.0f;

                if (mediaConfig.getRelayPort() == 0 && deviceRotation == 1) {
                    rightTextureTrans[0] = 0.0f;
                    rightTextureTrans[1] = -normalDisparity;
                } else {
                    rightTextureTrans[0] = normalDisparity;
                    rightTextureTrans[1] = 0.0f;
                }
                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 1.0f;

                break;
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 0.5f;
                leftTextureTrans[3] = 1.0f;

                // Each eye spans half the width, so the right eye's start moves by half the
                // disparity; a disparity of 0.01 gives 0.505.
                rightTextureTrans[0] = 0.5f + disparity * 0.5f;
                rightTextureTrans[1] = 0.0f;
                rightTextureTrans[2] = 0.5f;
                rightTextureTrans[3] = 1.0f;
                break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                leftTextureTrans[0] = 0.5f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 0.5f;
                leftTextureTrans[3] = 1.0f;

                rightTextureTrans[0] = 0.0f + disparity * 0.5f;
                rightTextureTrans[1] = 0.0f;
                rightTextureTrans[2] = 0.5f;
                rightTextureTrans[3] = 1.0f;
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.5f;
                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 0.5f;

                // Stacked halves: the left eye reads from y offset 0.5 and the right eye from 0,
                // with the full disparity added along x.
                rightTextureTrans[0] = 0.0f + disparity;
                rightTextureTrans[1] = 0.0f;
                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 0.5f;
                break;
            case SRC_TYPE_BT:
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 0.5f;

                // The stacked case with the halves swapped: left from y 0, right from y 0.5.
                rightTextureTrans[0] = 0.0f + disparity;
                rightTextureTrans[1] = 0.5f;
                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 0.5f;
                break;
            case SRC_TYPE_SK9:
                // A 3 by 3 grid of third-size tiles: the left eye takes the centre tile and the
                // right eye the tile at (0, 2/3), with no disparity added.
                leftTextureTrans[0] = 2.0f / 6.0f;  // 0.33333334
                leftTextureTrans[1] = 2.0f / 6.0f;  // 0.33333334
                leftTextureTrans[2] = 2.0f / 6.0f;  // 0.33333334
                leftTextureTrans[3] = 2.0f / 6.0f;  // 0.33333334

                rightTextureTrans[0] = 0.0f;
                rightTextureTrans[1] = 4.0f / 6.0f; // 0.6666667
                rightTextureTrans[2] = 2.0f / 6.0f; // 0.33333334
                rightTextureTrans[3] = 2.0f / 6.0f; // 0.33333334
                break;
        }
        GLES20.glUniform4fv(leftTextureTransScaleHandle, 1, leftTextureTrans, 0);
        GLES20.glUniform4fv(rightTextureTransScaleHandle, 1, rightTextureTrans, 0);

        // A fixed filter width of 0.2 and crosstalk value of 20, each set only when the shader
        // declares it.
        if (filterWidthHandle != -1) {
            GLES20.glUniform1f(filterWidthHandle, 0.2f);
        }

        if (xtalkValHandle != -1) {
            GLES20.glUniform1f(xtalkValHandle, 20.0f);
        }

        // Four vertices drawn as a triangle strip form the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");

        // glFinish blocks until every queued GL command has completed, so the frame is fully
        // rendered before the log line and the return.
        GLES20.glFinish();
        Log.d("DHL", "Weave3D glFinish");
    }
}
