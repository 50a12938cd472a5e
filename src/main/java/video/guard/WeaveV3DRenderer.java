/*
 * Draws the external video texture through a weaving shader that samples a left and a right eye
 * window, chosen by the source layout, together with a lookup sampler set to texture unit 2. The
 * constructor builds the program from loaded shader sources and caches attribute and uniform
 * locations. Each draw builds the viewport matrix, computes disparity, fills both texture windows
 * for the current SourceType and uploads them, swapped unless weave mode is 2. The static arrays
 * are scratch buffers shared by all instances and rewritten on every draw.
 */
package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

/**
 * The renderer class.
 */
public final class WeaveV3DRenderer extends BaseGlRenderer {

    /**
     * The viewpoint's matrix.
     * It controls the view region.
     */
    public static float[] viewPointMatrix = new float[16];

    /**
     * The left texture's offset and scale.
     */
    public static float[] leftTextureTransScale = new float[4];
    /**
     * The right texture's offset and scale.
     */
    public static float[] rightTextureTransScale = new float[4];

    /**
     * Created lazily on the first draw, which only constructs it; bind is called on later draws.
     */
    LineTexture lookupTable = null;

    /**
     * The shader.
     */
    private int program = GLUtils2.createProgram(PluginDataCache.getInstance()
            .loadVideoResource("WeaveV3D_20171227", "v_"),
            PluginDataCache.getInstance().loadVideoResource("WeaveV3D_20171227", "f_"));
    /**
     * The shader's attribute: position.
     */
    private int positionHandle;
    /**
     * Stays -1 when the shader has no aTextureCoord input; draw then skips that attribute.
     */
    private int textureCoordHandle;

    /**
     * The shader's uniform: mvpMatrix.
     */
    private int mvpMatrixHandle;
    private int stMatrixHandle;

    /**
     * These are -1 for names the linked shader lacks, and OpenGL ES ignores uploads to -1; they
     * stay 0 if program creation failed.
     */
    private int viewPointMatrixHandle;
    private int viewPointWidthHandle;
    private int viewDeltaHandle;
    private int leftTextureTransScaleHandle;
    private int rightTextureTransScaleHandle;
    private int disparityHandle;
    private int lookupTextureHandle;

    /**
     * Initialize this renderer.
     */
    public WeaveV3DRenderer() {
        Log.d("WeaveV3D_20171227",
                "The program: " + program);
        // A program id of 0 means creation failed; returning leaves every handle at 0.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }

        // Get locations of shader parameters.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program,
                "aTextureCoord");

        mvpMatrixHandle = uniformLocation("uMVPMatrix");
        stMatrixHandle = uniformLocation("uSTMatrix");

        viewPointMatrixHandle = uniformLocation("uViewPointMatrix");
        disparityHandle = GLES20.glGetUniformLocation(program, "uDisparity");
        viewDeltaHandle = uniformLocation("uViewdelta");

