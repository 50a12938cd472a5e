package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldavex.sdk.video.consts.RotateAngle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base for the shader programs. Most fields are static and shared by every instance; LineTexture,
 * for example, reads layoutMode.
 */
public abstract class BaseShaderProgram {
    public int[] outputSize		= new int[] {0, 0};		/// The final output size

	public int[] inputSize		= new int[] {0, 0};		/// The size of our input

	protected int				programHandle		= -1;	/// Handle of the program
	protected int				positionLocation 	= -1;	/// Handle of the positions attribute
	protected int				textureLocation 	= -1;	/// Handle of the texture sampler uniform
	protected int				texture2Location 	= -1;	/// Handle of the second texture sampler uniform
	protected int				alphaLocation 		= -1;	/// Handle of the alpha value uniform

    protected ResourceReader viewState = new ResourceReader();
    protected StringDecoder projector = new KeyDecoder();



    /**
     * Only looks up muAlpha once a subclass has linked the program. Subclasses call this last.
     */
    protected void initProgram() {
        if (programHandle != -1) {
            alphaLocation = GLES20.glGetUniformLocation(programHandle, "muAlpha");
        }
    }

    public BaseShaderProgram(){
		// A direct buffer in native byte order at 4 bytes per float, as GL requires for
		// client-side vertex data.
		vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(quadVertices).position(0);

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
		Matrix.translateM(modelMatrix, 0, 0, 1, 0);
		// Moving up 1 and then rotating 180 degrees about X flips the model vertically.
		Matrix.rotateM(modelMatrix, 0, 180, 1, 0, 0);
    }

	/**
	 * Sets the size of the output framebuffer
	 */
	public final void				setOutputSize(int w, int h)
	{
		outputSize[0] = w;
		outputSize[1] = h;
    }

	/**
	 * Sets the size of the input texture
	 */
	public final void				setInputSize(int w, int h)
	{
		inputSize[0] = w;
		inputSize[1] = h;
    }

	/**
	 * Draws the "second" variant of the shader
	 */
	public void 					draw2(FloatBuffer buffer, int[] params, float[] drawposition){

    }



	/**
	 * Called to set the current alpha value
	 */
	protected final void			setAlpha(float[] value)
	{
		// A location of -1 means the program has no muAlpha, so nothing is uploaded. Only value[0]
		// is used.
		if(alphaLocation != -1) {
            GLES20.glUniform1f(alphaLocation, value[0]);
        }
	}

	public static float depthScale = 6.507617f;

	public static float depthOffset = -2.5061f;

	public static float depthRange = 15f;

	public static int eyeCount = 2;

	public static int tileCount = 14;

	public static float[] leftEyeOffsets = new float[] { 0.0f, 1.0f, 2.0f };

	public static float[] centerOffsets = new float[] { 0.5f, 0.0f, 0.5f };

	public static float[] rightEyeOffsets = new float[] { 0.5f, 0.0f, -0.5f };


	/**
	 * Changing this makes LineTexture rebuild its line on its next bind.
	 */
	public static int layoutMode = BaseShaderProgram.LAYOUT_MODE_NORMAL;

	public static int displayMode = 0;

    public static float[] viewportSize = new float[] {1280, 720};

    public static int frameCounter = 0;

	public static int rotationOffset = 0;

	public static float zoomLevel = 7.5f;

	public static boolean flipped = false;

	public static float[] modelMatrix = new float[16];
	public static float[] viewMatrix = new float[16];
    public static RotateAngle rotation = RotateAngle.RA_RIGHT_0;


    public static final int LAYOUT_MODE_NORMAL = 0;
	public static final int LAYOUT_MODE_SIDEBYSIDE = 1;
	public static final int LAYOUT_MODE_LRT = 2;



	/**
	 * Four vertices of five floats each, xyz then uv, in triangle-strip order.
	 */
	public final static float[] quadVertices = new float[] {
        -1, -1, 0, 0, 0,
        1, -1, 0, 1, 0,
        -1,  1, 0, 0, 1,
        1,  1, 0, 1, 1,
	};

	public FloatBuffer vertexBuffer;
	
	public static boolean mirrored = false;

	public static float smoothing = 0.02f;

	public static int frameIndex = 0;

	public static int sampleCount = 0;


}
