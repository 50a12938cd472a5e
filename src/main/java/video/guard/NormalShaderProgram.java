/*
 * Draws a quad with the normal-layout program from PluginDataCache, sampling the frame on unit 0
 * and the line pattern on unit 2. draw2 picks a per-pass eye sign from params after a pixel-parity
 * check. It derives the uDisparity shift from the static ImageSurfaceView.disparity and the
 * viewport width, and chooses the axis for both uViewport and uDisparity from layoutMode. The
 * program is built on the first draw2 call.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class NormalShaderProgram extends BaseShaderProgram {

    private final String shaderTag = "ShaderProgram_NORMAL_3DV";

    private int lookupLocation;
    private int flagLocation;
    private int viewportLocation;
    private int disparityLocation;

    public NormalShaderProgram(){
        super();
    }


	private Context context;
    public NormalShaderProgram(Context context){
        super();
		this.context = context;
    }


    /**
     * Runs when draw2 finds programHandle still -1. It throws if createProgram returns 0, and
     * caches every location draw2 uses before super.initProgram() looks up muAlpha.
     */
    @Override
    protected final void initProgram(){

        String v = PluginDataCache.getInstance().loadCodeResource(shaderTag, "v_");
        String f = PluginDataCache.getInstance().loadCodeResource(shaderTag, "f_");
        programHandle = GLUtils2.createProgram(v, f);
        Log.d("", "code_created2 :" + programHandle);
        if (programHandle == 0){
            throw new RuntimeException("createProgram1 failed");
        }


        //-- static parameters
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "sTexture");
        lookupLocation = GLES20.glGetUniformLocation(programHandle, "sLookup");
        flagLocation = GLES20.glGetUniformLocation(programHandle, "uflag");
        viewportLocation = GLES20.glGetUniformLocation(programHandle, "uViewport");
        disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");

        super.initProgram();
    }

	/**
	 * Draws the "second" variant of the shader
	 */
    @Override
    public final void draw2(FloatBuffer buffer, int[] params, float[] drawposition)

    {
        // params[0] of 0 means 2D output, params[2] is the pass number, and drawposition[0] is the
        // alpha.
        int it = params[0];
		int pass = params[2];
        float opacity = drawposition[0];
        if (programHandle == -1){
            initProgram();
        }

        int currentViewport[] = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, currentViewport, 0);

        GLES20.glUseProgram(programHandle);
        GLES20.glUniform1i(lookupLocation, 2);
        GLES20.glUniform1i(textureLocation, 0);

        // An odd sum of outputSize[0] and viewport x (e.g. 1080 + 1 = 1081) turns pass 1 into 2
        // and any other pass into 1.
        int pb = pass;
        if ((outputSize[0] + currentViewport[0])%2 == 1){
            pb = (pass == 1) ? 2 : 1;
        }

        // uflag gets 200 for 2D, 1 when the adjusted pass is 1, and -1 for any other pass.
        float flag;
        if (it == 0){
            flag = 200.0f;    // to 2D flag
            GLES20.glUniform1f(flagLocation, flag);
        } else {
            if (pb == 1) {
                flag = 1.0f;
                GLES20.glUniform1f(flagLocation, flag);

            } else {
                flag = -1.0f;
                GLES20.glUniform1f(flagLocation, flag);
            }
        }


        // The shift is normalised by viewport width: disparity 20 in a 1000-pixel viewport gives
        // -20 × 0.5 / 1000 = -0.01. 2D output uses 0.
        float dataValue = (it == 0) ? 0.0f : -ImageSurfaceView.disparity * 0.5f / currentViewport[2];




        // Normal and LRT layouts pair half the width with an x shift; side-by-side pairs half the
        // height with a y shift.
        if (layoutMode == BaseShaderProgram.LAYOUT_MODE_NORMAL || layoutMode == BaseShaderProgram.LAYOUT_MODE_LRT){
            GLES20.glUniform2f(viewportLocation, currentViewport[2] * 0.5f, 1);
            GLES20.glUniform2f(disparityLocation, dataValue, 0.0f);
        }else {
            GLES20.glUniform2f(viewportLocation, 1, currentViewport[3] * 0.5f);
            GLES20.glUniform2f(disparityLocation, 0, dataValue);
        }

        // setAlpha uploads only when the program declares muAlpha, since the location stays -1
        // otherwise.
        setAlpha(new float[] {opacity});
        buffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, buffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glFinish();
    }
}
