/*
 * Builds a GL program for a two-view interleave pass and draws one frame with it. The constructor
 * compiles vertex and fragment code loaded through PluginDataCache and caches its attribute and
 * uniform locations. It then hands off to the base class's initProgram. Each draw2 call reads a
 * layout flag and a disparity value and binds samplers. It builds a placement matrix from the
 * current GL viewport and the base class's size, rotation and depth fields, sets per-eye source
 * rectangles and uploads every uniform. It then draws one four-vertex triangle strip. The public
 * static arrays are per-draw scratch space shared by every instance.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class WeaveOLED3DShaderProgram extends BaseShaderProgram {

    public static float[] projectionMatrix = new float[16];
    /**
     * Rebuilt from identity on every draw2 and sent as uViewPointMatrix; being static, a draw on
     * one instance overwrites what another left.
     */
    public static float[] viewMatrix3 = new float[16];
    /**
     * Holds the uViewstep pair; it is zeroed and then recomputed from depthScale and depthOffset
     * on every draw.
     */
    public static float[] viewPointOffset = new float[2];
    /**
     * Per-eye source rectangles sent as four floats: [0],[1] are an offset and [2],[3] a size in
     * texture coordinates, as the cases show (layout 0 gives the left eye x 0 to 0.5).
     */
    public static float[] leftTexTransform = new float[4];
    public static float[] rightTexTransform = new float[4];

    private Context context;
    private int positionLocation3;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int viewPointMatrixLocation;
    private int filterWidthLocation;
    private int xtalkValLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int portraitLocation;
    private int leftTexTransScaleLocation;
    private int rightTexTransScaleLocation;

    /**
     * Starts at -1, the value glGetUniformLocation also returns for a uniform the linked program
     * lacks; GL ignores glUniform calls on location -1.
     */
    private int leftTextureLocation = -1;
    private int rightTextureLocation = -1;

    private int rgbOLEDOrderXLocation;
    private int rgbOLEDOrderYLocation;

    public WeaveOLED3DShaderProgram(final Context context) {
	    super();
        this.context = context;

        // Both sources come from one resource key, split by the v_ and f_ selectors; a zero handle
        // means creation failed, so the constructor throws rather than leave an unusable object.
        programHandle = GLUtils2.createProgram(
				PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveOLED3D", "v_"),
                PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveOLED3D", "f_"));
        Log.d("ShaderProgram_WeaveOLED3D", "The program: " + programHandle);
        if (programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        // Looked up once here; a name the shader does not use yields -1, which draw2 checks only
        // for filterwidth and xtalk_val.
        positionLocation3 = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = getUniformLocation("uMVPMatrix");
        stMatrixLocation = getUniformLocation("uSTMatrix");
        viewPointMatrixLocation = getUniformLocation("uViewPointMatrix");
        filterWidthLocation = getUniformLocation("filterwidth");
        xtalkValLocation = getUniformLocation("xtalk_val");
        disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");
        viewDeltaLocation = getUniformLocation("uViewdelta");
        viewStepLocation = getUniformLocation("uViewstep");
        portraitLocation = getUniformLocation("mPortrait");
        leftTexTransScaleLocation = getUniformLocation("uLeftTextureTransScale");
        rightTexTransScaleLocation = getUniformLocation("uRightTextureTransScale");
        leftTextureLocation = getUniformLocation("sTextureL");
        rightTextureLocation = getUniformLocation("sTextureR");
        rgbOLEDOrderXLocation = getUniformLocation("rgbOLEDOrderX");
        rgbOLEDOrderYLocation = getUniformLocation("rgbOLEDOrderY");

        // Runs after the locations are cached; draw2 calls initProgram again whenever
        // programHandle is -1.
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
                // Both samplers read unit 0, so these layouts take both eyes from one packed frame
                // and tell them apart only by the rectangles set below.
                GLES20.glUniform1i(leftTextureLocation, 0);
                GLES20.glUniform1i(rightTextureLocation, 0);
                break;
            case 5:
            case 7:
                GLES20.glUniform1i(leftTextureLocation, 0);
                GLES20.glUniform1i(rightTextureLocation, 1);
                break;
            // Any other flag leaves both sampler uniforms at whatever they last held.
            default:
                break;
        }

        // Five floats per vertex (stride 5 * 4 = 20 bytes): three position floats from index 0,
        // then two texture coordinates from index 3; position() sets where GL starts reading.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation3, 3, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation3);

        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, modelMatrix, 0);

        final int rotationOffset;

        final int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        rotationOffset = BaseShaderProgram.rotationOffset;
        // Worked: outputSize (10, 20), inputSize[1] 30 and rotationOffset 1080 turn a viewport
        // origin of (0, 0) into (10, 1030); width and height stay as GL reports them.
        viewport[0] += outputSize[0];
        viewport[1] += rotationOffset - outputSize[1] - inputSize[1];

        Matrix.setIdentityM(viewMatrix3, 0);
        // Starts as layoutMode but is forced to 1 whenever rotationOffset exceeds frameCounter;
        // layout 6 below tests both values.
        int rot_flag = layoutMode;
        if (BaseShaderProgram.rotationOffset > frameCounter) {
            rot_flag = 1;
        }
        // translateM, scaleM and rotateM post-multiply, so a vertex is rotated first, then shifted
        // by 1, halved-extent scaled and moved: viewport (10, 1030, 800, 600) maps x = -1 to 10
        // and x = 1 to 810.
        if (rot_flag == 0) {
            Matrix.translateM(viewMatrix3, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewMatrix3, 0, viewport[2] / 2.0f, viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix3, 0, 1.0f, 1.0f, 0.0f);
        } else if (rot_flag == 2) {
            Matrix.translateM(viewMatrix3, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewMatrix3, 0, viewport[2] / 2.0f, viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix3, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix3, 0, 180, 0.0f, 0.0f, 1.0f);
        } else if (rot_flag == 1) {
            Matrix.translateM(viewMatrix3, 0, rotationOffset - viewport[1] - viewport[3], viewport[0], 0.0f);
            Matrix.scaleM(viewMatrix3, 0, viewport[3] / 2.0f, viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix3, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix3, 0, 90, 0.0f, 0.0f, 1.0f);
        } else {
            Matrix.translateM(viewMatrix3, 0, rotationOffset - viewport[1] - viewport[3], viewport[0], 0.0f);
            Matrix.scaleM(viewMatrix3, 0, viewport[3] / 2.0f, viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix3, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix3, 0, 90, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(viewMatrix3, 0, 180, 0.0f, 0.0f, 1.0f);
        }

        GLES20.glUniformMatrix4fv(viewPointMatrixLocation, 1, false, viewMatrix3, 0);

        viewPointOffset[1] = 0.f;
        viewPointOffset[0] = 0.f;
        // Worked: depthScale 28 and depthOffset 3 give a step of (2, 2).
        viewPointOffset[0] = 56.0f / depthScale;
        viewPointOffset[1] = depthOffset / 3.0f * 2.0f * 28.f / depthScale;
        GLES20.glUniform2fv(viewStepLocation, 1, viewPointOffset, 0);
        // Worked: viewportSize (1, 1), depthOffset 3, depthScale 28 and depthRange 0 give (-2 - 2)
        // * 28 / 28 = -4.
        float mViewdelta = (-viewportSize[0] * 2.f - viewportSize[1] * depthOffset / 3.0f * 2.0f) * 28.0f / depthScale;
        mViewdelta = mViewdelta + depthRange;
        GLES20.glUniform1f(viewDeltaLocation, mViewdelta);
        GLES20.glUniform1f(portraitLocation, displayMode);

        GLES20.glUniform3fv(rgbOLEDOrderXLocation, 1, centerOffsets, 0);
        GLES20.glUniform3fv(rgbOLEDOrderYLocation, 1, rightEyeOffsets, 0);

        // Resets both rectangles to the whole texture (offset 0, size 1), so flags not matched
        // below, such as 5 and 7, sample full textures.
        leftTexTransform[1] = 0.f;
        leftTexTransform[0] = 0.f;
        rightTexTransform[1] = 0.f;
        rightTexTransform[0] = 0.f;
        leftTexTransform[3] = 1.f;
        leftTexTransform[2] = 1.f;
        rightTexTransform[3] = 1.f;
        rightTexTransform[2] = 1.f;


        // disp 5 is neutral: disp 10 gives 0.01 and disp 0 gives -0.01.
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
                // Each eye takes a one-third cell: left at (1/3, 1/3), right at (0, 2/3).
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
                leftTexTransform[0] = 0.0f;
                // Left eye reads y 0.5 to 1, right eye y 0 to 0.5, the right also shifted on x by
                // the full disparity.
                leftTexTransform[1] = 0.5f;
                leftTexTransform[2] = 1.0f;
                leftTexTransform[3] = 0.5f;
                rightTexTransform[0] = 0.0f + disparity;
                rightTexTransform[1] = 0.0f;
                rightTexTransform[2] = 1.0f;
                rightTexTransform[3] = 0.5f;
                break;
            case 6:
                // Both eyes span the whole frame and the disparity uniform is overridden to 0, so
                // only the fixed 0.012 shift below separates them.
                GLES20.glUniform1f(disparityLocation, 0);
                leftTexTransform[0] = 0.0f;
                leftTexTransform[1] = 0.0f;
                leftTexTransform[2] = 1.0f;
                leftTexTransform[3] = 1.0f;
                // The y shift needs rot_flag 1 with layoutMode 0 or 2, which only arises when
                // rotationOffset > frameCounter forced it; otherwise the right eye moves -0.012 on
                // x.
                if ((layoutMode == 0 || layoutMode == 2) && rot_flag == 1) {
                    rightTexTransform[1] = 0.012f;
                    rightTexTransform[0] = 0.0f;
                } else {
                    rightTexTransform[1] = 0.0f;
                    rightTexTransform[0] = -0.012f;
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
                // Mirror of layouts 3 and 4: the left eye takes y 0 to 0.5 shifted on x by the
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
        // Alpha comes from params[4], so a shorter array throws before anything is drawn.
        setAlpha(new float[]{params[4]});
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
