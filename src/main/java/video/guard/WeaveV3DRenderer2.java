/*
 * Draws one video frame as a single quad for an interleaved 3D display, sampling a regular 2D
 * texture and a lookup texture in one shader pass. The constructor builds the program and caches
 * attribute and uniform locations. Each draw reads the media configuration to work out three
 * things: a placement matrix in window pixels, a disparity, and two offset-and-scale vectors that
 * pick each eye's region of the source layout. The public static arrays are rewritten on every
 * draw and shared by all instances. Both the constructor and draw issue GL calls, so they need a
 * current GL context.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.SourceType;

public final class WeaveV3DRenderer2 extends BaseGlRenderer {
    private static final String TAG = "WeaveV3D_20171227";


    public static float[] viewMatrix5 = new float[16];
    /**
     * Each vec4 holds x offset, y offset, x scale and y scale, as the side-by-side case shows: the
     * left half is (0, 0, 0.5, 1) and the right half starts at x 0.5.
     */
    public static float[] leftTextureScale = new float[4];
    public static float[] rightTextureScale = new float[4];

    /**
     * The first draw only constructs the helper and skips bind; every later draw calls bind on it.
     */
    LineTexture renderHelper = null;


    private int positionHandle;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int viewPointMatrixHandle;
    private int disparityHandle;
    private int viewDeltaHandle;
    private int leftTextureTransScaleHandle;
    private int rightTextureTransScaleHandle;
    private int lookupHandle;
    private int viewPointWidthHandle;

    private int program;

    public WeaveV3DRenderer2() {
        // The fragment source has the external-image extension line removed and samplerExternalOES
        // replaced by sampler2D. This lets it sample the GL_TEXTURE_2D texture bound in draw.
        program = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource(TAG, "v_"),
                PluginDataCache.getInstance().loadVideoResource(TAG, "f_").replaceAll("#extension GL_OES_EGL_image_external : require", "").replaceAll("samplerExternalOES", "sampler2D"));
        Log.d(TAG, "The program: " + program);
        // On a failed link the handles keep Java's default of 0, and draw still runs against
        // program 0.
        if (program == 0) {
            checkGlError("glUseProgram");
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = getUniformLocation("uMVPMatrix");
        stMatrixHandle = getUniformLocation("uSTMatrix");
        viewPointMatrixHandle = getUniformLocation("uViewPointMatrix");
        disparityHandle = GLES20.glGetUniformLocation(program, "uDisparity");
        viewDeltaHandle = getUniformLocation("uViewdelta");
        leftTextureTransScaleHandle = getUniformLocation("uLeftTextureTransScale");
        rightTextureTransScaleHandle = getUniformLocation("uRightTextureTransScale");
        lookupHandle = GLES20.glGetUniformLocation(program, "sLookup");
        viewPointWidthHandle = GLES20.glGetUniformLocation(program, "uViewPointWidth");
    }

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public final void draw() {
        // Only index 2 of these configured dimensions is used, as the disparity denominator.
        int[] viewPort = mediaConfig.getDimensions();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        if (renderHelper == null) {
            renderHelper = new LineTexture();
        } else {
            renderHelper.bind();
        }
        // Points the lookup sampler at texture unit 2, while the video sampler stays on unit 0.
        GLES20.glUniform1i(lookupHandle, 2);

        SourceType srcType = mediaConfig.getSourceType();


        vertexBuffer.position(0);
        // A stride of 20 bytes is five floats per vertex: three position floats followed by two
        // texture floats, so texture coordinates start at float offset 3.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        // A location of -1 means the shader has no such active attribute, so its pointer setup is
        // skipped.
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

        int[] vp = new int[4];
        // The current GL viewport width goes to the shader in pixels, and the viewport is also the
        // base for the placement below.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, vp, 0);
        GLES20.glUniform1f(viewPointWidthHandle, vp[2]);

        int offsets[] = mediaConfig.getVideoSize();
        int windowWidth = mediaConfig.getScreenWidth();
        int windowHeight = mediaConfig.getScreenHeight();
        // Moves the viewport into window space. The y origin is flipped from the top: with window
        // height 1080, offset 100 and viewport height 800, vp[1] grows by 180.
        vp[0] += offsets[0];
        vp[1] += windowHeight - offsets[1] - vp[3];

        // a window taller than wide is always drawn rotated
        int orientation = mediaConfig.getRelayPort();
        if (windowWidth < windowHeight) {
            orientation = 1;
        }
        Matrix.setIdentityM(viewMatrix5, 0);
        // Every orientation except 0 and 2 takes this path. The quad is rotated 90 degrees and
        // shifted from [-1,1] to [0,2]. It is then scaled so x spans the viewport height and y
        // spans the width, and finally placed at the flipped position.
        if (orientation != 0 && orientation != 2) {
            Matrix.translateM(viewMatrix5, 0, windowHeight - vp[1] - vp[3], vp[0], 0);
            Matrix.scaleM(viewMatrix5, 0, vp[3] / 2.0f, vp[2] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix5, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(viewMatrix5, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        } else {
            // Maps the quad from [-1,1] to pixel space. With vp {0,0,1920,1080}, x = -1 gives
            // (0)*960 = 0 and x = 1 gives 2*960 = 1920.
            Matrix.translateM(viewMatrix5, 0, vp[0], vp[1], 0);
            Matrix.scaleM(viewMatrix5, 0, vp[2] / 2.0f, vp[3] / 2.0f, 1.0f);
            Matrix.translateM(viewMatrix5, 0, 1.0f, 1.0f, 0.0f);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, viewMatrix5, 0);

        // Resets both vectors to offset 0 and scale 1, the full frame; the default case keeps
        // this.
        leftTextureScale[1] = 0;
        leftTextureScale[0] = 0;

        rightTextureScale[1] = 0;
        rightTextureScale[0] = 0;

        leftTextureScale[3] = 1.0f;
        leftTextureScale[2] = 1.0f;

        rightTextureScale[3] = 1.0f;
        rightTextureScale[2] = 1.0f;

        float disparity = 0f;
        // Disparity is the configured value as a fraction of the configured width. For example, 20
        // over 1920 gives about 0.0104, and a zero width or a missing uniform leaves 0.
        if (disparityHandle != -1 && viewPort[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = (float) mediaConfig.getSpeed() / viewPort[2];
        }
        GLES20.glUniform1f(disparityHandle, disparity); //视差

        switch (srcType) {
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_VR180:
                leftTextureScale[0] = 0;
                leftTextureScale[1] = 0;
                leftTextureScale[2] = 0.5f;
                leftTextureScale[3] = 1.0f;

                // The right eye reads the right half, shifted by half the disparity because the
                // half is 0.5 wide: 0.5 + 0.5 * 0.0104 is about 0.5052.
                rightTextureScale[0] = 0.5f + 0.5f * disparity;
                rightTextureScale[1] = 0;
                rightTextureScale[2] = 0.5f;
                rightTextureScale[3] = 1.0f;

                break;

            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL: {

                // Reversed order: the left eye reads the right half, and the right eye reads the
                // left half shifted by half the disparity.
                leftTextureScale[0] = 0.5f;
                leftTextureScale[1] = 0;
                leftTextureScale[2] = 0.5f;
                leftTextureScale[3] = 1.0f;

                rightTextureScale[0] = 0.5f * disparity + 0f;
                rightTextureScale[1] = 0;
                rightTextureScale[2] = 0.5f;
                rightTextureScale[3] = 1.0f;

                break;
            }

            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL: {
                // Each eye gets half the height: the left eye starts at y 0.5, the right at y 0
                // with an x shift of the full disparity.
                leftTextureScale[0] = 0;
                leftTextureScale[1] = 0.5f;
                leftTextureScale[2] = 1.0f;
                leftTextureScale[3] = 0.5f;

                rightTextureScale[0] = 0.0f * disparity + disparity;
                rightTextureScale[1] = 0;
                rightTextureScale[2] = 1.0f;
                rightTextureScale[3] = 0.5f;
                break;
            }

            case SRC_TYPE_BT: {

                // Mirror of the top-bottom case: the left eye starts at y 0 and the right eye at y
                // 0.5.
                leftTextureScale[0] = 0.0f;
                leftTextureScale[1] = 0.0f;
                leftTextureScale[2] = 1.0f;
                leftTextureScale[3] = 0.5f;

                rightTextureScale[0] = 0.0f * disparity + disparity;
                rightTextureScale[1] = 0.5f;
                rightTextureScale[2] = 1.0f;
                rightTextureScale[3] = 0.5f;

                break;
            }

            case SRC_TYPE_NORMAL: {
                // Flat sources replace the earlier disparity with a negated global value divided
                // by the GL viewport width, and upload it again over the first value.
                disparity = -ImageSurfaceView.disparity / vp[2];
                GLES20.glUniform1f(disparityHandle, disparity); //视差

                leftTextureScale[0] = 0;
                leftTextureScale[1] = 0;
                leftTextureScale[2] = 1.0f;
                leftTextureScale[3] = 1.0f;

                // When relay port 0 was forced to orientation 1 by a portrait window, the right
                // eye shift moves to y, matching the 90 degree rotation of the placement matrix.
                if (mediaConfig.getRelayPort() == 0 && orientation == 1) {
                    rightTextureScale[1] = -disparity;
                    rightTextureScale[0] = 0.0f;
                } else {
                    rightTextureScale[0] = disparity;
                    rightTextureScale[1] = 0.0f;
                }
                rightTextureScale[2] = 1.0f;
                rightTextureScale[3] = 1.0f;

                break;
            }
            case SRC_TYPE_SK9:
                // Each eye takes one third-by-third cell: the left eye the centre cell, the right
                // eye the cell at x 0, y 2/3.
                leftTextureScale[0] = 1.0f / 3;
                leftTextureScale[1] = 1.0f / 3;
                leftTextureScale[2] = 1.0f / 3;
                leftTextureScale[3] = 1.0f / 3;

                rightTextureScale[0] = 0.0f;
                rightTextureScale[1] = 2.0f / 3;
                rightTextureScale[2] = 1.0f / 3;
                rightTextureScale[3] = 1.0f / 3;
                break;
            // Any other source type keeps the full-frame reset values and the disparity computed
            // above.
            default:
                break;
        }

        //这里是swap
        if (mediaConfig.getWeaveMode() == 2) {
            // Only weave mode 2 sends the vectors as named; every other mode swaps which eye
            // vector each uniform receives.
            GLES20.glUniform4fv(leftTextureTransScaleHandle, 1, leftTextureScale, 0);
            GLES20.glUniform4fv(rightTextureTransScaleHandle, 1, rightTextureScale, 0);
        }else {
            GLES20.glUniform4fv(leftTextureTransScaleHandle, 1, rightTextureScale, 0);
            GLES20.glUniform4fv(rightTextureTransScaleHandle, 1, leftTextureScale, 0);
        }

        // Four vertices as a triangle strip form the one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

}
