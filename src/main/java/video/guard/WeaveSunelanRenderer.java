/*
 * Draws the external video texture as a four-vertex strip through a weaving shader that samples
 * the left and right halves of a side-by-side source. The constructor builds the program from two
 * loaded shader sources and looks up each attribute and uniform location once. Each draw call then
 * derives the viewport placement, the view spacing, three view offsets and the two eye texture
 * windows from mediaConfig and portraitInfo, and uploads them before drawing. The public static
 * arrays are scratch buffers shared by every instance and rewritten on each draw.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.ViewPoint;

/**
 * The renderer class.
 */
public final class WeaveSunelanRenderer extends BaseGlRenderer {

    /**
     * The MVP matrix.
     */
    public static float[] mvpMatrix = new float[16];
    /**
     * The viewpoint's matrix.
     * It controls the view region.
     */
    public static float[] viewPointMatrix = new float[16];
    /**
     * Used to change the view's viewpoint.
     */
    public static float[] viewDeltas = new float[3];

    /**
     * The left texture's offset and scale.
     */
    public static float[] leftTextureTransScale = new float[4];
    /**
     * The right texture's offset and scale.
     */
    public static float[] rightTextureTransScale = new float[4];
    /**
     * The spacing between two viewpoints.
     */
    public static float[] viewStep = new float[2];

    /**
     * The shader.
     */
    private int program = GLUtils2.createProgram(PluginDataCache.getInstance()
            .loadVideoResource("WeaveSunelanSBS2DZ", "v_"),
            PluginDataCache.getInstance().loadVideoResource("WeaveSunelanSBS2DZ", "f_"));

    /**
     * The shader's attribute: position.
     */
    private int positionHandle;
    /**
     * Stays -1 when the shader has no aTextureCoord input, in which case draw skips binding that
     * attribute.
     */
    private int textureCoordHandle;

    /**
     * The shader's uniform: mvpMatrix.
     */
    private int mvpMatrixHandle;
    private int stMatrixHandle;

    /**
     * These locations stay 0 if program creation failed and are -1 for names the linked shader
     * lacks; OpenGL ES silently ignores uniform uploads to location -1.
     */
    private int offsetStepInOutHandle;
    private int viewPointMatrixHandle;
    private int viewStepHandle;
    private int viewDeltaHandle;
    private int leftTextureTransScaleHandle;
    private int rightTextureTransScaleHandle;
    private int disparityHandle;

    private int filterWidthHandle;
    private int xtalkValHandle;

    private int depthRangeStepHandle;

    /**
     * Initialize this renderer.
     */
    public WeaveSunelanRenderer() {
        Log.d("WeaveSunelanSBS2DZ",
                "The program: " + program);
        // A program id of 0 means creation failed; returning here leaves every handle at its
        // default of 0.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }

        // Get locations of shader parameters.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program,
                "aTextureCoord");

        mvpMatrixHandle = uniformLocation("uMVPMatrix");
        stMatrixHandle = uniformLocation("uSTMatrix");

        viewPointMatrixHandle = uniformLocation("uViewPointMatrix");
        filterWidthHandle = uniformLocation("filterwidth");
        xtalkValHandle = uniformLocation("xtalk_val");
        disparityHandle = GLES20.glGetUniformLocation(program,
                "uDisparity");
        viewDeltaHandle = uniformLocation("uViewdelta");

