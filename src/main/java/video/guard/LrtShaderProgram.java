/*
 * Draws a quad with a program loaded from PluginDataCache under shaderTag, using three samplers on
 * units 0, 1 and 2; unit 2 is where LineTexture binds its line pattern. draw2 turns params into
 * uniforms. params[0] selects 2D (0) or 3D output, params[1] gives an offset scaled into
 * uDisparity, and params[2] gives the pass, which after a pixel-parity check picks the sign of
 * uflag. The static layoutMode picks the axis for uViewport and uDisparity, and rotation can
 * invert the flag in side-by-side layout.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.RotateAngle;

import java.nio.FloatBuffer;

public final class LrtShaderProgram extends BaseShaderProgram {

    private final String shaderTag = "ShaderProgram_LRT_3DV";

    private int lookupLocation;
    private int flagLocation;
    private int viewportLocation;
    private int disparityLocation;

    public LrtShaderProgram(){
        super();
    }


    public LrtShaderProgram(Context context){
        super();
        this.context = context;
    }

    private Context context;

    /**
     * Called from draw2 while programHandle is still -1; a zero handle throws. Locations are
     * looked up once here and reused by every later draw.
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
        texture2Location = GLES20.glGetUniformLocation(programHandle, "sTexture2");
        lookupLocation = GLES20.glGetUniformLocation(programHandle, "sLookup");
        flagLocation = GLES20.glGetUniformLocation(programHandle, "uflag");
        viewportLocation = GLES20.glGetUniformLocation(programHandle, "uViewport");
        disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");

        super.initProgram();
    }

    @Override
    public final void draw2(FloatBuffer buffer, int[] params, float[] drawposition)

    {
        int it = params[0];
        int eyeId = params[1];
        int pass = params[2];
        float opacity = drawposition[0];
        if (programHandle == -1){
            initProgram();
        }

        int currentViewport[] = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, currentViewport, 0);

        GLES20.glUseProgram(programHandle);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniform1i(texture2Location, 1);
        GLES20.glUniform1i(lookupLocation, 2);
        // In normal layout, uViewport carries half the viewport width on x; any other layout puts
        // half the height on y.
        if (layoutMode == LAYOUT_MODE_NORMAL){
            GLES20.glUniform2f(viewportLocation, currentViewport[2]*0.5f, 1);
        } else {
            GLES20.glUniform2f(viewportLocation, 1, currentViewport[3]*0.5f);
        }



        // Example: outputSize[0] 1080 plus viewport x 1 is 1081, which is odd, so pass 1 becomes 2
        // and any other pass becomes 1. With an even sum the pass is kept.
        int pb = pass;
        if ((outputSize[0] + currentViewport[0])%2 == 1){
            pb = (pass == 1) ? 2 : 1;  // swap eyes on odd pixel offset
        }
        float flag;
        if (it == 0){
            flag = 200.0f;    // 2dimage
            GLES20.glUniform1f(flagLocation, flag);
        } else {
            if (pb == 1) {
                flag = 1.0f;   //left
                GLES20.glUniform1f(flagLocation, flag);

            } else {
                flag = -1.0f;  //right
                GLES20.glUniform1f(flagLocation, flag);
            }
        }




        // Example: eyeId 8 gives (8-5)/500 = 0.006, eyeId 5 gives 0, and eyeId 2 gives -0.006. 2D
        // output always uses 0.
        float dataValue = (eyeId-5.0f)/(100.0f*5.0f);
        if (it == 0){ dataValue = 0.0f; }

        GLES20.glUniform2f(disparityLocation, dataValue, 0.0f);

        // The upload in this branch replaces the one above. Normal and LRT layouts shift along x;
        // side-by-side shifts along y.
        if (layoutMode == BaseShaderProgram.LAYOUT_MODE_NORMAL || layoutMode == BaseShaderProgram.LAYOUT_MODE_LRT){
            GLES20.glUniform2f(disparityLocation, dataValue, 0.0f);
        }else {
            GLES20.glUniform2f(disparityLocation, 0.0f, dataValue);


            // With 3D input in side-by-side layout and a 90-degree rotation, the eye sign is
            // inverted, so 1 becomes -1 and -1 becomes 1.
            if (it == 1 && rotation == RotateAngle.RA_RIGHT_90){
                flag = -flag;
                GLES20.glUniform1f(flagLocation, flag);
            }
        }



        setAlpha(new float[] {opacity});
        buffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, buffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        // glFinish blocks until the GPU has completed the draw before returning.
        GLES20.glFinish();
    }
}
