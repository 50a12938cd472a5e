/*
 * Compiles its program in the constructor and draws the shared vertexBuffer quad with two samplers
 * and per-draw uniforms taken from the current GL viewport and base-class state. draw2 reads
 * GL_VIEWPORT for uSize and shifts that rectangle by outputSize, inputSize and rotationOffset. It
 * then builds viewMatrix6 for one of four layoutMode cases. Next it derives uViewstep and
 * uViewdelta from depthScale, depthOffset, depthRange, tileCount, viewportSize and leftEyeOffsets.
 * Finally it uploads one of two static view tables, chosen by
 * WeaveNine3DProgram.useAlternatePipeView. The static arrays are scratch space shared by every
 * instance, so they hold only the values of the latest draw.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class Weave2DZ3DProgram2 extends BaseShaderProgram {
    private Context context;

    public Weave2DZ3DProgram2(Context context) {
        this.context = context;
        // programName is set by its field initializer before this body runs, and a compile failure
        // throws from the constructor.
        this.programHandle = GLUtils2.createProgram(PluginDataCache.getInstance().loadCodeResource(this.programName, "v_"), PluginDataCache.getInstance().loadCodeResource(this.programName, "f_"));
        Log.d("ShaderProgram_Weave2DZ3D", "The program: " + this.programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation7 = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "aTextureCoord");
        this.mvpMatrixLocation = getUniformLocation("uMVPMatrix");
        this.stMatrixLocation = getUniformLocation("uSTMatrix");
        this.viewPointMatrixLocation = getUniformLocation("uViewPointMatrix");
        // filterwidth and xtalk_val may be absent from the shader, so draw2 checks for -1 before
        // setting them.
        this.filterWidthLocation = getUniformLocation("filterwidth");
        this.crosstalkLocation = getUniformLocation("xtalk_val");
        this.disparityLocation = GLES20.glGetUniformLocation(this.programHandle, "uDisparity");
        this.viewDeltaLocation = getUniformLocation("uViewdelta");
        this.viewStepLocation = getUniformLocation("uViewstep");
        this.pipeViewLocation = GLES20.glGetUniformLocation(this.programHandle, "pipe1_view");
        this.sTextureLocation = getUniformLocation("sTexture");
        this.sTexture1Location = getUniformLocation("sTexture1");
        this.sizeLocation = getUniformLocation("uSize");
        this.offsetLocation = getUniformLocation("uOffset");
        this.factorLocation = getUniformLocation("uFactor");
        this.stepLocation = getUniformLocation("uStep");
        super.initProgram();
    }

    private int positionLocation7;
    private int textureCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int viewPointMatrixLocation;
    private int filterWidthLocation;
    private int crosstalkLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int pipeViewLocation;


    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.programHandle, name);
    }

    public static float[] tmpMatrix = new float[16];

    /**
     * A 4x4 matrix reset to identity on each draw2 call and sent as uViewPointMatrix.
     */
    public static float[] viewMatrix6 = new float[16];

    /**
     * One delta per entry of leftEyeOffsets[0..2], recomputed on every draw.
     */
    public static float[] viewDeltas = new float[3];

    /**
     * Entry 0 is 84 / depthScale and entry 1 is depthOffset * 28 / depthScale. A depthScale of 0
     * gives infinite or NaN floats rather than an exception.
     */
    public static float[] viewSteps = new float[2];

    /**
     * Only the first 10 entries of either table reach the shader, because glUniform1iv is called
     * with count 10.
     */
    public static int[] viewMap = new int[]{5, 7, 6, 5, 4, 3, 2, 1, 3, 8, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};

    public static int[] viewMapAlt = new int[]{0, 0, 1, 3, 3, 4, 6, 6, 3, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};

    private final String programName = "ShaderProgram_Weave2DZ3D";
    private int sTextureLocation = -1;
    private int sTexture1Location = -1;


    int sizeLocation = -1;
    int offsetLocation = -1;
    int factorLocation = -1;
    int stepLocation = -1;
    /**
     * draw2 sends these as they stand, so with their initial values uOffset is 128 and uFactor is
     * 0.
     */
    float offsetValue = 128.0f;
    float factorValue = 0.0f;

    @Override
    public final void draw2(FloatBuffer fb, int[] aIntegerParams, float[] viewport) {

        // Only index 1 of aIntegerParams is read, for the disparity. viewport needs at least five
        // floats because index 4 is the alpha.
        int leftImage = aIntegerParams[1];
        if (this.programHandle == -1) {
            initProgram();
        }
        GLES20.glUseProgram(this.programHandle);
        // 33984 and 33985 are GL_TEXTURE0 and GL_TEXTURE1, so unit 1 is left active. The samplers
        // are pointed at units 0 and 1 explicitly below.
        GLES20.glActiveTexture(33984);
        GLES20.glActiveTexture(33985);
        GLES20.glUniform1i(this.sTextureLocation, 0);
        GLES20.glUniform1i(this.sTexture1Location, 1);
        // The layout is interleaved, 5 floats and a 20-byte stride per vertex, with the position
        // at float 0 and the texture coordinate at float 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation7, 3, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation7);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordLocation, 2, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.modelMatrix, 0);

        int[] currentViewport = new int[4];
        // 2978 is GL_VIEWPORT, and uSize gets its width and height, e.g. (1920, 1080).
        GLES20.glGetIntegerv(2978, currentViewport, 0);
        float[] size = new float[]{(float) currentViewport[2], (float) currentViewport[3]};

        int hanle = this.sizeLocation;
        GLES20.glUniform2fv(hanle, 1, size, 0);
        GLES20.glUniform1f(this.offsetLocation, this.offsetValue);
        GLES20.glUniform1f(this.factorLocation, this.factorValue);
        // zoomLevel from the base class is sent as uStep.
        GLES20.glUniform1f(this.stepLocation, zoomLevel);

        // Place the current viewport in screen space according to the orientation
        currentViewport[0] += this.outputSize[0];
        // Example: rotationOffset 1920, outputSize[1] 0, inputSize[1] 1080 and viewport y 0 give y
        // = 1920 - 0 - 1080 = 840.
        currentViewport[1] += BaseShaderProgram.rotationOffset - this.outputSize[1] - this.inputSize[1];
        Matrix.setIdentityM(viewMatrix6, 0);
        // Modes 0 and 2 map the -1..1 quad onto x..x+w and y..y+h, by scaling by half the size and
        // shifting by one half-extent, and mode 2 adds a 180 degree turn. Mode 1 and any other
        // value swap the axes, placing x at rotationOffset - y - h, scaling by (h/2, w/2) and
        // turning 90 degrees. The last case turns a further 180 degrees.
        if (layoutMode == 0) {
            Matrix.translateM(viewMatrix6, 0, currentViewport[0], currentViewport[1], 0.0f);
            Matrix.scaleM(viewMatrix6, 0, currentViewport[2] / 2.0f, currentViewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix6, 0, 1.0f, 1.0f, 0.0f);
        } else if (layoutMode == 2) {
            Matrix.translateM(viewMatrix6, 0, currentViewport[0], currentViewport[1], 0.0f);
            Matrix.scaleM(viewMatrix6, 0, currentViewport[2] / 2.0f, currentViewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix6, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix6, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        } else if (layoutMode == 1) {
            Matrix.translateM(viewMatrix6, 0, BaseShaderProgram.rotationOffset - currentViewport[1] - currentViewport[3], currentViewport[0], 0.0f);
            Matrix.scaleM(viewMatrix6, 0, currentViewport[3] / 2.0f, currentViewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix6, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix6, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        } else {
            Matrix.translateM(viewMatrix6, 0, BaseShaderProgram.rotationOffset - currentViewport[1] - currentViewport[3], currentViewport[0], 0.0f);
            Matrix.scaleM(viewMatrix6, 0, currentViewport[3] / 2.0f, currentViewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix6, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix6, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(viewMatrix6, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glUniformMatrix4fv(this.viewPointMatrixLocation, 1, false, viewMatrix6, 0);
        viewSteps[1] = 0.0f;
        viewSteps[0] = 0.0f;
        // Example: depthScale 28 and depthOffset 1 give viewSteps (3, 1).
        viewSteps[0] = 84.0f / this.depthScale;
        viewSteps[1] = (this.depthOffset * 28.0f) / this.depthScale;
        GLES20.glUniform2fv(this.viewStepLocation, 1, viewSteps, 0);
        viewDeltas[2] = 0.0f;
        viewDeltas[1] = 0.0f;
        viewDeltas[0] = 0.0f;
        // Example: viewportSize (1, 2), depthOffset 1, depthScale 28, with depthRange and
        // tileCount 0, gives (-3 - 2) * 28 / 28 = -5.
        float tmpDP = ((((-((float) viewportSize[0])) * 3.0f) - (((float) viewportSize[1]) * this.depthOffset)) * 28.0f) / this.depthScale + this.depthRange + this.tileCount;
        // displayMode 0 scales leftEyeOffsets by viewSteps[1], and every other mode by
        // viewSteps[0]. Each offset is first divided by 3 as a float. Example: offset 6, step 1
        // and tmpDP -5 give 6 / 3 * 1 - 5 = -3.
        if (this.displayMode == 0) {
            viewDeltas[0] = ((((float) this.leftEyeOffsets[0]) / 3.0f) * viewSteps[1]) + tmpDP;
            viewDeltas[1] = ((((float) this.leftEyeOffsets[1]) / 3.0f) * viewSteps[1]) + tmpDP;
            viewDeltas[2] = ((((float) this.leftEyeOffsets[2]) / 3.0f) * viewSteps[1]) + tmpDP;
        } else {
            viewDeltas[0] = ((((float) this.leftEyeOffsets[0]) / 3.0f) * viewSteps[0]) + tmpDP;
            viewDeltas[1] = ((((float) this.leftEyeOffsets[1]) / 3.0f) * viewSteps[0]) + tmpDP;
            viewDeltas[2] = ((((float) this.leftEyeOffsets[2]) / 3.0f) * viewSteps[0]) + tmpDP;

        }

        GLES20.glUniform3fv(this.viewDeltaLocation, 1, viewDeltas, 0);
        // Example: leftImage 10 gives (10 - 5) / 500 = 0.01. Here no zero check turns the
        // disparity off.
        GLES20.glUniform1f(this.disparityLocation, (leftImage - 5.0f) / 500.0f);
        if (this.filterWidthLocation != -1) {
            GLES20.glUniform1f(this.filterWidthLocation, 0.2f);
        }
        if (this.crosstalkLocation != -1) {
            GLES20.glUniform1f(this.crosstalkLocation, 20.0f);
        }
        // Count 10 reads the first ten ints of the chosen table. The flag is a static field of
        // WeaveNine3DProgram, read fresh on every draw.
        GLES20.glUniform1iv(this.pipeViewLocation, 10, WeaveNine3DProgram.useAlternatePipeView ? viewMapAlt : viewMap, 0);
        setAlpha(new float[]{viewport[4]});
        GLES20.glDrawArrays(5, 0, 4);
    }


}
