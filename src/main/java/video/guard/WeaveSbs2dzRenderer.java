/*
 * Draws one interleaved multi-view frame from an external OES texture (surfaceTextureId), using a
 * shader program built unchanged from its loaded sources. The viewport placement, view steps, base
 * view offset and disparity follow the same path as the other weave renderer. Here, though,
 * viewDelta gets three components derived from mediaConfig.getPosition(), and the source is always
 * split into left and right halves whatever its type. Two extra uniforms, a depth-range step and
 * an in/out offset, are sent each frame before one 4-vertex triangle strip and a blocking
 * glFinish. The public static arrays are scratch state shared by all instances and rewritten on
 * every draw.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.ViewPoint;

/**
 * SBS 2DZ 格式视频的交织渲染
 */

public final class WeaveSbs2dzRenderer extends BaseGlRenderer {

    /**
     * Shared by every instance; draw() rewrites each entry it uploads on every call.
     */
    public static float[] mvpMatrix = new float[16];
    public static float[] viewPointMatrix = new float[16];
    public static float[] viewDelta = new float[3];

    public static float[] viewStep = new float[2];
    public static float[] leftTextureTransScale = new float[4];
    public static float[] rightTextureTransScale = new float[4];

    private int program;
    private int positionAttrib;
    private int textureCoordAttrib;     // GL_TEXTURE_EXTERNAL_OES 纹理坐标属性
    private int mvpMatrixLoc;           // Model-View-Projection 矩阵
    private int stMatrixLoc;            // Surface Texture 矩阵
    private int viewPointMatrixLoc;     // 视点矩阵（这里使用视口位置与大小变换获得）
    private int filterWidthLoc;         // 滤波宽度
    private int xtalkValLoc;            // 串扰调整参数
    private int disparityLoc;           // 视差调节值
    private int viewDeltaLoc;
    private int viewStepLoc;
    private int leftTextureTransScaleLoc;
    private int rightTextureTransScaleLoc;
    /**
     * Uniforms only this shader uses, looked up by name; each is -1 if the shader does not declare
     * it.
     */
    private int depthRangeStepLoc;
    private int offsetStepInOutLoc;

    public WeaveSbs2dzRenderer() {
        program = GLUtils2.createProgram(
                PluginDataCache.getInstance().loadVideoResource("WeaveSBS2DZ", "v_"),
                PluginDataCache.getInstance().loadVideoResource("WeaveSBS2DZ", "f_")
        );
        Log.d("WeaveSBS2DZ", "The program: " + program);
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

        depthRangeStepLoc = GLES20.glGetUniformLocation(program, "uDepthRangStep");
        offsetStepInOutLoc = GLES20.glGetUniformLocation(program, "uOffsetStepInOut");
    }

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public void draw() {
        int[] config_temp = mediaConfig.getDimensions();

        // 清空颜色缓冲区、深度缓冲区
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 选择着色器程序
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        // 将激活的纹理单元指向纹理单元 GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);        //set the active texture to texture unit0
        //bind the texture id to the texture on the current active texture unit
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);

