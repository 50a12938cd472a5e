/*
 * Compiles its program in the constructor from PluginDataCache sources and draws a textured quad
 * from the shared vertexBuffer. An integer format code picks which sub-rectangle of the source
 * texture is shown. viewMatrix and modelMatrix from the base class go to uMVPMatrix and uSTMatrix,
 * and viewport[4] sets the alpha.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class Weave2DProgram extends BaseShaderProgram {
    private Context context;

    public Weave2DProgram(Context context) {

        this.context = context;
        // programName is a field initializer, which Java runs before this constructor body, so it
        // holds its value here. A failed compile throws and no object is returned.
        this.programHandle = GLUtils2.createProgram(PluginDataCache.getInstance().loadCodeResource(this.programName, "v_"), PluginDataCache.getInstance().loadCodeResource(this.programName, "f_"));
        Log.d("ShaderProgram_Weave2D", "The programe: " + this.programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation5 = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "aTextureCoord");
        this.mvpMatrixLocation = getUniformLocation("uMVPMatrix");
        this.stMatrixLocation = getUniformLocation("uSTMatrix");
        this.uvScaleLocation = getUniformLocation("uUVScale");
        this.uvTransLocation = getUniformLocation("uUVTrans");
        super.initProgram();
    }

    private int positionLocation5;
    private int textureCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int uvScaleLocation;
    private int uvTransLocation;

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.programHandle, name);
    }

    private final String programName = "ShaderProgram_Weave2D";

    @Override
    public final void draw2(FloatBuffer fb, int[] aIntegerParams, float[] viewport) {
        int format = aIntegerParams[0];
        if (this.programHandle == -1) {
            initProgram();
        }
        GLES20.glUseProgram(this.programHandle);
        // 33984 is GL_TEXTURE0, so the texture bound on unit 0 is the one sampled.
        GLES20.glActiveTexture(33984);
        vertexBuffer.position(0);
        // The layout is interleaved, 5 floats and 20 bytes per vertex, with the position at float
        // 0 and the texture coordinate at float 3. position(3) shifts the buffer start so the
        // second pointer begins at the UV.
        GLES20.glVertexAttribPointer(this.positionLocation5, 3, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation5);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordLocation, 2, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.modelMatrix, 0);
        // Select the part of the source frame to show for the input format
        float[] uvTrans = new float[]{0.0f, 0.0f};
        float[] uvScale = new float[]{1.0f, 1.0f};
        // Formats 0, 1 and 16 take the first half along u, and 10 and 11 the second half. 3 and 4
        // take the first half along v, and 14 and 15 the second. Format 2 takes the centre cell of
        // a 3x3 grid, shifted and scaled by a third on both axes. Any unlisted code shows the full
        // frame.
        if (format == 0 || format == 1) {
            uvScale[0] = 0.5f;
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
        } else if (format == 14 || format == 15) {
            uvTrans[1] = 0.5f;
            uvScale[1] = 0.5f;
        } else if (format == 16) {
            uvScale[0] = 0.5f;
        }
        GLES20.glUniform2fv(this.uvTransLocation, 1, uvTrans, 0);
        GLES20.glUniform2fv(this.uvScaleLocation, 1, uvScale, 0);
        setAlpha(new float[]{viewport[4]});
        // No glFinish or attribute disable follows, so both attribute arrays stay enabled after
        // the draw.
        GLES20.glDrawArrays(5, 0, 4);
    }
}