        leftTextureTransScaleHandle = uniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleHandle = uniformLocation("uRightTextureTransScale");
        lookupTextureHandle = GLES20.glGetUniformLocation(program, "sLookup");
        viewPointWidthHandle = GLES20.glGetUniformLocation(program, "uViewPointWidth");
    }

    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Draw.
     */
    @Override
    public final void draw() {
        int[] cdim = mediaConfig.getDimensions();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);

        if (lookupTable == null) {
            lookupTable = new LineTexture();
        } else {
            lookupTable.bind();
        }
        // The sLookup sampler is pointed at unit 2 on every draw, including the first, when the
        // table was only constructed.
        GLES20.glUniform1i(lookupTextureHandle, 2);

        // Each vertex is five floats (20 bytes): three position components, then two texture
        // coordinates read from float index 3 with the same stride.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        if (textureCoordHandle != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT,
                    false, 20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(textureCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // The viewport width as read from GL, before the offsets below, is also passed to the
        // shader as uViewPointWidth.
        float pph = viewport[2];
        GLES20.glUniform1f(viewPointWidthHandle, pph);

        int[] vdim = mediaConfig.getVideoSize();
        int vw = mediaConfig.getScreenWidth();
        int vh = mediaConfig.getScreenHeight();
        // The y shift subtracts the viewport height rather than a view Y: vh 1920, vdim[1] 200 and
        // height 1080 give y += 640.
        viewport[0] += vdim[0];
        viewport[1] += vh - vdim[1] - viewport[3];

        // A portrait screen forces dr to 1 whatever value is configured.
        int dr = mediaConfig.getRelayPort();
        if (vw < vh) {
            dr = 1;
        }

        // Matrix calls post-multiply, so a vertex is rotated first, then shifted by (1,1), scaled
        // by half the viewport and moved to its origin. dr 0 and 2 share the landscape mapping;
        // any other value swaps axes and turns the quad 90 degrees.
        Matrix.setIdentityM(viewPointMatrix, 0);
        if (dr == 0 || dr == 2) {
            Matrix.translateM(viewPointMatrix, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, (float) viewport[2] / 2.0f,
                    (float) viewport[3] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
        } else {
            Matrix.translateM(viewPointMatrix, 0, vh - viewport[1] - viewport[3],
                    viewport[0], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, (float) viewport[3] / 2.0f,
                    (float) viewport[2] / 2.0f, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0, 1.0f);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false,
                viewPointMatrix, 0);

        // These defaults (full texture, no offset) are what the default branch of the switch below
        // leaves in place.
        leftTextureTransScale[1] = leftTextureTransScale[0] = 0.0f;
        rightTextureTransScale[1] = rightTextureTransScale[0] = 0.0f;
        leftTextureTransScale[3] = 1.0f;
        leftTextureTransScale[2] = 1.0f;
        rightTextureTransScale[3] = 1.0f;
        rightTextureTransScale[2] = 1.0f;
        float disparity = 0.0f;
        // Disparity stays 0 when the shader lacks uDisparity or cdim[2] is 0; the layout cases
        // below reuse this value, except the normal source, which replaces it.
        if (disparityHandle != -1 && cdim[2] != 0) {

            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = (float) mediaConfig.getSpeed() / cdim[2];
        }
        GLES20.glUniform1f(disparityHandle, disparity);

        SourceType srcType = mediaConfig.getSourceType();
        switch (srcType) {
            case SRC_TYPE_NORMAL:
                // A plain 2D source takes its disparity from ImageSurfaceView.disparity over the
                // viewport width, negated, and re-sends it, replacing the value uploaded above.
                disparity = -ImageSurfaceView.disparity / viewport[2];
                GLES20.glUniform1f(disparityHandle, disparity);
                leftTextureTransScale[0] = 0.0f;
                leftTextureTransScale[1] = 0.0f;
                leftTextureTransScale[2] = 1.0f;
                leftTextureTransScale[3] = 1.0f;
                // The shift goes along y only when the configured relay port is 0 but a portrait
                // screen forced dr to 1; otherwise it goes along x.
                if (mediaConfig.getRelayPort() == 0 && dr == 1) {
                    rightTextureTransScale[1] = -disparity;
                    rightTextureTransScale[0] = 0.0f;
                } else {
                    rightTextureTransScale[0] = disparity;
                    rightTextureTransScale[1] = 0.0f;
                }
                rightTextureTransScale[2] = 1.0f;
                rightTextureTransScale[3] = 1.0f;
                break;
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
                // SBS left and right
                leftTextureTransScale[0] = 0.0f;
                leftTextureTransScale[1] = 0.0f;
                leftTextureTransScale[2] = 0.5f;
                leftTextureTransScale[3] = 1.0f;
                rightTextureTransScale[0] = 0.5f + (disparity * 0.5f);
                rightTextureTransScale[1] = 0.0f;
                rightTextureTransScale[2] = 0.5f;
                rightTextureTransScale[3] = 1.0f;
                break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                // SBS right and left
                leftTextureTransScale[0] = 0.5f;
                leftTextureTransScale[1] = 0.0f;
                leftTextureTransScale[2] = 0.5f;
                leftTextureTransScale[3] = 1.0f;
                rightTextureTransScale[0] = 0.0f + (disparity * 0.5f);
                rightTextureTransScale[1] = 0.0f;
                rightTextureTransScale[2] = 0.5f;
                rightTextureTransScale[3] = 1.0f;
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                // TAB left and right
                leftTextureTransScale[0] = 0.0f;
                leftTextureTransScale[1] = 0.5f;
                leftTextureTransScale[2] = 1.0f;
                leftTextureTransScale[3] = 0.5f;
                rightTextureTransScale[0] = 0.0f + (disparity * 1.0f);
                rightTextureTransScale[1] = 0.0f;
                rightTextureTransScale[2] = 1.0f;
                rightTextureTransScale[3] = 0.5f;
                break;
            case SRC_TYPE_BT:
                // TAB right and left
                leftTextureTransScale[0] = 0.0f;
                leftTextureTransScale[1] = 0.0f;
                leftTextureTransScale[2] = 1.0f;
                leftTextureTransScale[3] = 0.5f;
                rightTextureTransScale[0] = 0.0f + (disparity * 1.0f);
                rightTextureTransScale[1] = 0.5f;
                rightTextureTransScale[2] = 1.0f;
                rightTextureTransScale[3] = 0.5f;
                break;
            case SRC_TYPE_SK9:
                // 9 View
                leftTextureTransScale[0] = leftTextureTransScale[1] =
                leftTextureTransScale[2] = leftTextureTransScale[3] = 1.0f / 3;
                rightTextureTransScale[0] = 0.0f;
                rightTextureTransScale[1] = 2.0f / 3;
                rightTextureTransScale[2] = rightTextureTransScale[3] = 1.0f / 3;
                break;
            default:
                break;
        }
        int rl = mediaConfig.getWeaveMode();
        // Weave mode 2 uploads the windows as computed; any other mode swaps which window goes to
        // which uniform.
        if (rl == 2) {
            GLES20.glUniform4fv(leftTextureTransScaleHandle, 1, leftTextureTransScale, 0);
            GLES20.glUniform4fv(rightTextureTransScaleHandle, 1, rightTextureTransScale, 0);
        } else {
            GLES20.glUniform4fv(leftTextureTransScaleHandle, 1, rightTextureTransScale, 0);
            GLES20.glUniform4fv(rightTextureTransScaleHandle, 1, leftTextureTransScale, 0);
        }

        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
