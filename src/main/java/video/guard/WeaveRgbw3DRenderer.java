/*
 * Draws one interleaved multi-view frame from a regular 2D texture, using a shader program built
 * from loaded vertex and fragment sources. The constructor compiles the program and caches its
 * attribute and uniform locations. Each draw() call then recomputes every uniform from the
 * inherited mediaConfig and portraitInfo: a matrix that places the quad in the viewport, per-view
 * step and offset values, and the left and right sub-rectangles of the source texture, which
 * depend on its layout. It finishes with one 4-vertex triangle strip and a blocking glFinish. The
 * public static arrays are scratch state shared by every instance and are rewritten on each draw.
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

/**
 * RGBW 3D 格式的交织渲染
 */
public final class WeaveRgbw3DRenderer extends BaseGlRenderer {

    public static float[] mvpMatrix = new float[16];
    /**
     * Static, so all instances share these arrays; draw() overwrites each entry before it is
     * uploaded, so a value survives only until the next draw.
     */
    public static float[] viewPointMatrix = new float[16];
    public static float[] viewDelta = new float[3];
    public static float[] viewStep = new float[2];
    /**
     * Each array holds x offset, y offset, x scale and y scale within the source texture, in 0..1
     * units, as the switch in draw() fills them.
     */
    public static float[] leftTextureTransScale = new float[4];
    public static float[] rightTextureTransScale = new float[4];

    private int program;
    private int positionAttrib;
    private int textureCoordAttrib;         // 纹理坐标属性
    private int mvpMatrixLoc;               // Model-View-Projection 矩阵
    private int stMatrixLoc;                // Surface Texture 矩阵
    private int viewPointMatrixLoc;         // 视点矩阵（这里使用视口位置与大小变换获得）
    private int filterWidthLoc;             // 滤波宽度
    private int xtalkValLoc;                // 串扰调整参数
    private int disparityLoc;               // 视差调节值
    private int viewDeltaLoc;
    private int viewStepLoc;
    private int leftTextureTransScaleLoc;
    private int rightTextureTransScaleLoc;

    public WeaveRgbw3DRenderer() {
        // The fragment source has its external-image extension line removed and samplerExternalOES
        // replaced with sampler2D, so the shared shader resource samples the GL_TEXTURE_2D that
        // draw() binds.
        program = GLUtils2.createProgram(
                PluginDataCache.getInstance().loadVideoResource("WeaveRGBW3D", "v_"),
                PluginDataCache.getInstance().loadVideoResource("WeaveRGBW3D", "f_")
                        .replaceAll("#extension GL_OES_EGL_image_external : require", "")
                        .replaceAll("samplerExternalOES", "sampler2D"));
        Log.d("WeaveRGBW3D", "The program: " + program);
        // On a failed build the constructor returns early, and every location field keeps its
        // default of 0.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }
        positionAttrib = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordAttrib = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = getUniformLocation("uMVPMatrix");
        stMatrixLoc = getUniformLocation("uSTMatrix");
        viewPointMatrixLoc = getUniformLocation("uViewPointMatrix");
        filterWidthLoc = getUniformLocation("filterwidth");
        xtalkValLoc = getUniformLocation("xtalk_val");
        disparityLoc = GLES20.glGetUniformLocation(program, "uDisparity");
        viewDeltaLoc = getUniformLocation("uViewdelta");
        viewStepLoc = getUniformLocation("uViewstep");
        leftTextureTransScaleLoc = getUniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleLoc = getUniformLocation("uRightTextureTransScale");
    }