        viewStepHandle = uniformLocation("uViewstep");
        leftTextureTransScaleHandle = uniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleHandle = uniformLocation("uRightTextureTransScale");
        depthRangeStepHandle = GLES20.glGetUniformLocation(program, "uDepthRangStep");
        offsetStepInOutHandle = GLES20.glGetUniformLocation(program, "uOffsetStepInOut");
    }

    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Draw.
     */
    @Override
    public final void draw() {
        // cdim[2] is used below only as the divisor for disparity.
        int[] cdim = mediaConfig.getDimensions();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);

        // Each vertex is five floats (20 bytes): three position components, then two texture
        // coordinates, so the coordinate pointer starts at float index 3 with the same stride.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        if (textureCoordHandle != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT,
                    false, 20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(textureCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // pph keeps the viewport width as read from GL; the adjustments below change only x and y.
        float pph = viewport[2];

        int[] vdim = mediaConfig.getVideoSize();
        int vw = mediaConfig.getScreenWidth();
        int vh = mediaConfig.getScreenHeight();
        // Adds vdim[0] to x and vh - vdim[1] - viewY to y; for example vh 1920, vdim[1] 1080 and
        // viewY 0 give y += 840.
        viewport[0] += vdim[0];
        viewport[1] += vh - vdim[1] - mediaConfig.getViewY();

        // dr selects the orientation branch; a portrait screen (width less than height) forces 1
        // whatever value is configured.
        int dr = mediaConfig.getRelayPort();
        if (vw < vh) {
            dr = 1;
        }

        // Matrix calls post-multiply, so a vertex is transformed in reverse order: rotated first,
        // shifted by (1,1), scaled by half the viewport, then moved to the viewport origin. This
        // maps -1..1 onto pixels, e.g. x = -1 lands on viewport[0] and x = 1 on viewport[0] +
        // viewport[2].
        Matrix.setIdentityM(viewPointMatrix, 0);
        if (dr == 0) {
            Matrix.translateM(viewPointMatrix, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, viewport[2] / 2.0f,
                    viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
        } else if (dr == 2) {
            // Same mapping as dr 0, with the quad also turned 180 degrees about z.
            Matrix.translateM(viewPointMatrix, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, viewport[2] / 2.0f,
                    viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 180.0f, 0.0f, 0, 1.0f);
        } else if (dr == 1) {
            // The portrait mapping swaps axes: x starts at vh minus the viewport's far edge, y at
            // viewport[0], width and height are exchanged and the quad turns 90 degrees.
            Matrix.translateM(viewPointMatrix, 0, vh - viewport[1] - viewport[3],
                    viewport[0], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, viewport[3] / 2.0f,
                    viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0, 1.0f);
        } else {
            // Any other dr value turns the quad 90 and then 180 degrees, 270 in total.
            Matrix.translateM(viewPointMatrix, 0, vh - viewport[1] - viewport[3],
                    viewport[0], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, viewport[3] / 2.0f,
                    viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0, 1.0f);
            Matrix.rotateM(viewPointMatrix, 0, 180.0f, 0.0f, 0, 1.0f);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, viewPointMatrix, 0);

        viewStep[1] = viewStep[0] = 0.0f;
        // Example: pitch 6 and slant 2 give viewStep (0.5, 0.333).
        viewStep[0] = 3.0f / portraitInfo.pitch;
        viewStep[1] = portraitInfo.slant / portraitInfo.pitch;
        GLES20.glUniform2fv(viewStepHandle, 1, viewStep, 0);

        viewDeltas[2] = viewDeltas[1] = viewDeltas[0] = 0.0f;
        // VP02 uses centerView / 28 as is; every other viewpoint adds 0.501 to it.
        float delta = portraitInfo.centerView / 28f;
        if (mediaConfig.getViewPoint() == ViewPoint.VP02) {
            WZLog.d("WeaveSunelanSBS2DZ",
                    "ViewPoint: ViewPoint.VP02, delta: " + delta);
        } else {
            delta += 0.501f;
            WZLog.d("WeaveSunelanSBS2DZ",
                    "ViewPoint: ViewPoint.VP01, delta: " + delta);
        }
        // Each position component is divided by 3 and scaled by the slant step for display index
        // 0, or by the pitch step otherwise; position 3, slant step 0.333 and delta 0.1 give
        // 0.433.
        if (mediaConfig.getDisplayIndex() == 0) {
            viewDeltas[0] = mediaConfig.getPosition()[0] / 3.0f * viewStep[1] + delta;
            viewDeltas[1] = mediaConfig.getPosition()[1] / 3.0f * viewStep[1] + delta;
            viewDeltas[2] = mediaConfig.getPosition()[2] / 3.0f * viewStep[1] + delta;
        } else {
            viewDeltas[0] = mediaConfig.getPosition()[0] / 3.0f * viewStep[0] + delta;
            viewDeltas[1] = mediaConfig.getPosition()[1] / 3.0f * viewStep[0] + delta;
            viewDeltas[2] = mediaConfig.getPosition()[2] / 3.0f * viewStep[0] + delta;
        }
        GLES20.glUniform3fv(viewDeltaHandle, 1, viewDeltas, 0);

        leftTextureTransScale[1] = leftTextureTransScale[0] = 0.0f;
        rightTextureTransScale[1] = rightTextureTransScale[0] = 0.0f;
        leftTextureTransScale[3] = 1.0f;
        leftTextureTransScale[2] = 1.0f;
        rightTextureTransScale[3] = 1.0f;
        rightTextureTransScale[2] = 1.0f;
        float disparity = 0.0f;
        // Disparity stays 0 when the shader lacks uDisparity or cdim[2] is 0, so the float
        // division never runs on a zero divisor.
        if (disparityHandle != -1 && cdim[2] != 0) {

            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = (float) mediaConfig.getSpeed() / cdim[2];
        }
        GLES20.glUniform1f(disparityHandle, disparity);

        // The left eye samples the left half (x offset 0, scale 0.5); the right eye samples the
        // right half shifted by half the disparity, so disparity 0.1 puts its x offset at 0.55.
        leftTextureTransScale[0] = 0.0f;
        leftTextureTransScale[1] = 0.0f;
        leftTextureTransScale[2] = 0.5f;
        leftTextureTransScale[3] = 1.0f;
        rightTextureTransScale[0] = 0.5f + (disparity * 0.5f);
        rightTextureTransScale[1] = 0.0f;
        rightTextureTransScale[2] = 0.5f;
        rightTextureTransScale[3] = 1.0f;

        GLES20.glUniform4fv(leftTextureTransScaleHandle, 1, leftTextureTransScale, 0);
        GLES20.glUniform4fv(rightTextureTransScaleHandle, 1, rightTextureTransScale, 0);

        // The fixed filter width and crosstalk values are sent only when the shader declares those
        // uniforms.
        if (filterWidthHandle != -1) {
            GLES20.glUniform1f(filterWidthHandle, 0.2f);
        }

        if (xtalkValHandle != -1) {
            GLES20.glUniform1f(xtalkValHandle, 20.0f);
        }

        // The third component is half of one pixel in normalised width: pph 1080 gives about
        // 0.000463.
        GLES20.glUniform3f(depthRangeStepHandle, 0.5f, 1.0f, 0.5f * (1.0f / pph));

        GLES20.glUniform3f(offsetStepInOutHandle, 0.5019608f, 0.029411765f, 0.029411765f);

        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
        // Blocks until GL has finished executing the draw before returning.
        GLES20.glFinish();
        Log.d("DHL", "Weave3D glFinish");
    }
}
