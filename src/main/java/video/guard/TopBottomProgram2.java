/*
 * Loads both shader sources from PluginDataCache under ShaderProgram_TB_3DV with the "v_" and "f_"
 * prefixes, compiles them on the first draw2, and draws a quad with eye-order, fallback and
 * disparity uniforms. uWidth here is a vec2 whose halved axis follows the static layoutMode. The
 * eye-order parity test adds the viewport x to outputSize[0], and the disparity divisor is 500.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class TopBottomProgram2 extends BaseShaderProgram {
    private Context context;


    public TopBottomProgram2() {
    }

    public TopBottomProgram2(Context context) {
        this.context = context;
    }

    @Override
    protected final void initProgram() {
        // programName comes from a field initializer that runs at construction, so it already
        // holds its value when draw2 reaches this call.
        this.programHandle = GLUtils2.createProgram(PluginDataCache.getInstance().loadCodeResource(this.programName, "v_"), PluginDataCache.getInstance().loadCodeResource(this.programName, "f_"));
        Log.d("", "code_created2 :" + this.programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "sTexture");
        this.lookupLocation = GLES20.glGetUniformLocation(this.programHandle, "sLookup");
        this.flagLocation = GLES20.glGetUniformLocation(this.programHandle, "uflag");
        this.widthLocation = GLES20.glGetUniformLocation(this.programHandle, "uWidth");
        this.disparityLocation = GLES20.glGetUniformLocation(this.programHandle, "uDisparity");
        super.initProgram();
    }

    private final String programName = "ShaderProgram_TB_3DV";
    private int lookupLocation;
    private int flagLocation;
    private int widthLocation;
    private int disparityLocation;

    @Override
    public final void draw2(FloatBuffer fb, int[] aIntegerParams, float[] viewport) {
        int widthPx = aIntegerParams[0];
        int leftImage = aIntegerParams[1];
        int swapLR = aIntegerParams[2];
        float mixRate = viewport[0];
        // The build happens only while programHandle equals -1. A failed compile throws instead of
        // leaving 0 to draw with.
        if (this.programHandle == -1) {
            initProgram();
        }
        int[] tmpInt0 = new int[4];
        GLES20.glGetIntegerv(2978, tmpInt0, 0);
        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniform1i(this.lookupLocation, 2);
        GLES20.glUniform1i(this.textureLocation, 0);
        // layoutMode 0 halves the viewport width and keeps height at 1, and any other value halves
        // the height instead. A 1920x1080 viewport gives (960, 1) or (1, 540).
        if (BaseShaderProgram.layoutMode == 0) {
            GLES20.glUniform2f(this.widthLocation, ((float) tmpInt0[2]) * 0.5f, 1.0f);
        } else {
            GLES20.glUniform2f(this.widthLocation, 1.0f, ((float) tmpInt0[3]) * 0.5f);
        }
        // An odd combined horizontal offset swaps the eye order
        if ((this.outputSize[0] + tmpInt0[0]) % 2 == 1) {
            if (swapLR == 1) {
                swapLR = 2;
            } else {
                swapLR = 1;
            }
        }
        if (widthPx == 0) {
            GLES20.glUniform1f(this.flagLocation, 200.0f);
        } else if (swapLR == 1) {
            GLES20.glUniform1f(this.flagLocation, 1.0f);
        } else {
            GLES20.glUniform1f(this.flagLocation, -1.0f);
        }
        // Example: leftImage 10 gives (10 - 5) / 500 = 0.01.
        GLES20.glUniform1f(this.disparityLocation, widthPx == 0 ? 0.0f : (leftImage - 5.0f) / 500.0f);
        setAlpha(new float[]{mixRate});
        fb.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 12, fb);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        // glFinish blocks until the GPU has finished this draw.
        GLES20.glFinish();
    }
}