    /**
     * Returns -1 when the program has no active uniform of that name; draw() checks for this
     * before uploading filterwidth and xtalk_val.
     */
    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Recomputes all uniforms from mediaConfig and portraitInfo on every call, then draws one
     * full-screen quad.
     */
    @Override
    public void draw() {
        // Only element 2 is read below, as the divisor that turns the speed value into a
        // texture-space disparity.
        int[] config_temp = mediaConfig.getDimensions();

        // 清空颜色缓冲区、深度缓冲区
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 选择着色器程序
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        // 将激活的纹理单元指向纹理单元 GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理 ID 到当前激活的纹理单元的纹理上
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // 每个顶点 5 个 float（20 字节）：3 个位置分量，随后 2 个纹理坐标分量
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3,
                GLES20.GL_FLOAT, false, 20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionAttrib);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        // If the shader has no aTextureCoord, only positions are fed.
        if (textureCoordAttrib != -1) {
            // Moves the FloatBuffer start to the fourth float, so the texture-coordinate pointer
            // begins 12 bytes into each 20-byte vertex.
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordAttrib, 2,
                    GLES20.GL_FLOAT, false, 20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(textureCoordAttrib);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixLoc, 1, false, stMatrix, 0);

        int[] arrayview = new int[4];
        // Reads the current viewport back from GL as x, y, width, height.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, arrayview, 0);
        int viewlocation[] = mediaConfig.getVideoSize();

        float screenWidth, screenHeight;
        int degree = mediaConfig.getRelayPort();
        screenWidth = mediaConfig.getScreenWidth();
        screenHeight = mediaConfig.getScreenHeight();

