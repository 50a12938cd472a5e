/*
 * Draws the current video frame through a shader loaded from PluginDataCache that samples a 3x3
 * grid of sub-images, optionally with a second bitmap texture. The constructor picks the shader
 * variant, prepends a define when a usable bitmap is given, links the program and caches the
 * uniform locations. draw uploads the bitmap once, binds both textures and the interleaved vertex
 * buffer, then derives per-frame uniforms from the vertexBuffer, stMatrix, mediaConfig and
 * portraitInfo fields it reads from its base class. These uniforms are nine transformed grid-cell
 * corners, a viewport-to-screen matrix chosen by orientation, and view step and offset values
 * built from pitch and slant. The static work arrays are shared by every instance and rewritten on
 * each draw.
 */
package video.guard;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.VideoSurfaceView;

public final class WeaveRenderer extends BaseGlRenderer {
    private int programId;
    private int positionLocation;
    private int texCoordLocation;
    private int stMatrixLocation;
    private int mvpLocation;
    private int viewPointLocation;
    private int filterWidthLocation;
    private int xtalkLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int pipeViewLocation;
    private int textureLocation;
    /**
     * Starts at -1; draw treats any negative value as a request to upload the bitmap and then
     * stores the generated texture name here.
     */
    public int bitmapTexture = -1;
    /**
     * Kept only when both dimensions are positive; otherwise it stays null, and neither the define
     * nor the upload happens.
     */
    private Bitmap bitmap = null;
    private int texture1Location;
    /**
     * One entry per grid cell, filled on every draw and sent to vTextureCoordx and vTextureCoordy.
     */
    private float[] texCoordX = new float[9];
    private float[] texCoordY = new float[9];
    private int texCoordXLocation;
    private int texCoordYLocation;
    public static float[] spareMatrix = new float[16];
    /**
     * Static, so all instances write into these same arrays during draw.
     */
    public static float[] transformMatrix = new float[16];
    public static float[] offsetVector = new float[3];
    public static float[] scaleVector = new float[2];
    /**
     * Both tables hold 28 entries; draw sends only the first 10 of the chosen table to pipe1_view.
     */
    public static int[] pipeViewsA;
    public static int[] pipeViewsB;
    /**
     * Starts true, which selects pipeViewsB; being static, it affects every instance at once.
     */
    public static boolean useAltPipe;

    static {
        pipeViewsA = new int[]{3, 1, 2, 3, 4, 5, 6, 7, 5, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
        pipeViewsB = new int[]{0, 0, 1, 3, 3, 4, 6, 6, 3, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
        useAltPipe = true;
    }

    public WeaveRenderer(Bitmap ldcBitmap) {
        if (ldcBitmap != null && ldcBitmap.getHeight() > 0 && ldcBitmap.getWidth() > 0) {
            this.bitmap = ldcBitmap;
        }

        String vertexSource = PluginDataCache.getInstance().loadVideoResource("WeaveNine3D", "v_");
        String fragmentSource = PluginDataCache.getInstance().loadVideoResource("WeaveNine3D", "f_");

        // The v2 resources replace the defaults only when the static VideoSurfaceView.useGridv2
        // flag is set at construction time.
        if (VideoSurfaceView.useGridv2) {
            vertexSource = PluginDataCache.getInstance().loadVideoResource("WeaveNine3Dv2", "v_");
            fragmentSource = PluginDataCache.getInstance().loadVideoResource("WeaveNine3Dv2", "f_");
        }

        if (this.bitmap != null) {
            // The define goes before the loaded text, so the fragment shader compiles its bitmap
            // branch.
            fragmentSource = "#define LDC_BMP 1\r\n" + fragmentSource;
        }

        this.programId = GLUtils2.createProgram(vertexSource, fragmentSource);
        Log.d("WeaveNine3D", "The program: " + this.programId);
        // An id of 0 means program creation failed. Then only a pending GL error is checked, and
        // no locations are looked up.
        if (this.programId == 0) {
            checkGlError("glUseProgram");
        } else {
            this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
            this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
            this.mvpLocation = this.getUniformLocation("uMVPMatrix");
            this.stMatrixLocation = this.getUniformLocation("uSTMatrix");
            this.viewPointLocation = this.getUniformLocation("uViewPointMatrix");
            this.filterWidthLocation = this.getUniformLocation("filterwidth");
            this.xtalkLocation = this.getUniformLocation("xtalk_val");
            this.disparityLocation = GLES20.glGetUniformLocation(this.programId, "uDisparity");
            this.viewDeltaLocation = this.getUniformLocation("uViewdelta");
            this.viewStepLocation = this.getUniformLocation("uViewstep");
            this.pipeViewLocation = GLES20.glGetUniformLocation(this.programId, "pipe1_view");
            this.textureLocation = GLES20.glGetUniformLocation(this.programId, "sTexture");
            this.texture1Location = GLES20.glGetUniformLocation(this.programId, "sTexture1");
            this.texCoordXLocation = GLES20.glGetUniformLocation(this.programId, "vTextureCoordx");
            this.texCoordYLocation = GLES20.glGetUniformLocation(this.programId, "vTextureCoordy");
        }
    }

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.programId, name);
    }

