/*
 * Draws the same per-frame quad as Weave2DFilter, but samples the inherited textureId through a
 * fragment shader that is rewritten at load time so that the stored shader pair compiles with a
 * sampler2D. The constructor strips the external-image extension line, swaps each
 * samplerExternalOES for sampler2D, then compiles and caches the locations. Each draw clears,
 * binds, wires the interleaved vertex attributes, uploads the matrices and the UV translate and
 * scale for the source type, and draws four vertices.
 */
package video.guard;

import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

public final class Weave2DOesFilter extends BaseGlRenderer {

    private final String programName = "Weave2D_20171227";

    /**
     * replaceAll treats both patterns as regular expressions, but neither holds a metacharacter,
     * so each matches literally. A resource without these strings passes through unchanged.
     */
    public Weave2DOesFilter() {
        // same shader, rewritten to sample a regular 2D texture instead of an external one
        this.programId = GLUtils2.createProgram(
                PluginDataCache.getInstance().loadVideoResource(this.programName, "v_"),
                PluginDataCache.getInstance().loadVideoResource(this.programName, "f_")
                        .replaceAll("#extension GL_OES_EGL_image_external : require", "")
                        .replaceAll("samplerExternalOES", "sampler2D"));
        Log.d(this.programName, "The programe: " + this.programId);

        // When building the program yields 0, the constructor ends after the error check and every
        // handle keeps its default of 0.
        if (this.programId == 0) {
            checkGlError("glUseProgram");
            return;
        }

        this.mPositionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.mTextureHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.mvpMatrixHandle = this.getUniformLocation("uMVPMatrix");
        this.stMatrixHandle = this.getUniformLocation("uSTMatrix");
        this.uvScaleHandle = this.getUniformLocation("uUVScale");
        this.uvTransHandle = this.getUniformLocation("uUVTrans");
    }

    private int getUniformLocation(String param) {
        return GLES20.glGetUniformLocation(this.programId, param);
    }

    private int programId;

    private int mPositionHandle;
    private int mTextureHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int uvScaleHandle;
    private int uvTransHandle;

    @Override
    public final void draw() {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(16640);
        GLES20.glUseProgram(programId);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);
        // Vertices are interleaved at a 20-byte stride: the position uses three components from
        // element 0 and the texture coordinate uses two from element 3, which is why the buffer is
        // repositioned before each pointer call.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.mPositionHandle, 3, 5126, false, 20, this.vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.mPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        if (this.mTextureHandle != -1) {
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(
                    this.mTextureHandle, 2, 5126, false, 20, this.vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.mTextureHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, stMatrix, 0);
        float[] translate = new float[]{0.0F, 0.0F};
        float[] scale = new float[]{1.0F, 1.0F};
        SourceType type = mediaConfig.getSourceType();
        switch (type) {
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                // The RL types fall through into the next group and end with translate (0.5, 0)
                // and scale (0.5, 1). VR180 shares the plain side-by-side result, translate (0, 0)
                // and scale (0.5, 1).
                translate[0] = 0.5F;

            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_2DZ:
            case SRC_TYPE_SBS_FULL_2DZ:
            case SRC_TYPE_VR180:
                scale[0] = 0.5F;
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                scale[1] = 0.5F;
                break;
            case SRC_TYPE_BT:
                translate[1] = 0.5F;
                scale[1] = 0.5F;
                break;
            case SRC_TYPE_SK9:
                translate[0] = translate[1] = 1.0F / 3.0F;
                scale[0] = scale[1] = 1.0F / 3.0F;
                break;
            default:
                break;
        }
        GLES20.glUniform2fv(this.uvTransHandle, 1, translate, 0);
        GLES20.glUniform2fv(this.uvScaleHandle, 1, scale, 0);
        GLES20.glDrawArrays(5, 0, 4);
        checkGlError("glDrawArrays");
    }
}
