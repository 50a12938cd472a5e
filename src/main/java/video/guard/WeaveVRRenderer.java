/*
 * Draws a stereo frame for a headset by rendering the same quad twice, once into each half of the
 * current viewport, from an external OES texture. The constructor fills direct float buffers with
 * texture coordinates for each eye region of each source layout, then builds the program. For each
 * half, draw picks the buffer that matches the source type. Before that, it builds a projection so
 * the quad keeps the video's per-eye aspect ratio inside a half-width viewport.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class WeaveVRRenderer extends BaseGlRenderer {
    /**
     * The vertices run bottom-left, bottom-right, top-left, top-right, the order a triangle strip
     * needs for one quad. Each texture array below lists its four u,v pairs in the same order.
     */
    public static final float[] quadVertices2 = new float[]{
            -1.0F, -1.0F, 0.0F,
            1.0F, -1.0F, 0.0F,
            -1.0F, 1.0F, 0.0F,
            1.0F, 1.0F, 0.0F
    };

    /**
     * These select u 0 to 0.5 and u 0.5 to 1 over the full height.
     */
    public static final float[] leftTexCoords = {
            0, 0, .5f, 0, 0, 1, .5f, 1
    };
    public static final float[] rightTexCoords = {
            .5f, 0, 1, 0, .5f, 1, 1, 1
    };

    /**
     * Bottom covers v 0.5 to 1 and top covers v 0 to 0.5, each over the full width.
     */
    public static final float[] bottomTexCoords = {
            0, .5f, 1, .5f, 0, 1, 1, 1
    };

    public static final float[] topTexCoords = {
            0, 0, 1, 0, 0, .5f, 1, .5f
    };



    /**
     * The left cell is u 0 to 1/3, v 2/3 to 1; the right cell is u 2/3 to 1, v 0 to 1/3.
     */
    public static final float[] sk9LeftTexCoords = {
            0, 2.0f/3, 1.0f/3, 2.0f/3, 0, 1, 1.0f/3, 1
    };
    public static final float[] sk9RightTexCoords = {
            2.0f/3, 0, 1, 0, 2.0f/3, 1.0f/3, 1, 1.0f/3
    };

    private static final String TAG = "WeaveVR_20171227";

    private int positionHandle;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int program;

    /**
     * The buffer is direct and in native byte order because GL reads it from client memory during
     * glVertexAttribPointer and glDrawArrays; each float takes 4 bytes.
     */
    public FloatBuffer vertexBuffer2 = ByteBuffer
            .allocateDirect(quadVertices2.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();


    public FloatBuffer leftTexBuffer;
    public FloatBuffer rightTexBuffer;

    public FloatBuffer bottomTexBuffer;
    public FloatBuffer topTexBuffer;

    public FloatBuffer sk9LeftBuffer;
    public FloatBuffer sk9RightBuffer;

    public WeaveVRRenderer() {
        // Rewinding after put is needed, or GL would start reading at the end of the data.
        vertexBuffer2.put(quadVertices2).position(0);
        vertexBuffer2.position(0);

        leftTexBuffer = ByteBuffer
                .allocateDirect(leftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        leftTexBuffer.put(leftTexCoords).position(0);
        leftTexBuffer.position(0);

        rightTexBuffer = ByteBuffer
                .allocateDirect(rightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        rightTexBuffer.put(rightTexCoords).position(0);
        rightTexBuffer.position(0);

        bottomTexBuffer = ByteBuffer
                .allocateDirect(bottomTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        bottomTexBuffer.put(bottomTexCoords).position(0);
        bottomTexBuffer.position(0);

        topTexBuffer = ByteBuffer
                .allocateDirect(topTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        topTexBuffer.put(topTexCoords).position(0);
        topTexBuffer.position(0);

        sk9LeftBuffer = ByteBuffer
                .allocateDirect(sk9LeftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        sk9LeftBuffer.put(sk9LeftTexCoords).position(0);
        sk9LeftBuffer.position(0);

        sk9RightBuffer = ByteBuffer
                .allocateDirect(sk9RightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        sk9RightBuffer.put(sk9RightTexCoords).position(0);
        sk9RightBuffer.position(0);


        // The fragment source is used as loaded, unlike the 2D variant, to match the external OES
        // texture bound in draw.
        program = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource(TAG, "v_"),
                PluginDataCache.getInstance().loadVideoResource(TAG, "f_"));
        Log.d(TAG, "The program: " + program);
        // On failure the handles stay 0 and draw still runs against program 0.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = getUniformLocation("uMVPMatrix");
        stMatrixHandle = getUniformLocation("uSTMatrix");
    }

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public final void draw() {
        // The full viewport is captured before it is split, so both halves are derived from it.
        int[] viewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewPort, 0);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);

        SourceType srcType = mediaConfig.getSourceType();

        Matrix.setIdentityM(modelMatrix, 0);

        // Height over half the width, since each eye gets half. For 1920x1080 this is 1080/960 =
        // 1.125, and the ortho projection spans y from -1.125 to 1.125.
        float ratio = viewPort[3] / (0.5f * viewPort[2]);  // 半宽

        Matrix.orthoM(modelMatrix, 0, -1, 1, -ratio, ratio, -1, 1);

        // Full side-by-side frames halve the width and full top-bottom frames halve the height,
        // giving one eye's size. Half layouts and types with no case keep the stored size.
        float widthRatio = mediaConfig.getWidth();
        float heightRatio = mediaConfig.getHeight();
        switch (srcType) {
            case SRC_TYPE_SBS_FULL:
                widthRatio *= 0.5f;
                break;
            case SRC_TYPE_TB_FULL:
                heightRatio *= 0.5f;
                break;
            case SRC_TYPE_SBS_RL_FULL:
                widthRatio *= 0.5f;
                break;
        }

        // For example, a full side-by-side 3840x1080 source gives 1080/1920 = 0.5625.
        ratio = heightRatio / widthRatio;

        Matrix.setIdentityM(viewMatrix, 0);
        // getScaleY scales both axes, and the aspect ratio stretches only y.
        Matrix.scaleM(viewMatrix, 0, 1.0f * mediaConfig.getScaleY(), ratio * mediaConfig.getScaleY(), 1.0f);

        // The view scale is applied to vertices first and the ortho projection second. A 0.5625
        // quad in a 1.125 half-width view ends up 0.5 of clip height.
        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, projectionMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        vertexBuffer2.position(0);
        // A stride of 0 means tightly packed three-float positions from the separate quad buffer.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Integer halving: an odd width such as 1081 gives two 540-pixel halves, and the last
        // column is left at the clear colour.
        GLES20.glViewport(0, 0, viewPort[2] / 2, viewPort[3]);

        // Left-half choices: top-bottom types read the bottom band, bottom-top reads the top band,
        // reversed side-by-side reads the right half, and side-by-side reads the left half. The
        // right-half switch below picks the opposite region for each type.
        switch (srcType) {
            case SRC_TYPE_BT:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, topTexBuffer);
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, bottomTexBuffer);
                break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, rightTexBuffer);
                break;
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL: {
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, leftTexBuffer);
                break;
            }

            case SRC_TYPE_SK9:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, sk9LeftBuffer);
                break;

            // Types without their own buffer read the interleaved coordinates at float offset 3
            // with a 20-byte stride, showing the whole frame in each half.
            default: {
                vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        20, vertexBuffer);
                break;
            }
        }
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glViewport(viewPort[2] / 2, 0, viewPort[2] / 2, viewPort[3]);
        switch (srcType) {
            case SRC_TYPE_BT:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, bottomTexBuffer);
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, topTexBuffer);
                break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, leftTexBuffer);
                break;
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL: {
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, rightTexBuffer);
                break;
            }

            case SRC_TYPE_SK9:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        0, sk9RightBuffer);
                break;

            default: {
                vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                        20, vertexBuffer);
                break;
            }
        }
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        checkGlError("glDrawArrays");
        // Both attribute arrays are left disabled for later draws in this context.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        // Blocks until the GL commands issued so far have finished.
        GLES20.glFinish();
    }

}
