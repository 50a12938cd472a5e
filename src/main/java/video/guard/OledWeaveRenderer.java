/*
 * Builds a GL program from the WeaveOLED3D vertex and fragment sources and looks up its attribute
 * and uniform locations once, in the constructor. Each draw then turns the viewport, the rotation
 * case, the lens values in portraitInfo and the stereo layout in mediaConfig into uniforms, and
 * renders a strip of four vertices. The constructor compiles and queries, so it needs a current GL
 * context. draw reads vertexBuffer, textureId and stMatrix inherited from BaseGlRenderer. Results
 * are written into public static arrays, so every instance and any outside reader share the last
 * values computed.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;

/**
 * Draws one full-screen quad through the OLED weave shader, rebuilding every uniform on each frame
 * from mediaConfig and portraitInfo.
 */
public final class OledWeaveRenderer extends BaseGlRenderer {
    public static float[] projectionMatrix4 = new float[16];
    /**
     * This array and the three below are rewritten on every draw. Being static, they are shared by
     * all instances, so two renderers drawing in turn overwrite each other's values.
     */
    public static float[] viewPointMatrix = new float[16];
    public static float[] viewStep = new float[2];
    /**
     * Slots [0] and [1] are the x and y offset, and [2] and [3] the x and y scale, of the region
     * each eye samples, as the source-type cases in draw fill them; (0, 0, 1, 1) is the whole
     * frame.
     */
    public static float[] leftTextureTrans = new float[4];
    public static float[] rightTextureTrans = new float[4];

