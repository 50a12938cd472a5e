/*
 * Shared base for GL renderers: a direct buffer holding a quad of interleaved positions and
 * texture coordinates, static matrices and texture ids common to all instances, and scene
 * parameters taken from the media config. For subpixel-interlace or slanted weaves the constructor
 * fetches those parameters and registers two listeners that change them in place, so a subclass's
 * next draw picks up the change.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldavex.sdk.common.TypeUtils;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.SceneParams;
import com.peldavex.sdk.video.common.Weave;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class BaseGlRenderer {

	public static int surfaceTextureId;
	public static int textureId;

	public static float[] stMatrix = new float[16];
	public static float[] viewMatrix = new float[16];
	public static float[] projectionMatrix = new float[16];
	public static float[] modelMatrix = new float[16];
	public static float[] rotateMatrix = new float[16];

	/**
	 * Four vertices of five floats each, x, y, z then s, t, in triangle-strip order covering clip
	 * space from -1 to 1.
	 */
	public static final float[] quadVertices = new float[] {
			-1.0f, -1.0f, 0, 0.f, 0f, 
			1.0f, -1.0f, 0, 1f, 0f, 
			-1.0f, 1.0f, 0, 0.f, 1f, 
			1.0f, 1.0f, 0, 1f, 1f,};

	protected PlayerConfig mediaConfig;
	protected SceneParams portraitInfo ;
	public FloatBuffer vertexBuffer;
	
	public BaseGlRenderer(){

		mediaConfig = PlayerConfig.getInstance("wz_media", false);

		// GLES20 reads vertex data straight from this buffer, hence direct native-order storage;
		// position 0 leaves it ready for the first attribute pointer.
		vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(quadVertices).position(0);

		Matrix.setIdentityM(stMatrix, 0);
		Matrix.setIdentityM(rotateMatrix, 0);
		Matrix.rotateM(rotateMatrix, 0, 0, 0, 1, 0);

		// 如果是子像素交织或需要进行图像斜切，则需要更新参数信息。
		if (mediaConfig.getWeave() == Weave.INTERLACE_SUBPIXEL || TypeUtils.IsSlant(mediaConfig.getWeave())) {
			if (portraitInfo == null) {
				portraitInfo = mediaConfig.getFilmParams();
			}
			mediaConfig.addObserver(paramListener);
			mediaConfig.setListener(slantListener);
			WZLog.d("", "mPortrait mPortrait>>>" + portraitInfo.rgbMode);
		}
	}

	/**
	 * Draws one frame with this renderer's program.
	 */
	public abstract void draw();

	/**
	 * Throws on the first error GL reports, after logging it with the operation name, so it
	 * belongs right after the call being checked.
	 */
	public static void checkGlError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			WZLog.e("Super", op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}

	/**
	 * Field initializers run before the constructor body, so both listeners already exist when the
	 * constructor registers them.
	 */
	SourceListener paramListener = new ViewParamListener(this);
	IntListener slantListener = new SlantOffsetListener(this);

}
