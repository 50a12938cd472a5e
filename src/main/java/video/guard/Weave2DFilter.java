/*
 * Renders one textured quad per frame with a shader program built from a vertex source and a
 * fragment source, both fetched under one program name, and samples the texture in the inherited
 * surfaceTextureId. The constructor builds the program and caches its attribute and uniform
 * locations once. Each draw then clears, binds the texture, feeds both attributes from the
 * inherited interleaved vertexBuffer, uploads the rotation and texture matrices, and sets a UV
 * translate and scale chosen by the media source type.
 */
package video.guard;

import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

public final class Weave2DFilter extends BaseGlRenderer {

    private final String programName = "Weave2D_20171227";

    public Weave2DFilter() {
        this.programId = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource(
                this.programName, "v_"), PluginDataCache.getInstance().loadVideoResource(
                this.programName, "f_"));
        Log.d(this.programName, "The programe: " + this.programId);

        // A result of 0 means the program could not be built, and returning here leaves every
        // handle field at 0.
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
        GLES20.glBindTexture(36197, surfaceTextureId);
        // Each vertex spans 20 bytes of one interleaved buffer: three position components from
        // element 0, then two texture components from element 3. The buffer position is reset
        // before each pointer call for that reason.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.mPositionHandle, 3, 5126, false, 20, this.vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.mPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        // If the linked program has no aTextureCoord, the lookup yields -1 and the attribute is
        // left unset.
        if (this.mTextureHandle != -1) {
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(this.mTextureHandle, 2, 5126, false, 20, this.vertexBuffer);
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
                // No break here: the two RL types fall through into the next group and end with
                // translate (0.5, 0) and scale (0.5, 1). Types not named in the switch keep
                // translate (0, 0) and scale (1, 1).
                translate[0] = 0.5F;

            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_2DZ:
            case SRC_TYPE_SBS_FULL_2DZ:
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
