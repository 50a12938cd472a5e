/*
 * Renders a stereo source as one quad textured from an external OES texture, using the shader
 * program loaded as "WeaveOLED3D". The constructor builds the program and looks up its locations.
 * draw clears the buffers, binds the interleaved vertex data, and places the quad over the
 * viewport with a rotation-dependent matrix. It then uploads view step and offset values derived
 * from portraitInfo. Per source layout, it picks an offset and size for each eye's texture region,
 * folding the disparity ratio into the right eye. The public static arrays are shared by all
 * instances and rewritten on each draw.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;

public final class WeaveOledRenderer extends BaseGlRenderer {
    private int xtalkValLocation;
    private int filterWidthLocation;
    private int viewDeltaLocation, portraitLocation, viewStepLocation, rgbOrderXLocation, rgbOrderYLocation;
    public static float[] projectionMatrix3 = new float[16];
    public static float[] modelMatrix6 = new float[16];
    public static float[] slantOffset = new float[2];
    /**
     * Four floats per eye: the first pair is the region offset and the second pair its size in
     * texture coordinates, as the layout cases in draw set them.
     */
    public static float[] leftTransScale = new float[4];
    public static float[] rightTransScale = new float[4];
    private int leftTextureTransScaleLocation, rightTextureTransScaleLocation;
    private int disparityLocation;

    private int programId;
    private int positionLocation, textureCoordLocation, mvpMatrixLocation, stMatrixLocation, viewPointMatrixLocation;

    public WeaveOledRenderer() {
        programId = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource("WeaveOLED3D", "v_"), PluginDataCache.getInstance().loadVideoResource("WeaveOLED3D", "f_"));
        Log.d("WeaveOLED3D","The program: " + programId);
        // When creation returns 0, the constructor returns without any lookups, so every location
        // field keeps its default of 0.
        if (programId == 0) {
            checkGlError("glUseProgram");
            return;
        }

        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        mvpMatrixLocation = getUniformLocation("uMVPMatrix");
        stMatrixLocation = getUniformLocation("uSTMatrix");
        viewPointMatrixLocation = getUniformLocation("uViewPointMatrix");
        filterWidthLocation = getUniformLocation("filterwidth");
        xtalkValLocation = getUniformLocation("xtalk_val");
        disparityLocation = GLES20.glGetUniformLocation(programId, "uDisparity");
        viewDeltaLocation = getUniformLocation("uViewdelta");
        viewStepLocation = getUniformLocation("uViewstep");
        portraitLocation = getUniformLocation("mPortrait");
        leftTextureTransScaleLocation = getUniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleLocation = getUniformLocation("uRightTextureTransScale");
        rgbOrderXLocation = getUniformLocation("rgbOLEDOrderX");
        rgbOrderYLocation = getUniformLocation("rgbOLEDOrderY");
    }

    private int getUniformLocation(String key) {
        return GLES20.glGetUniformLocation(programId, key);
    }

    @Override
    public final void draw() {
        final int[] surfaceSize = mediaConfig.getDimensions();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // Draw texture
        GLES20.glUseProgram(programId);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);
        // Each vertex is five floats (20 bytes): position in floats 0 to 2, texture coordinate in
        // floats 3 and 4.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionLocation);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        if (textureCoordLocation != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(textureCoordLocation);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, stMatrix, 0);

        int[] viewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewPort, 0);
        final int[] offset = mediaConfig.getVideoSize();
        final int width = mediaConfig.getScreenWidth();
        final int height = mediaConfig.getScreenHeight();
        // Offsets the read-back viewport by the video position; y is measured from the opposite
        // edge through height - offset[1] - viewY.
        viewPort[0] += offset[0];
        viewPort[1] += height - offset[1] - mediaConfig.getViewY();
        int rotation = mediaConfig.getRelayPort();
        // Portrait screens take the 90-degree path regardless of the relay port.
        if (width < height) {
            rotation = 1;
        }
        Matrix.setIdentityM(modelMatrix6, 0);
        // For rotation 0 a viewport of width 1080 maps quad x -1 to the viewport x origin and x +1
        // to origin + 1080; rotation 2 adds a 180-degree turn about z.
        if (rotation == 0) {
            Matrix.translateM(modelMatrix6, 0, viewPort[0], viewPort[1], 0.0f);
            Matrix.scaleM(modelMatrix6, 0, viewPort[2] / 2.0f, viewPort[3] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix6, 0, 1.0f, 1.0f, 0.0f);
        } else if (rotation == 2) {
            Matrix.translateM(modelMatrix6, 0, viewPort[0], viewPort[1], 0.0f);
            Matrix.scaleM(modelMatrix6, 0, viewPort[2] / 2.0f, viewPort[3] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix6, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelMatrix6, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        } else if (rotation == 1) {
            // Width and height of the viewport trade places here, and the else branch also covers
            // every value other than 0, 1 and 2.
            Matrix.translateM(modelMatrix6, 0, height - viewPort[1] - viewPort[3], viewPort[0], 0.0f);
            Matrix.scaleM(modelMatrix6, 0, viewPort[3] / 2.0f, viewPort[2] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix6, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelMatrix6, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        } else {
            Matrix.translateM(modelMatrix6, 0, height - viewPort[1] - viewPort[3], viewPort[0], 0.0f);
            Matrix.scaleM(modelMatrix6, 0, viewPort[3] / 2.0f, viewPort[2] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix6, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelMatrix6, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(modelMatrix6, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixLocation, 1, false, modelMatrix6, 0);
        slantOffset[0] = slantOffset[1] = 0.0f;
        // Both step components divide by pitch; pitch 28 and slant 3 give (2, 2).
        slantOffset[0] = (28f * 2) / portraitInfo.pitch;
        slantOffset[1] = portraitInfo.slant / 3.0f * 2.0f * 28.0f / portraitInfo.pitch;
        GLES20.glUniform2fv(viewStepLocation, 1, slantOffset, 0);
        // With centerX 1, centerY 0, pitch 28 and centerView 0 the offset is -2.
        float offsetVaue = (-portraitInfo.centerX * 2.0f - portraitInfo.centerY * portraitInfo.slant / 3.0f * 2.0f) * 28.0f
                / portraitInfo.pitch + portraitInfo.centerView;
        GLES20.glUniform1f(viewDeltaLocation, offsetVaue);
        GLES20.glUniform1f(portraitLocation, mediaConfig.getDisplayIndex());
        GLES20.glUniform3fv(rgbOrderXLocation, 1, mediaConfig.getVectorA(), 0);
        GLES20.glUniform3fv(rgbOrderYLocation, 1, mediaConfig.getVectorB(), 0);
        // The arrays are static and the switch's default case leaves them untouched, so they are
        // reset to offset 0 and size 1 before the layout is applied.
        leftTransScale[0] = leftTransScale[1] = 0.0f;
        rightTransScale[0] = rightTransScale[1] = 0.0f;
        leftTransScale[3] = leftTransScale[2] = rightTransScale[3] = rightTransScale[2] = 1.0f;

        // Disparity defaults to 0 and is uploaded whether or not the guard passed. A -1 location
        // makes glUniform1f a no-op under GL ES, and a zero surfaceSize[2] is never divided by.
        float disparity = 0.0f;
        if (disparityLocation != -1 && surfaceSize[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = (float) mediaConfig.getSpeed() / surfaceSize[2];
        }
        GLES20.glUniform1f(disparityLocation, disparity);

        switch (mediaConfig.getSourceType()) {
            // Left eye reads y from 0.5 over half the height; right eye reads y from 0 and is
            // shifted in x by the full disparity ratio.
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                leftTransScale[0] = 0;
                leftTransScale[1] = 0.5f;
                leftTransScale[2] = 1.0f;
                leftTransScale[3] = 0.5f;
                rightTransScale[0] = 0 + disparity;
                rightTransScale[1] = 0.0f;
                rightTransScale[2] = 1.0f;
                rightTransScale[3] = 0.5f;
                break;
            // Same sizes as the top-bottom case but with the halves swapped: left from y 0, right
            // from y 0.5.
            case SRC_TYPE_BT:
                leftTransScale[0] = 0.0f;
                leftTransScale[1] = 0.0f;
                leftTransScale[2] = 1.0f;
                leftTransScale[3] = 0.5f;
                rightTransScale[0] = 0 + disparity;
                rightTransScale[1] = 0.5f;
                rightTransScale[2] = 1.0f;
                rightTransScale[3] = 0.5f;
                break;
            // The right eye starts at x 0.5 and gets half the disparity because its region is half
            // as wide; e.g. disparity 0.02 gives an x offset of 0.51.
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
                //左右拼接
                leftTransScale[0] = 0.0f;
                leftTransScale[1] = 0.0f;
                leftTransScale[2] = 0.5f;
                leftTransScale[3] = 1.0f;
                rightTransScale[0] = 0.5f + disparity * 0.5f;
                rightTransScale[1] = 0.0f;
                rightTransScale[2] = 0.5f;
                rightTransScale[3] = 1.0f;
                break;
            // Halves reversed: left eye reads from x 0.5, right eye from x 0 plus half the
            // disparity.
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                //左右拼接
                leftTransScale[0] = 0.5f;
                leftTransScale[1] = 0.0f;
                leftTransScale[2] = 0.5f;
                leftTransScale[3] = 1.0f;
                rightTransScale[0] = 0 + disparity * 0.5f;
                rightTransScale[1] = 0.0f;
                rightTransScale[2] = 0.5f;
                rightTransScale[3] = 1.0f;
                break;
            case SRC_TYPE_NORMAL:
                // Overwrites the disparity already uploaded above with 0 for a plain source.
                GLES20.glUniform1f(disparityLocation, 0.0f);
                leftTransScale[0] = 0.0f;
                leftTransScale[1] = 0.0f;
                leftTransScale[2] = 1.0f;
                leftTransScale[3] = 1.0f;

                // Both eyes sample the full texture, with the right eye nudged 0.012 in y when the
                // relay port is 0 and viewX is less than viewY, or -0.012 in x otherwise.
                if (mediaConfig.getRelayPort() == 0 && mediaConfig.getViewX() < mediaConfig.getViewY()) {
                    rightTransScale[1] = 0.012f;
                    rightTransScale[0] = 0.0f;
                } else {
                    rightTransScale[0] = -0.012f;
                    rightTransScale[1] = 0.0f;
                }
                rightTransScale[2] = 1.0f;
                rightTransScale[3] = 1.0f;
                break;
            case SRC_TYPE_SK9:
                // Both regions are a third of the texture on each axis: left at offset (1/3, 1/3),
                // right at (0, 2/3).
                leftTransScale[0] =
                        leftTransScale[1] =
                                leftTransScale[2] =
                                        leftTransScale[3] = 1.0f / 3.0f;
                rightTransScale[0] = 0.0f;
                rightTransScale[1] = 2.0f / 3.0f;
                rightTransScale[2] =
                        rightTransScale[3] = 1.0f / 3.0f;
                break;
            default:
                break;
        }
        // Uploaded after the switch, so a layout the switch does not match sends the reset values
        // from before it.
        GLES20.glUniform4fv(leftTextureTransScaleLocation, 1, leftTransScale, 0);
        GLES20.glUniform4fv(rightTextureTransScaleLocation, 1, rightTransScale, 0);

        // Filter width and crosstalk are fixed constants, sent only when the program declares
        // them.
        if (filterWidthLocation != -1) {
            GLES20.glUniform1f(filterWidthLocation, 0.2f);
        }
        if (xtalkValLocation != -1) {
            GLES20.glUniform1f(xtalkValLocation, 20.0f);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
