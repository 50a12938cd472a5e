/*
 * Draws a textured quad with alpha blending into a square region centred in the current viewport,
 * sized by ImageSurfaceView.sLoadDensity, and then restores the previous viewport. The sampler
 * reads texture unit 0, where ProgressOverlay binds its 320×320 bitmap texture. The program is
 * compiled lazily on the first draw2 call from shader text read through viewState.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

public final class LoadingShaderProgram extends BaseShaderProgram{

	public LoadingShaderProgram(){
		super();
	}


    private Context context;
	public LoadingShaderProgram(Context context){
		super();
        this.context = context;
	}


	/**
	 * Compiles the program from the two resource files and looks up its locations; a zero handle
	 * from createProgram throws. super.initProgram() must run last, since it queries muAlpha
	 * against the handle set here.
	 */
	@Override
	protected final void initProgram(){

        String v = viewState.readResourceLines("Loading_VS.sh");
        String f = viewState.readResourceLines("Loading_FS.sh");
        Log.d("debug_conv", "initProgram v :" + v);
        Log.d("debug_conv", "initProgram f :" + f);
        programHandle = GLUtils2.createProgram(v, f);
        Log.d("", "code_created2 :" + programHandle);
        if (programHandle == 0){
            throw new RuntimeException("createProgram1 failed");
        }


        //-- static parameters
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "sTexture");

		rotationLocation = GLES20.glGetUniformLocation(programHandle, "uRot");

        super.initProgram();
    }

	private int rotationLocation = -1;

    private float rotationAngle = 0.0f;
    private float[] rotationMatrix = new float[16];

	/**
	 * Draws the "second" variant of the shader
	 */
    @Override
    public final void draw2(FloatBuffer buffer, int[] params, float[] drawposition)
    {

        // drawposition[0] is the opacity later uploaded to muAlpha.
        float opacity = drawposition[0];
        if (programHandle == -1){
            initProgram();
        }

        int currentViewport[] = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, currentViewport, 0);

		// centred square viewport for the loading overlay
		int offset = (int)(ImageSurfaceView.sLoadDensity * 160.0f);
        // Example: sLoadDensity 2 gives offset 320 and a 640×640 viewport; inside a 1080×1920
        // viewport at (0,0) it starts at (220, 640).
        GLES20.glViewport(currentViewport[0] + currentViewport[2]/2 - offset, currentViewport[1] + currentViewport[3]/2- offset,
				(int)(ImageSurfaceView.sLoadDensity * 320.0f), (int)(ImageSurfaceView.sLoadDensity * 320.0f));

        GLES20.glUseProgram(programHandle);
        GLES20.glUniform1i(textureLocation, 0);
		// The matrix is reset to identity on every draw, so uRot applies no rotation.
		Matrix.setIdentityM(rotationMatrix, 0);

		Log.d("debug_conv2", "draw()=" + rotationAngle);
		GLES20.glUniformMatrix4fv(rotationLocation,1,false, rotationMatrix, 0);
        setAlpha(new float[] {opacity});
        buffer.position(0);
        // The buffer must hold four vertices of three tightly packed floats (12-byte stride),
        // drawn as a triangle strip.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, buffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

		// Blending is on only around this draw, so the overlay's transparent pixels show the frame
		// beneath and later passes are unaffected.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);

        GLES20.glFinish();
        // Restores the viewport saved above so the caller keeps drawing into its own region.
        GLES20.glViewport(currentViewport[0], currentViewport[1], currentViewport[2], currentViewport[3]);
        Log.d("debug_con", "ShderProghram_Loading draw");
    }
}