    /**
     * Stays 0 when linking fails, and every location below then keeps its int default of 0.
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
    private int portraitHandle;
    private int rgbOledOrderXHandle;
    private int rgbOledOrderYHandle;
    private int leftTextureTransScaleHandle;
    private int rightTextureTransScaleHandle;

    public OledWeaveRenderer() {
        super();

        // Both sources come from the same WeaveOLED3D resource and are told apart by the v_ and f_
        // prefixes.
        String vertexShader = PluginDataCache.getInstance().loadVideoResource("WeaveOLED3D", "v_");
        String fragmentShader = PluginDataCache.getInstance().loadVideoResource("WeaveOLED3D", "f_");

        // The OLED weave samples a plain 2D texture instead of an external OES texture
        fragmentShader = fragmentShader.replaceAll("#extension GL_OES_EGL_image_external : require", "");
        // replaceAll treats both patterns as regular expressions; they contain no metacharacters,
        // so they match literally. The result is a sampler2D that matches the GL_TEXTURE_2D
        // binding made in draw.
        fragmentShader = fragmentShader.replaceAll("samplerExternalOES", "sampler2D");

        program = GLUtils2.createProgram(vertexShader, fragmentShader);
        Log.d("WeaveOLED3D", "The program: " + program);
        // A zero program means compiling or linking failed, so the GL error is logged and the
        // location lookups are skipped.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }

        // A location is -1 when the shader does not declare or use the name. draw checks this for
        // texture coordinates, filter width, crosstalk and disparity, and GL ignores uniform
        // uploads to -1.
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
        portraitHandle = uniformLocation("mPortrait");
        leftTextureTransScaleHandle = uniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleHandle = uniformLocation("uRightTextureTransScale");
        rgbOledOrderXHandle = uniformLocation("rgbOLEDOrderX");
        rgbOledOrderYHandle = uniformLocation("rgbOLEDOrderY");

    }

    /**
     * Reads program, so it is only called after createProgram has set it.
     */
    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Runs once per frame on the GL thread. The program is made current before any glUniform call
     * because uniforms go to the current program, and the draw call comes last, after every
     * uniform is uploaded.
     */
    @Override
    public final void draw() {
        // bars[2] is used only as the divisor that turns getSpeed into the disparity below.
        int[] bars = mediaConfig.getDimensions();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.00f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // vertexBuffer interleaves five floats per vertex (stride 20 bytes): three position
        // components from index 0, then two texture coordinates from index 3, so each attribute is
        // pointed at its own buffer position.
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
        // GL_VIEWPORT gives x, y, width and height. x is shifted by offset[0], and y is rebased
        // with the screen height minus offset[1] and getViewY; for example y 0, height 2400,
        // offset[1] 2000 and getViewY 100 give y 300.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, ScreenViewport, 0);
        int navigationBarHeight = mediaConfig.getViewY();
        int[] offset = mediaConfig.getVideoSize();
        int mSceneWidth = mediaConfig.getScreenWidth();
        int mSceneHeight = mediaConfig.getScreenHeight();
        ScreenViewport[0] = ScreenViewport[0] + offset[0];  // left
        ScreenViewport[1] = ScreenViewport[1] + mSceneHeight - offset[1] - navigationBarHeight;  // top

        // getRelayPort picks the rotation case, but any screen narrower than it is tall is forced
        // to case 1. Values other than 0, 1 and 2 take the last branch.
        int deviceRotation = mediaConfig.getRelayPort();
        if (mSceneWidth < mSceneHeight)
            deviceRotation = 1;
        // translateM, scaleM and rotateM post-multiply, so a vertex is rotated first, then shifted
        // by (1, 1), scaled by half the viewport and moved to its origin, mapping the quad's -1..1
        // range onto pixels. For case 0 with x 0 and width 1080, -1 maps to 0 and 1 maps to 1080.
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
            // The sideways cases swap width and height in the scale, take their origin from the
            // mirrored y and the x, and turn the quad 90 degrees; the last branch adds 180 more,
            // for 270 in all.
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
        // With pitch 5.6 and slant 0.3, the x step is 56 / 5.6 = 10 and the y step is 0.3 / 3 * 2
        // * 28 / 5.6 = 1.0. Because this is float division, a pitch of 0 yields infinity rather
        // than an exception.
        viewStep[0] = 28.0f * 2.0f / portraitInfo.pitch;

        viewStep[1] = portraitInfo.slant / 3.0f * 2.0f * 28.0f / portraitInfo.pitch;
        GLES20.glUniform2fv(viewStepHandle, 1, viewStep, 0);

        // Starting view phase from the lens centre: centerX 0.5, centerY 0, pitch 5.6 and
        // centerView 0 give (-1 - 0) * 28 / 5.6 = -5.
        float viewDelta = (-portraitInfo.centerX * 2.0f - portraitInfo.centerY * portraitInfo.slant / 3.0f * 2.0f)
                * 28.0f / portraitInfo.pitch + portraitInfo.centerView;
        GLES20.glUniform1f(viewDeltaHandle, viewDelta);
        // getDisplayIndex is passed to mPortrait as a float, and the two order vectors are three
        // floats each.
        GLES20.glUniform1f(portraitHandle, mediaConfig.getDisplayIndex());
        GLES20.glUniform3fv(rgbOledOrderXHandle, 1, mediaConfig.getVectorA(), 0);
        GLES20.glUniform3fv(rgbOledOrderYHandle, 1, mediaConfig.getVectorB(), 0);

        // Both eyes default to the whole frame, and any source type the switch does not list keeps
        // this default.
        leftTextureTrans[0] = 0.0f;
        leftTextureTrans[1] = 0.0f;
        leftTextureTrans[3] = leftTextureTrans[2] = 1.0f;

        rightTextureTrans[0] = 0.0f;
        rightTextureTrans[1] = 0.0f;
        rightTextureTrans[3] = rightTextureTrans[2] = 1.0f;

        float disparity = 0.0f;
        // Disparity is getSpeed divided by bars[2], so 19.2 over 1920 gives 0.01. The zero check
        // keeps the float division from yielding infinity, and the value stays 0 when the shader
        // has no uDisparity.
        if (disparityHandle != -1 && bars[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = mediaConfig.getSpeed();
            disparity = disparity / bars[2];
        }
        // Uploaded before the switch so every layout gets it; the NORMAL case re-uploads 0.
        GLES20.glUniform1f(disparityHandle, disparity);

        switch(mediaConfig.getSourceType()) {
            case SRC_TYPE_NORMAL:
                disparity = 0.0f;
                GLES20.glUniform1f(disparityHandle, disparity);
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 1.0f;

                // Plain video feeds the same frame to both eyes, with the right eye nudged by a
                // fixed 0.012: along y when getRelayPort is 0 and getViewX is below getViewY,
                // otherwise along -x.
                if (mediaConfig.getRelayPort() == 0 && mediaConfig.getViewX() < mediaConfig.getViewY()) {
                    rightTextureTrans[0] = 0.0f;
                    rightTextureTrans[1] = 0.012f;
                } else {
                    rightTextureTrans[0] = -0.012f;
                    rightTextureTrans[1] = 0.0f;
                }
                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 1.0f;
                break;
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_VR180:
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 0.5f;
                leftTextureTrans[3] = 1.0f;

                // Each eye spans half the width, so the right eye's start moves by half the
                // disparity to stay in frame-width units; a disparity of 0.01 puts it at 0.505.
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
                // The halves are stacked, each full width and half height. The left eye reads from
                // y offset 0.5, and the full disparity shifts the right eye along x.
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.5f;
                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 0.5f;

                rightTextureTrans[0] = 0.0f + disparity;
                rightTextureTrans[1] = 0.0f;
                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 0.5f;
                break;
            case SRC_TYPE_BT:
                // Same as the stacked case with the halves swapped: the left eye reads from y 0
                // and the right from y 0.5.
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;
                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 0.5f;

                rightTextureTrans[0] = 0.0f + disparity;
                rightTextureTrans[1] = 0.5f;
                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 0.5f;
                break;
            case SRC_TYPE_SK9:
                // A 3 by 3 grid of tiles, each a third wide and tall: the left eye takes the
                // centre tile at (1/3, 1/3) and the right eye the tile at (0, 2/3). Disparity is
                // not added here.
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
    }
}
