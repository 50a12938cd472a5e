/*
 * Draws one quad textured from an external OES texture with the shader program loaded under the
 * name "WeaveNineOLED3D". The constructor builds the program and caches its attribute and uniform
 * locations. Each draw call then clears the buffers and binds the inherited vertex data. It builds
 * a matrix that places the quad over the current viewport, derives view step and view offset
 * values from portraitInfo and mediaConfig, uploads them with fixed filter, crosstalk and index
 * values, and issues a four-vertex triangle strip. Like every GLES20 call, both steps need a
 * current GL context.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;

public final class WeaveNineOledRenderer extends BaseGlRenderer {
    private int pipeViewLocation, rgbOrderXLocation, rgbOrderYLocation;
    private int xtalkValLocation, filterWidthLocation, viewDeltaLocation, portraitLocation, viewStepLocation;
    public static float[] projectionMatrix2 = new float[16];
    /**
     * Static, so one buffer is shared by every instance and is visible to other classes; draw
     * resets it to identity before composing it each frame.
     */
    public static float[] modelMatrix5 = new float[16];
    /**
     * Static two-component buffer rewritten on every draw and uploaded to uViewstep.
     */
    public static float[] slantOffset = new float[2];
    /**
     * draw uploads this with a count of 9, so only the first nine entries reach pipe1_view.
     */
    private final int[] pipeViewIndices = new int[] {
            3,  1,  2,  3,  4,  5,  6,  7,
            5,  0,  1,  2,  3,  3,  3,  3,
            4,  4,  4,  4,  5,  5,  5,  5,
            5,   4,  4,  3
    };
    private int disparityLocation;

    private int programId;
    private int positionLocation, textureCoordLocation, mvpMatrixLocation, stMatrixLocation, viewPointMatrixLocation;

    public WeaveNineOledRenderer() {
        // The vertex and fragment sources are fetched under the same name, distinguished only by
        // the "v_" and "f_" prefixes.
        programId = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource("WeaveNineOLED3D", "v_"), PluginDataCache.getInstance().loadVideoResource("WeaveNineOLED3D", "f_"));
        Log.d("WeaveNineOLED3D","The program: " + programId);
        // A zero id means program creation failed. The constructor then throws rather than
        // leaving every location at its int default of 0.
        if (programId == 0) {
            checkGlError("glUseProgram");
            throw new RuntimeException("Could not create program WeaveNineOLED3D");
        }

        // Lookups return -1 for names the linked program does not use; draw checks for -1 before
        // touching the texture coordinate, disparity, filter width and crosstalk locations.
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
        pipeViewLocation = GLES20.glGetUniformLocation(programId, "pipe1_view");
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
        vertexBuffer.position(0);
        // Vertices are interleaved at a 20-byte stride of five floats, three for position and then
        // two for texture coordinates, which is why the buffer moves to float 3 before the second
        // pointer.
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
        // Shifts the read-back viewport by the video offset, with y measured from the other edge;
        // e.g. height 1920, offset[1] 100 and viewY 800 add 1020 to the y origin.
        viewPort[0] += offset[0];
        viewPort[1] += height - offset[1] - mediaConfig.getViewY();
        int rotation = mediaConfig.getRelayPort();
        // A portrait screen (width less than height) forces the 90-degree branch whatever the
        // relay port returns.
        if (width < height) {
            rotation = 1;
        }
        Matrix.setIdentityM(modelMatrix5, 0);
        // Translate to the viewport origin, scale by half the extents, then shift by (1, 1), so
        // quad coordinate -1 lands on the origin and +1 on origin plus full extent; e.g. width
        // 1080 maps x -1 to 0 and x 1 to 1080.
        if (rotation == 0) {
            Matrix.translateM(modelMatrix5, 0, viewPort[0], viewPort[1], 0.0f);
            Matrix.scaleM(modelMatrix5, 0, viewPort[2] / 2.0f, viewPort[3] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix5, 0, 1.0f, 1.0f, 0.0f);
        } else if (rotation == 2) {
            Matrix.translateM(modelMatrix5, 0, viewPort[0], viewPort[1], 0.0f);
            Matrix.scaleM(modelMatrix5, 0, viewPort[2] / 2.0f, viewPort[3] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix5, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelMatrix5, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        } else if (rotation == 1) {
            // Swaps width and height and mirrors the viewport's y into x through height - y - h;
            // e.g. height 1920, y 0, h 1920 gives an x origin of 0.
            Matrix.translateM(modelMatrix5, 0, height - viewPort[1] - viewPort[3], viewPort[0], 0.0f);
            Matrix.scaleM(modelMatrix5, 0, viewPort[3] / 2.0f, viewPort[2] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix5, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelMatrix5, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        } else {
            // Any rotation value other than 0, 1 and 2 lands here and adds a further 180-degree
            // turn.
            Matrix.translateM(modelMatrix5, 0, height - viewPort[1] - viewPort[3], viewPort[0], 0.0f);
            Matrix.scaleM(modelMatrix5, 0, viewPort[3] / 2.0f, viewPort[2] / 2.0f, 1.0f);
            Matrix.translateM(modelMatrix5, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelMatrix5, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(modelMatrix5, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixLocation, 1, false, modelMatrix5, 0);
        slantOffset[0] = slantOffset[1] = 0.0f;
        // Both components divide by pitch; e.g. pitch 14 and slant 3 give (56 / 14, 3 / 3 * 2 * 28
        // / 14) = (4, 4).
        slantOffset[0] = (28f * 2) / portraitInfo.pitch;
        slantOffset[1] = portraitInfo.slant / 3.0f * 2.0f * 28.0f / portraitInfo.pitch;
        GLES20.glUniform2fv(viewStepLocation, 1, slantOffset, 0);
        // With centerX 0.5, centerY 0, pitch 14, centerView 1 and a frame rate value of 0, this
        // gives -1 * 28 / 14 + 1 = -1.
        float offsetVaue = (-portraitInfo.centerX * 2.0f - portraitInfo.centerY * portraitInfo.slant / 3.0f * 2.0f) * 28.0f
                / portraitInfo.pitch + portraitInfo.centerView + mediaConfig.getFrameRate();
        GLES20.glUniform1f(viewDeltaLocation, offsetVaue);
        GLES20.glUniform1f(portraitLocation, mediaConfig.getDisplayIndex());
        GLES20.glUniform3fv(rgbOrderXLocation, 1, mediaConfig.getVectorA(), 0);
        GLES20.glUniform3fv(rgbOrderYLocation, 1, mediaConfig.getVectorB(), 0);
        // The guard keeps a zero surfaceSize[2] from dividing; e.g. speed 10 over 1000 gives 0.01.
        // When skipped, uDisparity keeps whatever value the program last held.
        if (disparityLocation != -1 && surfaceSize[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            GLES20.glUniform1f(disparityLocation, (float) mediaConfig.getSpeed() / surfaceSize[2]);
        }
        if (filterWidthLocation != -1) {
            GLES20.glUniform1f(filterWidthLocation, 0.2f);
        }
        if (xtalkValLocation != -1) {
            GLES20.glUniform1f(xtalkValLocation, 20.0f);
        }
        GLES20.glUniform1iv(pipeViewLocation, 9, pipeViewIndices, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
