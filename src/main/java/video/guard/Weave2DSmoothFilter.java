/*
 * Draws the textured quad like the other weave filters, and can also blend it over the previous
 * frame while sliding a line value that goes to the fragment shader. The line position lives in
 * the static lineOffset, so every instance shares it and it carries over between draws. The sync
 * offset in mediaConfig drives it: the line rises while that offset is 1 and falls otherwise. Once
 * the line reaches its end, draw resets the sync offset to 0, which turns blended mode off from
 * the next draw.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

public final class Weave2DSmoothFilter extends BaseGlRenderer {

    public Weave2DSmoothFilter() {
        this.programId = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource(
                this.programName, "v_"), PluginDataCache.getInstance().loadVideoResource(
                this.programName, "f_")
                .replaceAll("#extension GL_OES_EGL_image_external : require", "")
                .replaceAll("samplerExternalOES", "sampler2D"));
        Log.d(this.programName, "The programe: " + this.programId);

        if (this.programId == 0) {
            checkGlError("glUseProgram");
            return;
        }

        this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.mvpMatrixHandle = this.getUniformLocation("uMVPMatrix");
        this.stMatrixHandle = this.getUniformLocation("uSTMatrix");
        this.uvScaleHandle = this.getUniformLocation("uUVScale");
        this.uvTransHandle = this.getUniformLocation("uUVTrans");
        this.lineHandle = this.getUniformLocation("uLine");
        this.exchangeUvHandle = this.getUniformLocation("uExchangeUV");
    }

    private int getUniformLocation(String param) {
        return GLES20.glGetUniformLocation(this.programId, param);
    }

    /**
     * This is a compile-time constant, so the constructor can use it even though it is declared
     * below the constructor.
     */
    private final String programName = "Weave2D_20171227Smooth";
    /**
     * A unit x vector that draw multiplies by stMatrix to read the first column of that matrix.
     */
    private float[] axisVector = {1.0f, 0.0f, 0.0f, 0.0f};
    public static float lineOffset = 0.0f;

    private int programId;

    private int positionHandle;
    private int texCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int uvScaleHandle;
    private int uvTransHandle;
    private int lineHandle;
    private int exchangeUvHandle;

    @Override
    public final void draw() {
        // Blended mode needs both the smooth flag and a nonzero sync offset. In that mode the
        // frame is not cleared, the quad is alpha-blended over what is already drawn, and blending
        // is turned off again after the draw.
        boolean isEnabledSmooth = mediaConfig.isSmooth()
                && mediaConfig.getSyncOffset() != 0;
        if (isEnabledSmooth) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glClear(16640);
        }
        GLES20.glUseProgram(programId);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, 5126, false, 20,
                vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        if (texCoordHandle != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, 5126, false, 20,
                    vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        float[] translate = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        // a texture matrix that maps the x axis onto y means the UVs are swapped
        Matrix.multiplyMV(translate, 0, stMatrix, 0, axisVector, 0);
        // With the column-major layout of android.opengl.Matrix, the product is the first column
        // of stMatrix. An x component below 0.0001 sets uExchangeUV to 1.
        if (Math.abs(translate[0]) < 0.0001F && this.exchangeUvHandle != -1) {
            GLES20.glUniform1i(this.exchangeUvHandle, 1);
        } else {
            GLES20.glUniform1i(this.exchangeUvHandle, 0);
        }
        translate = new float[]{0.0F, 0.0F};
        float[] scale = new float[]{1.0F, 1.0F};
        // lineLimit is the end of the line's travel. It is 0.5 for side-by-side, VR180, SK9 and
        // any unlisted type, and 1.0 for top-bottom, BT and normal sources.
        float lineLimit = 0.5F;
        SourceType type = mediaConfig.getSourceType();
        switch (type) {
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                translate[0] = 0.5F;

            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_2DZ:
            case SRC_TYPE_SBS_FULL_2DZ:
            case SRC_TYPE_VR180:
                scale[0] = 0.5F;
                lineLimit = 0.5F;
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                scale[1] = 0.5F;
                lineLimit = 1.0F;
                break;
            case SRC_TYPE_BT:
                translate[1] = 0.5F;
                scale[1] = 0.5F;
                lineLimit = 1.0F;
                break;
            case SRC_TYPE_SK9:
                translate[0] = translate[1] = 0.33333334F;
                scale[0] = scale[1] = 0.33333334F;
                lineLimit = 0.5F;
                break;
            case SRC_TYPE_NORMAL:
                lineLimit = 1.0F;
                break;
        }

        GLES20.glUniform2fv(this.uvTransHandle, 1, translate, 0);
        GLES20.glUniform2fv(this.uvScaleHandle, 1, scale, 0);
        float offset;
        if (isEnabledSmooth) {
            // Rising pass: each draw adds the threshold. For example, threshold 0.2 with limit 0.5
            // gives 0.2, then 0.4, then 0.6. The 0.6 is clamped to 0.5 and clears the sync offset,
            // and the clamped value is still sent on that frame.
            if (mediaConfig.getSyncOffset() == 1) {
                offset = lineOffset;
                offset += mediaConfig.getThreshold();
                lineOffset = offset;
                if (offset > lineLimit) {
                    lineOffset = lineLimit;
                    mediaConfig.setSyncOffset(0);
                }
            } else {
                // Falling pass: the line first drops to half the limit, then loses the threshold
                // on each draw. For example, threshold 0.2 and limit 0.5 turn 0.5 into 0.25 and
                // then 0.05 within one draw. On the next draw the value goes below zero, so 0 is
                // sent and the sync offset is cleared.
                offset = lineOffset;
                if (offset > lineLimit * 0.5F) {
                    lineOffset = lineLimit * 0.5F;
                }

                offset = lineOffset;
                offset -= mediaConfig.getThreshold();
                lineOffset = offset;
                if (offset < 0.0F) {
                    lineOffset = 0.0F;
                    mediaConfig.setSyncOffset(0);
                }
            }

            GLES20.glUniform2f(this.lineHandle, lineOffset, lineLimit);
        } else {
            // Outside blended mode the shader always receives (0, 1), and lineOffset is left
            // untouched.
            GLES20.glUniform2f(this.lineHandle, 0.0F, 1.0F);
        }

        GLES20.glDrawArrays(5, 0, 4);
        checkGlError("glDrawArrays");
        if (isEnabledSmooth) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

}
