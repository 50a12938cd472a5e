/*
 * Draws the shared vertexBuffer quad with UV selection by format code, and sends the shader a
 * uLine pair of (start, end). When mirrored is set and the static frameIndex is nonzero, each
 * draw2 call moves the static lineOffset by smoothing with alpha blending on. It steps up while
 * frameIndex is 1 and down otherwise. It resets frameIndex to 0 when the bound is reached, which
 * ends the animation. Because lineOffset and frameIndex are static, all instances share one
 * animation state.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class Weave2DSmoothProgram extends BaseShaderProgram {
    private Context context;



    public Weave2DSmoothProgram(Context context) {
        this.context = context;
        this.programHandle = GLUtils2.createProgram(PluginDataCache.getInstance().loadCodeResource(this.programName, "v_"), PluginDataCache.getInstance().loadCodeResource(this.programName, "f_"));
        Log.d("ShaderProgram_Weave2DSmooth", "The programe: " + this.programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation6 = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "aTextureCoord");
        this.mvpMatrixLocation = getUniformLocation("uMVPMatrix");
        this.stMatrixLocation = getUniformLocation("uSTMatrix");
        this.uvScaleLocation = getUniformLocation("uUVScale");
        this.uvTransLocation = getUniformLocation("uUVTrans");
        this.lineLocation = getUniformLocation("uLine");
        super.initProgram();
    }

    private int positionLocation6;
    private int textureCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int uvScaleLocation;
    private int uvTransLocation;
    private int lineLocation;

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.programHandle, name);
    }

    private final String programName = "ShaderProgram_Weave2DSmooth";

    /**
     * Kept between frames and shared across instances. It is the animated start of uLine, and in
     * this code it changes only in the stepping and clamping below.
     */
    public static float lineOffset = 0.0f;

    @Override
    public final void draw2(FloatBuffer fb, int[] aIntegerParams, float[] viewport) {
        float lineEnd = 1.0f;
        int format = aIntegerParams[0];
        float lineStart = 0.0f;
        float lineMiddle = 0.5f;
        if (this.programHandle == -1) {
            initProgram();
        }
        boolean smoothingEnabled;
        // Smoothing needs both mirrored and a nonzero frameIndex. Once frameIndex is back at 0,
        // the fixed range (0, lineEnd) is sent.
        if (!this.mirrored || BaseShaderProgram.frameIndex == 0) {
            smoothingEnabled = false;
        } else {
            smoothingEnabled = true;
        }
        if (smoothingEnabled) {
            // 3042 is GL_BLEND, and 770/771 are SRC_ALPHA and ONE_MINUS_SRC_ALPHA, i.e. standard
            // alpha blending. It is disabled again after the draw so it does not carry into later
            // passes.
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
        }
        GLES20.glUseProgram(this.programHandle);
        GLES20.glActiveTexture(33984);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation6, 3, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation6);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordLocation, 2, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.modelMatrix, 0);
        float[] uvTrans = new float[]{0.0f, 0.0f};
        float[] uvScale = new float[]{1.0f, 1.0f};
        // lineEnd follows the format. Codes 0, 1, 16, 10, 11 and any unlisted code get 0.5, while
        // 2, 3, 4, 14, 15, 5 and 6 keep 1.0.
        if (format == 0 || format == 1 || format == 16) {
            uvScale[0] = 0.5f;
            lineEnd = 0.5f;
        } else if (format == 2) {
            uvTrans[1] = 0.33333334f;
            uvTrans[0] = 0.33333334f;
            uvScale[1] = 0.33333334f;
            uvScale[0] = 0.33333334f;
        } else if (format == 3 || format == 4) {
            uvScale[1] = 0.5f;
        } else if (format == 10 || format == 11) {
            uvTrans[0] = 0.5f;
            uvScale[0] = 0.5f;
            lineEnd = 0.5f;
        } else if (format == 14 || format == 15) {
            uvTrans[1] = 0.5f;
            uvScale[1] = 0.5f;
        } else if (format == 5 || format == 6) {
            lineEnd = 1.0f;
        } else {
            lineEnd = 0.5f;
        }
        GLES20.glUniform2fv(this.uvTransLocation, 1, uvTrans, 0);
        GLES20.glUniform2fv(this.uvScaleLocation, 1, uvScale, 0);
        setAlpha(new float[]{viewport[4]});
        // Animate the transition line forward or backward until it reaches its end
        if (smoothingEnabled) {
            // Example: smoothing 0.1, lineEnd 0.5 and lineOffset 0.45 step to 0.55. That is
            // clamped to 0.5, and frameIndex is set to 0.
            if (BaseShaderProgram.frameIndex == 1) {
                lineOffset += this.smoothing;
                if (lineOffset > lineEnd) {
                    lineOffset = lineEnd;
                    BaseShaderProgram.frameIndex = 0;
                }
            } else {
                // Going back, the offset first snaps down to half of lineEnd, e.g. 0.25 when
                // lineEnd is 0.5, and then drops by smoothing. Dropping below zero clamps it to 0
                // and stops the animation.
                if (lineOffset > lineEnd * lineMiddle) {
                    lineOffset = lineEnd * lineMiddle;
                }
                lineOffset -= this.smoothing;
                if (lineOffset < 0.0f) {
                    lineOffset = lineStart;
                    BaseShaderProgram.frameIndex = 0;
                }
            }
            GLES20.glUniform2f(this.lineLocation, lineOffset, lineEnd);
        } else {
            GLES20.glUniform2f(this.lineLocation, lineStart, lineEnd);
        }
        GLES20.glDrawArrays(5, 0, 4);
        if (smoothingEnabled) {
            GLES20.glDisable(3042);
        }
    }
}