        int tempx = 0, tempy = 0;
        // Shifts the viewport origin by the video offset and flips y against screenHeight and
        // viewY; e.g. viewport (0,0), offset (40,100), screenHeight 1920 and viewY 0 give origin
        // (40,1820).
        tempx = arrayview[0] + viewlocation[0];
        tempy = arrayview[1] + (int) screenHeight - viewlocation[1] - mediaConfig.getViewY();
        arrayview[0] = tempx;
        arrayview[1] = tempy;
        // A portrait screen takes the 90° path whatever rotation mediaConfig reports.
        if (screenWidth < screenHeight)
        {
            degree = 1;
        }
        // 通过平移、旋转、缩放计算视点变换矩阵
        Matrix.setIdentityM(viewPointMatrix, 0);
        // degree codes: 1 means 90°, 2 means 180°, 0 means none, and any other value means 90°
        // followed by 180°. Composed as T·S·T(1,1)·R, a quad vertex in -1..1 is rotated, shifted
        // to 0..2, scaled and then moved to the origin; unrotated, (-1,-1)→(x,y) and
        // (1,1)→(x+w,y+h).
        if (degree == 1)    // 旋转 90°
        {
            // In the 90° paths the width and height scales swap, and the translation becomes
            // (screenHeight − y − h, x), matching the swapped axes.
            Matrix.translateM(viewPointMatrix, 0, screenHeight - arrayview[1] - arrayview[3], arrayview[0], 0);
            Matrix.scaleM(viewPointMatrix, 0, arrayview[3] / 2.0f, arrayview[2] / 2.0f, 1);
            Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
            Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);
        } else if (degree != 0 && degree != 2) // 旋转 90° 再旋转 180°
        {
            Matrix.translateM(viewPointMatrix, 0, screenHeight - arrayview[1] - arrayview[3], arrayview[0], 0);
            Matrix.scaleM(viewPointMatrix, 0, arrayview[3] / 2.0f, arrayview[2] / 2.0f, 1);
            Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
            Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);
            Matrix.rotateM(viewPointMatrix, 0, 180, 0, 0, 1);
        } else if (degree == 2)  // 旋转 180°
        {
            Matrix.translateM(viewPointMatrix, 0, arrayview[0], arrayview[1], 0);
            Matrix.scaleM(viewPointMatrix, 0, arrayview[2] / 2.0f, arrayview[3] / 2.0f, 1);
            Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
            Matrix.rotateM(viewPointMatrix, 0, 180, 0, 0, 1);
        } else {                             // 不旋转
            Matrix.translateM(viewPointMatrix, 0, arrayview[0], arrayview[1], 0);
            Matrix.scaleM(viewPointMatrix, 0, arrayview[2] / 2.0f, arrayview[3] / 2.0f, 1);
            Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixLoc, 1, false, viewPointMatrix, 0);
        viewStep[1] = 0;
        viewStep[0] = 0;

        // Sub-pixel weaving uses (3/pitch, slant/pitch); otherwise both are 28 times larger. E.g.
        // pitch 14, slant 2 gives (0.214, 0.143) or (6, 4). A pitch of 0 yields infinite floats,
        // not an exception.
        if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            viewStep[0] = 3.0f / portraitInfo.pitch;
            viewStep[1] = portraitInfo.slant / portraitInfo.pitch;
        } else {
            viewStep[0] = 84.0f / portraitInfo.pitch;
            viewStep[1] = portraitInfo.slant * 28.0f / portraitInfo.pitch;
        }
        GLES20.glUniform2fv(viewStepLoc, 1, viewStep, 0);
        viewDelta[2] = 0;
        viewDelta[1] = 0;
        viewDelta[0] = 0;
        float interDelta;
        if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            // Sub-pixel: centerView/28, plus 0.501 for any viewpoint other than VP02; e.g.
            // centerView 14 gives 0.5, or 1.001.
            interDelta = portraitInfo.centerView / 28.0f;
            if (mediaConfig.getViewPoint() == ViewPoint.VP02) {
                WZLog.d("WeaveRGBW3D", "ViewPoint: ViewPoint.VP02, delta: " + interDelta);
            } else {
                interDelta += 0.501f;
                WZLog.d("WeaveRGBW3D", "ViewPoint: ViewPoint.VP01, delta: " + interDelta);
            }
        } else {
            // E.g. centerX 1, centerY 0, pitch 14, centerView 0 gives (−3)·28/14 = −6.
            interDelta = ((-portraitInfo.centerX * 3.0f - portraitInfo.centerY * portraitInfo.slant) * 28.0f / portraitInfo.pitch + portraitInfo.centerView);
        }

        // With the steps (6,4) above, displayIndex 0 gives 4/3 ≈ 1.333, and any other index gives
        // 6/3 = 2.
        if (mediaConfig.getDisplayIndex() == 0)
        {
            viewDelta[0] = viewStep[1] * 0.33333334f;
        } else {
            viewDelta[0] = viewStep[0] * 0.33333334f;
        }
        viewDelta[1] = interDelta;

        // Only two components are uploaded; viewDelta[2] stays 0 here.
        GLES20.glUniform2f(viewDeltaLoc, viewDelta[0], viewDelta[1]);
        leftTextureTransScale[1] = 0;
        leftTextureTransScale[0] = 0;
        rightTextureTransScale[1] = 0;
        rightTextureTransScale[0] = 0;
        leftTextureTransScale[2] = 1;
        leftTextureTransScale[3] = 1;
        rightTextureTransScale[2] = 1;
        rightTextureTransScale[3] = 1;
        float disparityf = 0;
        // The guard keeps disparity at 0 when the uniform is absent or the divisor is 0, rather
        // than dividing to infinity; e.g. speed 20 over 1920 gives about 0.0104.
        if ((disparityLoc != -1) && (config_temp[2] != 0)) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparityf = (float) mediaConfig.getSpeed() / (float) config_temp[2];
        }
        // Uploads even when disparityLoc is -1; GL silently ignores data sent to location -1.
        GLES20.glUniform1f(disparityLoc, disparityf);
        SourceType type = mediaConfig.getSourceType();
        // Picks each eye's sub-rectangle by source layout. Side-by-side types use the two halves,
        // and the RL types swap them. TB and BT use the two vertical halves in opposite order. SK9
        // takes two cells of a 3×3 grid. NORMAL uses the whole texture for both eyes.
        switch (type) {
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_VR180: {
                leftTextureTransScale[0] = 0;
                leftTextureTransScale[1] = 0;
                leftTextureTransScale[2] = 0.5f;
                leftTextureTransScale[3] = 1;
                // Disparity is halved because the right view spans only half the texture width;
                // the full-width TB and BT cases add it unscaled.
                rightTextureTransScale[0] = 0.5f + disparityf * 0.5f;
                rightTextureTransScale[1] = 0;
                rightTextureTransScale[2] = 0.5f;
                rightTextureTransScale[3] = 1;
                break;
            }
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL: {
                leftTextureTransScale[0] = 0.5f;
                leftTextureTransScale[1] = 0;
                leftTextureTransScale[2] = 0.5f;
                leftTextureTransScale[3] = 1;
                rightTextureTransScale[0] = 0 + disparityf * 0.5f;
                rightTextureTransScale[1] = 0;
                rightTextureTransScale[2] = 0.5f;
                rightTextureTransScale[3] = 1;
                break;
            }
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL: {
                leftTextureTransScale[0] = 0;
                leftTextureTransScale[1] = 0.5f;
                leftTextureTransScale[2] = 1.0f;
                leftTextureTransScale[3] = 0.5f;
                rightTextureTransScale[0] = 0 + disparityf;
                rightTextureTransScale[1] = 0;
                rightTextureTransScale[2] = 1.0f;
                rightTextureTransScale[3] = 0.5f;
                break;
            }
            case SRC_TYPE_BT: {
                leftTextureTransScale[0] = 0;
                leftTextureTransScale[1] = 0;
                leftTextureTransScale[2] = 1.0f;
                leftTextureTransScale[3] = 0.5f;
                rightTextureTransScale[0] = 0 + disparityf;
                rightTextureTransScale[1] = 0.5f;
                rightTextureTransScale[2] = 1.0f;
                rightTextureTransScale[3] = 0.5f;
                break;
            }
            case SRC_TYPE_SK9: {
                leftTextureTransScale[0] = 0.33333334f;
                leftTextureTransScale[1] = 0.33333334f;
                leftTextureTransScale[2] = 0.33333334f;
                leftTextureTransScale[3] = 0.33333334f;
                rightTextureTransScale[0] = 0;
                rightTextureTransScale[1] = 0.6666667f;
                rightTextureTransScale[2] = 0.33333334f;
                rightTextureTransScale[3] = 0.33333334f;
                break;
            }

            case SRC_TYPE_NORMAL: {
                // The horizontal shift comes from ImageSurfaceView's static disparity, negated and
                // divided by the viewport width.
                float h_offset = -ImageSurfaceView.disparity / arrayview[2];
                // Resets the disparity uniform to 0, so in this layout only the right-eye offset
                // carries the shift.
                disparityf = 0;
                GLES20.glUniform1f(disparityLoc, disparityf);
                {
                    leftTextureTransScale[0] = 0;
                    leftTextureTransScale[1] = 0;
                    leftTextureTransScale[2] = 1;
                    leftTextureTransScale[3] = 1;

                    // When the reported rotation is 0 but a portrait screen forced degree 1, the
                    // shift moves to the y offset with its sign flipped, because the viewpoint
                    // matrix rotated the axes by 90°.
                    if ((mediaConfig.getRelayPort() == 0) && (degree == 1)) {
                        rightTextureTransScale[0] = 0;
                        rightTextureTransScale[1] = -h_offset;
                    } else {
                        rightTextureTransScale[0] = h_offset;
                        rightTextureTransScale[1] = 0;
                    }
                    rightTextureTransScale[2] = 1;
                    rightTextureTransScale[3] = 1;
                }
            }
            break;
            // Any other source type keeps the full-texture defaults (0,0,1,1) for both eyes.
            default:
                break;
        }

        GLES20.glUniform4fv(leftTextureTransScaleLoc, 1, leftTextureTransScale, 0);
        GLES20.glUniform4fv(rightTextureTransScaleLoc, 1, rightTextureTransScale, 0);
        // Fixed filter-width and crosstalk values, sent only when the shader declares them.
        if (filterWidthLoc != -1)
            GLES20.glUniform1f(filterWidthLoc, 0.2f);
        if (xtalkValLoc != -1)
            GLES20.glUniform1f(xtalkValLoc, 20.0f);
        // Draws the first four vertices of vertexBuffer as one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");

        // Blocks until the GPU has finished this frame before draw() returns.
        GLES20.glFinish();
        Log.d("DHL", "Weave3D glFinish");
    }
}
