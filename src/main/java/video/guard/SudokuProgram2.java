/*
 * Compiles a program from two resource shaders, both passed through projector.decode, and draws a
 * quad whose uniforms pick the eye order, a fallback mode and a disparity shift. draw2 builds the
 * program on first use and reads the current GL viewport to size uWidth. It flips the eye choice
 * by the parity of outputSize[0] and binds the lookup sampler to unit 2 and the source to unit 0.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class SudokuProgram2 extends BaseShaderProgram {
    private Context context;


    public SudokuProgram2() {
    }

    public SudokuProgram2(Context context) {
        this.context = context;
    }

    @Override
    protected final void initProgram() {
        String vs = viewState.readResourceText("SUDOKU9_3DV_VS.sh");
        vs = projector.decode(vs);
        String str = viewState.readResourceText("SUDOKU9_3DV_FS.sh");
        str = projector.decode(str);
        // The regex turns ".a = muAlpha", with any spaces around "=", into ".a*=muAlpha", so the
        // alpha is multiplied into the existing value instead of replacing it.
        str = str.replaceAll("\\.a *= *muAlpha", ".a*=muAlpha");
        this.programHandle = GLUtils2.createProgram(vs, str);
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

    private int lookupLocation;
    private int flagLocation;
    private int widthLocation;
    private int disparityLocation;

    @Override
    public final void draw2(FloatBuffer fb, int[] aIntegerParams, float[] viewport) {
        // Index 0 acts as a switch: when it is zero, the flag is 200 and the disparity is 0,
        // whatever the other params hold.
        int widthPx = aIntegerParams[0];
        int leftImage = aIntegerParams[1];
        int swapLR = aIntegerParams[2];
        float mixRate = viewport[0];
        if (this.programHandle == -1) {
            initProgram();
        }
        int[] tmpInt0 = new int[4];
        // 2978 is GL_VIEWPORT, so tmpInt0 receives x, y, width and height. uWidth gets half the
        // width, e.g. 540 for a 1080-wide viewport.
        GLES20.glGetIntegerv(2978, tmpInt0, 0);
        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniform1i(this.lookupLocation, 2);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform1f(this.widthLocation, ((float) tmpInt0[2]) * 0.5f);
        // An odd horizontal output offset swaps the eye order
        if (this.outputSize[0] % 2 == 1) {
            if (swapLR == 1) {
                swapLR = 2;
            } else {
                swapLR = 1;
            }
        }
        // Example: widthPx 1, swapLR 1 and outputSize[0] 3 flip swapLR to 2, so the flag is -1.
        // Any swapLR other than 1 after the flip also gives -1.
        if (widthPx == 0) {
            GLES20.glUniform1f(this.flagLocation, 200.0f);
        } else if (swapLR == 1) {
            GLES20.glUniform1f(this.flagLocation, 1.0f);
        } else {
            GLES20.glUniform1f(this.flagLocation, -1.0f);
        }
        // Example: leftImage 9 gives (9 - 5) / 400 = 0.01, and leftImage 5 gives zero disparity.
        GLES20.glUniform1f(this.disparityLocation, widthPx == 0 ? 0.0f : (leftImage - 5.0f) / 400.0f);
        setAlpha(new float[]{mixRate});
        fb.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 12, fb);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glFinish();
    }
}