    public final void draw() {
        // Runs once per instance: after the upload bitmapTexture is non-negative, so later frames
        // skip this block.
        if (this.bitmap != null && this.bitmapTexture < 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            checkGlError("glGenTextures");
            this.bitmapTexture = textures[0];
            // 3553 is GL_TEXTURE_2D. Both wrap modes (10242, 10243) are set to clamp-to-edge
            // (33071), and both filters (10240, 10241) to linear (9729).
            GLES20.glBindTexture(3553, this.bitmapTexture);
            GLUtils.texImage2D(3553, 0, this.bitmap, 0);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10241, 9729);
            checkGlError("LDCTexture");
        }

        // Only the width, viewport[2], is used later, as the divisor for disparity.
        int[] viewport = mediaConfig.getDimensions();
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.programId);
        checkGlError("glUseProgram");
        // Unit 0 holds the external video texture (36197) and unit 1 the bitmap texture. Unit 1 is
        // bound only when the program declares sTexture1.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, surfaceTextureId);
        GLES20.glUniform1i(this.textureLocation, 0);
        if (this.texture1Location != -1) {
            GLES20.glActiveTexture(33985);
            GLES20.glBindTexture(3553, this.bitmapTexture);
            GLES20.glUniform1i(this.texture1Location, 1);
        }

        // Vertices are interleaved with a stride of 20 bytes, five floats: three for position and
        // two for the texture coordinate, which is why the buffer is moved to float 3 before the
        // second pointer.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        if (this.texCoordLocation != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, stMatrix, 0);

        // Map the corners of the 3x3 grid cells through the texture transform
        float[] coords = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
        // Cells run row by row from y=2/3 down to y=0, with x at 0, 1/3 and 2/3, so index 4 is the
        // corner (1/3, 1/3) of the centre cell.
        coords[0] = 0.0F;
        coords[1] = 0.6666667F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        // With w=0 the translation column of stMatrix drops out, so only its rotation and scale
        // apply. clone() is needed because multiplyMV must not write into its own input vector.
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[0] = coords[0];
        this.texCoordY[0] = coords[1];
        coords[0] = 0.33333334F;
        coords[1] = 0.6666667F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[1] = coords[0];
        this.texCoordY[1] = coords[1];
        coords[0] = 0.6666667F;
        coords[1] = 0.6666667F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[2] = coords[0];
        this.texCoordY[2] = coords[1];
        coords[0] = 0.0F;
        coords[1] = 0.33333334F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[3] = coords[0];
        this.texCoordY[3] = coords[1];
        coords[0] = 0.33333334F;
        coords[1] = 0.33333334F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[4] = coords[0];
        this.texCoordY[4] = coords[1];
        coords[0] = 0.6666667F;
        coords[1] = 0.33333334F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[5] = coords[0];
        this.texCoordY[5] = coords[1];
        coords[0] = 0.0F;
        coords[1] = 0.0F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[6] = coords[0];
        this.texCoordY[6] = coords[1];
        coords[0] = 0.33333334F;
        coords[1] = 0.0F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[7] = coords[0];
        this.texCoordY[7] = coords[1];
        coords[0] = 0.6666667F;
        coords[1] = 0.0F;
        coords[2] = 0.0F;
        coords[3] = 0.0F;
        Matrix.multiplyMV(coords, 0, stMatrix, 0, coords.clone(), 0);
        this.texCoordX[8] = coords[0];
        this.texCoordY[8] = coords[1];
        GLES20.glUniform1fv(this.texCoordXLocation, 9, this.texCoordX, 0);
        GLES20.glUniform1fv(this.texCoordYLocation, 9, this.texCoordY, 0);
        int[] currentViewport = new int[4];
        // 2978 is GL_VIEWPORT, so the result depends on whatever viewport the caller set before
        // draw.
        GLES20.glGetIntegerv(2978, currentViewport, 0);
        int[] viewOrigin = mediaConfig.getVideoSize();
        int screenWidth = mediaConfig.getScreenWidth();
        int screenHeight = mediaConfig.getScreenHeight();
        currentViewport[0] += viewOrigin[0];
        // The GL origin is shifted into screen space. For example, screenHeight 2400,
        // getVideoSize()[1] 1000 and getViewY 200 add 1200 to y.
        currentViewport[1] += screenHeight - viewOrigin[1] - mediaConfig.getViewY();
        int rotation = mediaConfig.getRelayPort();
        int orientation;
        // Portrait screens always use case 1; in landscape the getRelayPort value selects the
        // case.
        if (screenWidth < screenHeight) {
            orientation = 1;
        } else {
            orientation = rotation;
        }

        Matrix.setIdentityM(transformMatrix, 0);
        // Maps [-1,1] onto the viewport rectangle: x becomes x0 + (x+1)*w/2, so for a viewport at
        // 0 with width 1080, -1 maps to 0 and 1 maps to 1080.
        if (orientation == 0) {
            Matrix.translateM(transformMatrix, 0, currentViewport[0], currentViewport[1], 0.0F);
            Matrix.scaleM(transformMatrix, 0, (float) currentViewport[2] / 2.0F, (float) currentViewport[3] / 2.0F, 1.0F);
            Matrix.translateM(transformMatrix, 0, 1.0F, 1.0F, 0.0F);
        } else if (orientation == 2) {
            Matrix.translateM(transformMatrix, 0, currentViewport[0], currentViewport[1], 0.0F);
            Matrix.scaleM(transformMatrix, 0, (float) currentViewport[2] / 2.0F, (float) currentViewport[3] / 2.0F, 1.0F);
            Matrix.translateM(transformMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(transformMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        } else if (orientation == 1) {
            Matrix.translateM(transformMatrix, 0, (float) (screenHeight - currentViewport[1] - currentViewport[3]), (float) currentViewport[0], 0.0F);
            Matrix.scaleM(transformMatrix, 0, (float) currentViewport[3] / 2.0F, (float) currentViewport[2] / 2.0F, 1.0F);
            Matrix.translateM(transformMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(transformMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        } else {
            Matrix.translateM(transformMatrix, 0, (float) (screenHeight - currentViewport[1] - currentViewport[3]), (float) currentViewport[0], 0.0F);
            Matrix.scaleM(transformMatrix, 0, (float) currentViewport[3] / 2.0F, (float) currentViewport[2] / 2.0F, 1.0F);
            Matrix.translateM(transformMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(transformMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
            Matrix.rotateM(transformMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        }

        GLES20.glUniformMatrix4fv(this.viewPointLocation, 1, false, transformMatrix, 0);
        scaleVector[1] = 0.0F;
        scaleVector[0] = 0.0F;
        // Example: pitch 14 and slant 0.5 give a step of (6, 1).
        scaleVector[0] = 84.0F / portraitInfo.pitch;
        scaleVector[1] = portraitInfo.slant * 28.0F / portraitInfo.pitch;
        GLES20.glUniform2fv(this.viewStepLocation, 1, scaleVector, 0);
        offsetVector[2] = 0.0F;
        offsetVector[1] = 0.0F;
        offsetVector[0] = 0.0F;
        // Example: centerX 1, centerY 0, slant 0.5, pitch 14, centerView 2 and getFrameRate 0 give
        // (-3)*28/14 + 2 = -4.
        float baseOffset = (-portraitInfo.centerX * 3.0F - portraitInfo.centerY * portraitInfo.slant) * 28.0F / portraitInfo.pitch
                + portraitInfo.centerView + mediaConfig.getFrameRate();
        // Each position component is divided by 3 and scaled by the y step when getDisplayIndex is
        // 0, or by the x step otherwise. With position[0]=6, a step of 1 and baseOffset -4, this
        // gives 2 - 4 = -2.
        if (mediaConfig.getDisplayIndex() == 0) {
            offsetVector[0] = mediaConfig.getPosition()[0] / 3.0F * scaleVector[1] + baseOffset;
            offsetVector[1] = mediaConfig.getPosition()[1] / 3.0F * scaleVector[1] + baseOffset;
            offsetVector[2] = mediaConfig.getPosition()[2] / 3.0F * scaleVector[1] + baseOffset;
        } else {
            offsetVector[0] = mediaConfig.getPosition()[0] / 3.0F * scaleVector[0] + baseOffset;
            offsetVector[1] = mediaConfig.getPosition()[1] / 3.0F * scaleVector[0] + baseOffset;
            offsetVector[2] = mediaConfig.getPosition()[2] / 3.0F * scaleVector[0] + baseOffset;
        }

        GLES20.glUniform3fv(this.viewDeltaLocation, 1, offsetVector, 0);
        // Disparity is sent as a fraction of the mediaConfig viewport width, not the GL viewport
        // read below. A zero width skips the upload, so the uniform keeps its previous value.
        if (this.disparityLocation != -1 && viewport[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            GLES20.glUniform1f(this.disparityLocation, (float) mediaConfig.getSpeed() / viewport[2]);
        }

        // GL returns -1 for a uniform that the linked shader does not expose, so these constants
        // are sent only when the uniform is present.
        if (this.filterWidthLocation != -1) {
            GLES20.glUniform1f(this.filterWidthLocation, 0.2F);
        }

        if (this.xtalkLocation != -1) {
            GLES20.glUniform1f(this.xtalkLocation, 20.0F);
        }

        int[] pipeViews;
        if (useAltPipe) {
            pipeViews = pipeViewsB;
        } else {
            pipeViews = pipeViewsA;
        }

        // The count is 10, so only the first 10 of the 28 table entries reach the shader.
        GLES20.glUniform1iv(this.pipeViewLocation, 10, pipeViews, 0);
        // Mode 5 with 4 vertices draws the whole quad as one triangle strip.
        GLES20.glDrawArrays(5, 0, 4);
        checkGlError("glDrawArrays");
    }
}