        // 每个顶点 5 个 float（20 字节）：3 个位置分量，随后 2 个纹理坐标分量
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3,
                GLES20.GL_FLOAT, false, 20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionAttrib);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        // Without aTextureCoord only positions are fed; position(3) starts the texture-coordinate
        // pointer 12 bytes into each 20-byte vertex.
        if (textureCoordAttrib != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordAttrib, 2,
                    GLES20.GL_FLOAT, false, 20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");       //assign the mtextureCoord to the vertex shader
            GLES20.glEnableVertexAttribArray(textureCoordAttrib);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        //set the underlying model-view-projection matrix, the orientation matrix or the transform matrix for
        //final rendering process
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixLoc, 1, false, stMatrix, 0);

        //deal with the view port的问题

        int[] arrayview = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, arrayview, 0);

        // Kept for the depth-range step below, where 0.5/width is a half-pixel in texture units;
        // e.g. a width of 1080 gives about 0.000463.
        float viewportWidth = (float) arrayview[2];
        int viewlocation[] = mediaConfig.getVideoSize();

        float screenWidth, screenHeight;

        int degree = mediaConfig.getRelayPort();
        //确定横竖屏，获得屏幕宽和高
        screenWidth = mediaConfig.getScreenWidth();
        screenHeight = mediaConfig.getScreenHeight();

        int tempx = 0, tempy = 0;
        tempx = arrayview[0] + viewlocation[0];

        // Flips the y offset against screenHeight; e.g. viewport y 0, offset 100, screenHeight
        // 1920 and viewY 0 give 1820.
        tempy = arrayview[1] + (int) screenHeight - viewlocation[1] - mediaConfig.getViewY();
        arrayview[0] = tempx;
        arrayview[1] = tempy;
        // A portrait screen always takes the 90° branch, whatever rotation mediaConfig reports.
        if (screenWidth < screenHeight)
        {
            degree = 1;
        }

        // 通过平移、旋转、缩放计算视点变换矩阵
        Matrix.setIdentityM(viewPointMatrix, 0);
        // Composed as T·S·T(1,1)·R: quad vertices in -1..1 are rotated, shifted to 0..2, scaled to
        // the viewport size (with width and height swapped for 90°) and then moved to the origin.
        if (degree == 1)    // 旋转 90°
        {
            Matrix.translateM(viewPointMatrix, 0, screenHeight - arrayview[1] - arrayview[3],
                    arrayview[0], 0);
            Matrix.scaleM(viewPointMatrix, 0, arrayview[3] / 2.0f, arrayview[2] / 2.0f, 1);
            Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
            Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);
        } else if (degree != 0 && degree != 2) // 旋转 90° 再旋转 180°
        {
            Matrix.translateM(viewPointMatrix, 0, screenHeight - arrayview[1] - arrayview[3],
                    arrayview[0], 0);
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

        //feed the view point matrx to the shader
        GLES20.glUniformMatrix4fv(viewPointMatrixLoc, 1, false, viewPointMatrix, 0);

        //calculate the view Step
        viewStep[1] = 0;
        viewStep[0] = 0;

        // E.g. pitch 14, slant 2 gives (0.214, 0.143) for sub-pixel weaving, or (6, 4) otherwise,
        // since both factors are 28 times larger there.
        if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            viewStep[0] = 3.0f / portraitInfo.pitch;
            viewStep[1] = portraitInfo.slant / portraitInfo.pitch;
        } else {
            viewStep[0] = 84.0f / portraitInfo.pitch;
            viewStep[1] = portraitInfo.slant * 28.0f / portraitInfo.pitch;
        }
        //set the view step to the shader
        GLES20.glUniform2fv(viewStepLoc, 1, viewStep, 0);

        //calulate the view delta with own formular
        viewDelta[2] = 0;
        viewDelta[1] = 0;
        viewDelta[0] = 0;
        float interDelta;
        // Sub-pixel: centerView/28, plus 0.501 unless the viewpoint is VP02. Otherwise:
        // (−3·centerX − slant·centerY)·28/pitch + centerView.
        if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL) {
            interDelta = portraitInfo.centerView / 28.0f;
            if (mediaConfig.getViewPoint() == ViewPoint.VP02) {
                WZLog.d("WeaveSBS2DZ", "ViewPoint: ViewPoint.VP02, delta: " + interDelta);
            } else {
                interDelta += 0.501f;
                WZLog.d("WeaveSBS2DZ", "ViewPoint: ViewPoint.VP01, delta: " + interDelta);
            }
        } else {
            interDelta = ((-portraitInfo.centerX * 3.0f - portraitInfo.centerY * portraitInfo.slant) * 28.0f / portraitInfo.pitch + portraitInfo.centerView);
        }

        // Each component is position[i]/3 times one step plus interDelta; e.g. position (0,1,2),
        // step 4 and interDelta 1 give (1, 2.333, 3.667). displayIndex 0 uses viewStep[1], and any
        // other index uses viewStep[0].
        if (mediaConfig.getDisplayIndex() == 0)
        {
            viewDelta[0] = mediaConfig.getPosition()[0] / 3.0f * viewStep[1] + interDelta;
            viewDelta[1] = mediaConfig.getPosition()[1] / 3.0f * viewStep[1] + interDelta;
            viewDelta[2] = mediaConfig.getPosition()[2] / 3.0f * viewStep[1] + interDelta;
        } else {
            viewDelta[0] = mediaConfig.getPosition()[0] / 3.0f * viewStep[0] + interDelta;
            viewDelta[1] = mediaConfig.getPosition()[1] / 3.0f * viewStep[0] + interDelta;
            viewDelta[2] = mediaConfig.getPosition()[2] / 3.0f * viewStep[0] + interDelta;
        }
        GLES20.glUniform3fv(viewDeltaLoc, 1, viewDelta, 0);

        //set the default value: leftTextureTransScale and rightTextureTransScale

        leftTextureTransScale[1] = 0;
        leftTextureTransScale[0] = 0;
        rightTextureTransScale[1] = 0;
        rightTextureTransScale[0] = 0;
        leftTextureTransScale[2] = 1;
        leftTextureTransScale[3] = 1;
        rightTextureTransScale[2] = 1;
        rightTextureTransScale[3] = 1;
        float disparityf = 0;
        // The disparity stays 0 when the uniform is absent or the divisor is 0; e.g. speed 20 over
        // 1920 gives about 0.0104.
        if ((disparityLoc != -1) && (config_temp[2] != 0)) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparityf = (float) mediaConfig.getSpeed() / (float) config_temp[2];
        }

        GLES20.glUniform1f(disparityLoc, disparityf);
        {
            leftTextureTransScale[0] = 0;
            leftTextureTransScale[1] = 0;
            leftTextureTransScale[2] = 0.5f;
            leftTextureTransScale[3] = 1;
            rightTextureTransScale[0] = 0.5f + disparityf * 0.5f;
            rightTextureTransScale[1] = 0;
            rightTextureTransScale[2] = 0.5f;
            rightTextureTransScale[3] = 1;

        }

        GLES20.glUniform4fv(leftTextureTransScaleLoc, 1, leftTextureTransScale, 0);
        GLES20.glUniform4fv(rightTextureTransScaleLoc, 1, rightTextureTransScale, 0);
        if (filterWidthLoc != -1)
            GLES20.glUniform1f(filterWidthLoc, 0.2f);
        if (xtalkValLoc != -1)
            GLES20.glUniform1f(xtalkValLoc, 20.0f);

        // Sent without a location check; GL ignores uploads to location -1.
        GLES20.glUniform3f(depthRangeStepLoc, 0.5f, 1.0f,
                1.0f / viewportWidth * 0.5f);
        // Fixed constants, sent unchanged every frame.
        GLES20.glUniform3f(offsetStepInOutLoc, 0.5019608f,
                0.029411765f, 0.029411765f);

        //start to draw the frames
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");

        // Blocks until the GPU has finished the frame before draw() returns.
        GLES20.glFinish();
        Log.d("DHL", "Weave3D glFinish");
    }
}
