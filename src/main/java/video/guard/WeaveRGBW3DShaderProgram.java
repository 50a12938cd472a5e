/*
 * Builds a GL program for a two-view interleave pass and draws one frame with it. The constructor
 * compiles code loaded through PluginDataCache, checks the handle, caches locations and calls the
 * base initProgram. draw2 binds samplers from a layout flag and feeds the interleaved vertex
 * buffer. It places the quad with a matrix built from the GL viewport and base-class fields. It
 * then derives the view step and delta from depth fields, ImageSurfaceView.getFlimType() and
 * eyeCount. After setting per-eye source rectangles it draws one triangle strip and blocks in
 * glFinish. The public static arrays are per-draw scratch shared by every instance.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class WeaveRGBW3DShaderProgram extends BaseShaderProgram{

    public static float[] projectionMatrix = new float[16];
    /**
     * Reset to identity on every draw2 and sent as uViewPointMatrix.
     */
    public static float[] viewMatrix4 = new float[16];
    /**
     * Supplies the two floats of uViewdelta: [0] is a third of one viewDelta entry, [1] the
     * computed delta.
     */
    public static float[] viewPointOffset = new float[2];
    /**
     * Uploaded as uViewstep; both entries depend on the flim type.
     */
    public static float[] viewDelta = new float[2];
    /**
     * Per-eye source rectangles: [0],[1] are an offset and [2],[3] a size in texture coordinates,
     * as the layout cases below fill them.
     */
    public static float[] leftTexTransform = new float[4];
    public static float[] rightTexTransform = new float[4];

    private Context context;
    private int positionLocation4;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int viewPointMatrixLocation;
    private int filterWidthLocation;
    private int xtalkValLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int leftTexTransScaleLocation;
    private int rightTexTransScaleLocation;

    private int leftTextureLocation = -1;
    private int rightTextureLocation = -1;

    public WeaveRGBW3DShaderProgram(final Context context) {
	    super();
        this.context = context;

        // Both sources come from one resource key split by v_ and f_; a zero handle makes the
        // constructor throw.
        programHandle = GLUtils2.createProgram(
				PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveRGBW3D", "v_"),
                PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveRGBW3D", "f_"));
        Log.d("ShaderProgram_WeaveRGBW3D", "The program: " + programHandle);
        if (programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        // Cached once; uniforms the shader lacks come back as -1, and draw2 checks that only for
        // filterwidth and xtalk_val.
        positionLocation4 = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

        mvpMatrixLocation = getUniformLocation("uMVPMatrix");
        stMatrixLocation = getUniformLocation("uSTMatrix");
        viewPointMatrixLocation = getUniformLocation("uViewPointMatrix");
        filterWidthLocation = getUniformLocation("filterwidth");
        xtalkValLocation = getUniformLocation("xtalk_val");
        disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");
        viewDeltaLocation = getUniformLocation("uViewdelta");
        viewStepLocation = getUniformLocation("uViewstep");
        leftTexTransScaleLocation = getUniformLocation("uLeftTextureTransScale");
        rightTexTransScaleLocation = getUniformLocation("uRightTextureTransScale");
        leftTextureLocation = getUniformLocation("sTextureL");
        rightTextureLocation = getUniformLocation("sTextureR");
        super.initProgram();
    }

    private int getUniformLocation(final String name) {
        return GLES20.glGetUniformLocation(programHandle, name);
    }

    @Override
    public final void draw2(final FloatBuffer vertexBuffer, final int[] textureIDs, float[] params) {
        int viewFlag = textureIDs[0];
        int disp = textureIDs[1];

        if (programHandle == -1) {
            initProgram();
        }
        GLES20.glUseProgram(programHandle);

        // Layouts 5 and 7 sample the right eye from the second texture unit
        switch (viewFlag) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
                GLES20.glUniform1i(leftTextureLocation, 0);
                GLES20.glUniform1i(rightTextureLocation, 0);
                break;
            case 5:
            case 7:
                GLES20.glUniform1i(leftTextureLocation, 0);
                GLES20.glUniform1i(rightTextureLocation, 1);
                break;
            // Any other flag leaves the sampler uniforms as they were.
            default:
                break;
        }

        // Interleaved layout: 20-byte stride, three position floats from index 0 and two texture
        // coordinates from index 3.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation4, 3, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation4);

        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, modelMatrix, 0);

        final int rotationOffset;

        final int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        rotationOffset = BaseShaderProgram.rotationOffset;
        // Shifts the origin by the base class's sizes and rotationOffset; viewport[2] and [3] keep
        // GL's width and height, and layout 6 divides by that width.
        viewport[0] += outputSize[0];
        viewport[1] += rotationOffset - outputSize[1] - inputSize[1];

        Matrix.setIdentityM(viewMatrix4, 0);
        // layoutMode unless rotationOffset exceeds frameCounter, which forces the quarter-turn
        // path.
        int rot_flag = layoutMode;
        if (BaseShaderProgram.rotationOffset > frameCounter) {
            rot_flag = 1;
        }
        // Post-multiplied, so a vertex is rotated first, then shifted by 1, scaled by half the
        // extent and moved: viewport (10, 0, 800, 600) maps x = -1 to 10 and x = 1 to 810.
        if (rot_flag == 0) {
            Matrix.translateM(viewMatrix4, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewMatrix4, 0, viewport[2] / 2.0f, viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
        } else if (rot_flag == 2) {
            Matrix.translateM(viewMatrix4, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewMatrix4, 0, viewport[2] / 2.0f, viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix4, 0, 180, 0.0f, 0.0f, 1.0f);
        } else if (rot_flag == 1) {
            Matrix.translateM(viewMatrix4, 0, rotationOffset - viewport[1] - viewport[3], viewport[0], 0.0f);
            Matrix.scaleM(viewMatrix4, 0, viewport[3] / 2.0f, viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix4, 0, 90, 0.0f, 0.0f, 1.0f);
        } else {
            Matrix.translateM(viewMatrix4, 0, rotationOffset - viewport[1] - viewport[3], viewport[0], 0.0f);
            Matrix.scaleM(viewMatrix4, 0, viewport[3] / 2.0f, viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix4, 0, 90, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(viewMatrix4, 0, 180, 0.0f, 0.0f, 1.0f);
        }

        GLES20.glUniformMatrix4fv(viewPointMatrixLocation, 1, false, viewMatrix4, 0);

        viewDelta[1] = 0.f;
        viewDelta[0] = 0.f;

        // Worked with depthScale 28 and depthOffset 1: flim type 4 gives (3/28, 1/28), about
        // (0.107, 0.036); any other type gives (3, 1).
        if (ImageSurfaceView.getFlimType() == 4) {
            viewDelta[0] = 3.0f / depthScale;
            viewDelta[1] = depthOffset / depthScale;
        } else {
            viewDelta[0] = 84.0f / depthScale;
            viewDelta[1] = depthOffset * 28.0f / depthScale;
        }
        GLES20.glUniform2fv(viewStepLocation, 1, viewDelta, 0);

        viewPointOffset[1] = 0.f;
        viewPointOffset[0] = 0.f;

        float mViewdelta;
        if (ImageSurfaceView.getFlimType() == 4) {
            // Type 4 ignores viewportSize and depthOffset: depthRange 14 gives 0.5, and any
            // eyeCount other than 2 adds 0.501 for 1.001.
            mViewdelta = depthRange / 28.f;

            if (eyeCount == 2) {
                WZLog.d("ShaderProgram_WeaveRGBW3D","ViewPoint: ViewPoint.VP02" + ", delta: " + mViewdelta);
            } else {
                mViewdelta += 0.501f;
                WZLog.d("ShaderProgram_WeaveRGBW3D","ViewPoint: ViewPoint.VP01" + ", delta: " + mViewdelta);
            }
        } else {
            // Worked: viewportSize (1, 0) with depthScale 28 gives -3, to which depthRange is then
            // added.
            mViewdelta = -viewportSize[0] * 3.f - viewportSize[1] * depthOffset;
            mViewdelta = mViewdelta * 28.0f / depthScale;
            mViewdelta = mViewdelta + depthRange;
        }

        // displayMode 0 takes a third of the depthOffset term, any other value a third of the
        // fixed step; with the type-4 numbers above that is 1/84 or 1/28.
        if (displayMode == 0) {
            viewPointOffset[0] = viewDelta[1] * 0.33333334f;
        } else {
            viewPointOffset[0] = viewDelta[0] * 0.33333334f;
        }
        viewPointOffset[1] = mViewdelta;
        GLES20.glUniform2f(viewDeltaLocation, viewPointOffset[0], viewPointOffset[1]);

        // Resets both rectangles to the whole texture, which flags 5, 7 and unmatched ones keep.
        leftTexTransform[1] = 0.f;
        leftTexTransform[0] = 0.f;
        rightTexTransform[1] = 0.f;
        rightTexTransform[0] = 0.f;
        leftTexTransform[3] = 1.f;
        leftTexTransform[2] = 1.f;
        rightTexTransform[3] = 1.f;
        rightTexTransform[2] = 1.f;

        // disp 5 is neutral; each step of 1 moves the disparity by 0.002.
        float disparity = (disp - 5f) / 500;
        GLES20.glUniform1f(disparityLocation, disparity);
        switch (viewFlag) {
            case 0:
            case 1:
            case 16:
                leftTexTransform[0] = 0.0f;
                leftTexTransform[1] = 0.0f;
                leftTexTransform[2] = 0.5f;
                leftTexTransform[3] = 1.0f;
                // Right eye reads the right half, shifted by half the disparity: 0.01 starts it at
                // x 0.505.
                rightTexTransform[0] = 0.5f + disparity * 0.5f;
                rightTexTransform[1] = 0.0f;
                rightTexTransform[2] = 0.5f;
                rightTexTransform[3] = 1.0f;
                break;
            case 2:
                // One-third cells: left at (1/3, 1/3), right at (0, 2/3).
                leftTexTransform[0] = 1 / 3f;
                leftTexTransform[1] = 1 / 3f;
                leftTexTransform[2] = 1 / 3f;
                leftTexTransform[3] = 1 / 3f;
                rightTexTransform[0] = 0.f;
                rightTexTransform[1] = 2 / 3f;
                rightTexTransform[2] = 1 / 3f;
                rightTexTransform[3] = 1 / 3f;
                break;
            case 3:
            case 4:
                // Left eye reads y 0.5 to 1, right eye y 0 to 0.5 shifted on x by the full
                // disparity.
                leftTexTransform[0] = 0.0f;
                leftTexTransform[1] = 0.5f;
                leftTexTransform[2] = 1.0f;
                leftTexTransform[3] = 0.5f;
                rightTexTransform[0] = 0.0f + disparity;
                rightTexTransform[1] = 0.0f;
                rightTexTransform[2] = 1.0f;
                rightTexTransform[3] = 0.5f;
                break;
            case 6:
                // The shift comes from ImageSurfaceView.disparity over the viewport width, sign
                // flipped; the disparity uniform is then forced to 0 and both eyes span the whole
                // frame.
                final float calibratedValue = -ImageSurfaceView.disparity / viewport[2];
                GLES20.glUniform1f(disparityLocation, 0);
                leftTexTransform[0] = 0.0f;
                leftTexTransform[1] = 0.0f;
                leftTexTransform[2] = 1.0f;
                leftTexTransform[3] = 1.0f;
                // Under rot_flag 1, layoutMode picks axis and sign: 0 gives -calibratedValue on y,
                // 2 gives +calibratedValue on y, 3 gives -calibratedValue on x, others
                // +calibratedValue on x; without rot_flag 1 it is +calibratedValue on x.
                if (rot_flag == 1) {
                    if (layoutMode == 0) {
                        rightTexTransform[1] = -calibratedValue;
                        rightTexTransform[0] = 0.0f;
                    } else if (layoutMode == 2) {
                        rightTexTransform[1] = calibratedValue;
                        rightTexTransform[0] = 0.0f;
                    } else if (layoutMode == 3) {
                        rightTexTransform[0] = -calibratedValue;
                        rightTexTransform[1] = 0.0f;
                    } else {
                        rightTexTransform[0] = calibratedValue;
                        rightTexTransform[1] = 0.0f;
                    }
                } else {
                    rightTexTransform[0] = calibratedValue;
                    rightTexTransform[1] = 0.0f;
                }
                rightTexTransform[2] = 1.0f;
                rightTexTransform[3] = 1.0f;
                break;
            case 10:
            case 11:
                // Mirror of layouts 0, 1 and 16: the left eye reads the right half, shifted by
                // half the disparity.
                leftTexTransform[0] = 0.5f + disparity * 0.5f;
                leftTexTransform[1] = 0.0f;
                leftTexTransform[2] = 0.5f;
                leftTexTransform[3] = 1.0f;
                rightTexTransform[0] = 0.0f;
                rightTexTransform[1] = 0.0f;
                rightTexTransform[2] = 0.5f;
                rightTexTransform[3] = 1.0f;
                break;
            case 14:
            case 15:
                rightTexTransform[0] = 0.0f;
                rightTexTransform[1] = 0.5f;
                rightTexTransform[2] = 1.0f;
                rightTexTransform[3] = 0.5f;
                // Mirror of layouts 3 and 4: the left eye takes y 0 to 0.5 shifted by the
                // disparity, the right eye y 0.5 to 1.
                leftTexTransform[0] = 0.0f + disparity;
                leftTexTransform[1] = 0.0f;
                leftTexTransform[2] = 1.0f;
                leftTexTransform[3] = 0.5f;
                break;
            default:
                break;
        }
        GLES20.glUniform4fv(leftTexTransScaleLocation, 1, leftTexTransform, 0);
        GLES20.glUniform4fv(rightTexTransScaleLocation, 1, rightTexTransform, 0);
        // Set only when the shader declares these uniforms; both constants are fixed here.
        if (filterWidthLocation != -1) {
            GLES20.glUniform1f(filterWidthLocation, 0.2f);
        }
        if (xtalkValLocation != -1) {
            GLES20.glUniform1f(xtalkValLocation, 20.0f);
        }
        setAlpha(new float[]{params[4]});
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks the calling thread until GL has executed every queued command, so the
        // frame is complete on return, at the cost of a stall on every draw.
        GLES20.glFinish();
        Log.d("DHL", "ShaderProgram_Weave3D glFinish");
    }
}
