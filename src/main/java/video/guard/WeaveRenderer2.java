/*
 * Draws the external surface texture as one quad through the WeaveVSBS2DZ shader, placing it in
 * the video's region of the screen and giving the shader left and right half-frame transforms for
 * a side-by-side source. The program is compiled at field initialisation and the constructor looks
 * up its attributes and uniforms, so construction needs a current GL context. draw runs per frame
 * on the inherited vertexBuffer, surfaceTextureId, stMatrix and mediaConfig. The three static
 * arrays are shared by all instances and rewritten on each draw.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;

public final class WeaveRenderer2 extends BaseGlRenderer {
    LineTexture drawer = null;

    /**
     * Viewport placement matrix uploaded as uViewPointMatrix; uMVPMatrix gets the config's
     * rotation matrix instead.
     */
    public static float[] mvpMatrix = new float[16];
    public static float[] leftTexScale = new float[4];
    public static float[] rightTexScale = new float[4];
    private int program = GLUtils2.createProgram(PluginDataCache.getInstance().loadVideoResource("WeaveVSBS2DZ", "v_"), PluginDataCache.getInstance().loadVideoResource("WeaveVSBS2DZ", "f_"));
    private int positionLoc;
    private int texCoordLoc;
    private int mvpMatrixLoc;
    private int stMatrixLoc;
    private int viewPointMatrixLoc;
    private int disparityLoc;
    private int viewDeltaLoc;
    private int leftTexScaleLoc;
    private int rightTexScaleLoc;
    private int lookupLoc;
    private int viewPointWidthLoc;
    private int depthRangeStepLoc;
    private int offsetStepLoc;

    public WeaveRenderer2() {
        Log.d("WeaveVSBS2DZ", "The program: " + this.program);
        // A program id of 0 means creation failed; the lookups are skipped and every location
        // stays at its default 0.
        if (this.program == 0) {
            this.checkGlError("glUseProgram");
        } else {
            this.positionLoc = GLES20.glGetAttribLocation(this.program, "aPosition");
            this.texCoordLoc = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
            this.mvpMatrixLoc = this.uniformLocation("uMVPMatrix");
            this.stMatrixLoc = this.uniformLocation("uSTMatrix");
            this.viewPointMatrixLoc = this.uniformLocation("uViewPointMatrix");
            this.disparityLoc = GLES20.glGetUniformLocation(this.program, "uDisparity");
            this.viewDeltaLoc = this.uniformLocation("uViewdelta");
            this.leftTexScaleLoc = this.uniformLocation("uLeftTextureTransScale");
            this.rightTexScaleLoc = this.uniformLocation("uRightTextureTransScale");
            this.lookupLoc = GLES20.glGetUniformLocation(this.program, "sLookup");
            this.viewPointWidthLoc = GLES20.glGetUniformLocation(this.program, "uViewPointWidth");
            this.depthRangeStepLoc = GLES20.glGetUniformLocation(this.program, "uDepthRangStep");
            this.offsetStepLoc = GLES20.glGetUniformLocation(this.program, "uOffsetStepInOut");
        }
    }

    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.program, name);
    }

    public final void draw() {
        int[] screenSize = mediaConfig.getDimensions();
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.program);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, this.surfaceTextureId);
        // The lookup texture is created on the first draw and only bound on later ones; sLookup
        // samples texture unit 2.
        if (drawer == null) {
            drawer = new LineTexture();
        } else {
            drawer.bind();
        }
        GLES20.glUniform1i(this.lookupLoc, 2);
        // vertexBuffer holds interleaved vertices of five floats (20 bytes): position at float
        // offset 0, then two texture coordinates at offset 3.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLoc, 3, 5126, false, 20, this.vertexBuffer);
        this.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        this.checkGlError("glEnableVertexAttribArray maPositionHandle");
        if (this.texCoordLoc != -1) {
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(this.texCoordLoc, 2, 5126, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.texCoordLoc);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(this.mvpMatrixLoc, 1, false, mediaConfig.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLoc, 1, false, stMatrix, 0);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(2978, viewport, 0);
        // Viewport width feeds uViewPointWidth and the depth step further down.
        float viewpointWidth = (float)viewport[2];
        GLES20.glUniform1f(this.viewPointWidthLoc, (float)viewport[2]);
        int[] topBottomSpace = mediaConfig.getVideoSize();
        int screenWidth = mediaConfig.getScreenWidth();
        int screenHeight = mediaConfig.getScreenHeight();
        // Moves the viewport origin into the video area: x gains videoSize[0], y gains
        // screenHeight - videoSize[1] - viewport height, e.g. screen height 1080, videoSize[1] 60
        // and height 960 give y + 60.
        viewport[0] += topBottomSpace[0];
        viewport[1] += screenHeight - topBottomSpace[1] - viewport[3];
        int rotation = mediaConfig.getRelayPort();
        // Portrait screens always use the rotated viewpoint mapping
        if (screenWidth < screenHeight) {
            rotation = 1;
        }

        // Rotation 0 or 2 builds T(x,y)·S(w/2,h/2)·T(1,1), so quad coordinate -1 lands on x and 1
        // on x+w (likewise for y). Other rotations first turn the quad 90 degrees about z, then
        // map it with width and height swapped and origin (screenHeight - y - height, x).
        if (rotation == 0 || rotation == 2) {
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.translateM(mvpMatrix, 0, viewport[0], viewport[1], 0.0F);
            Matrix.scaleM(mvpMatrix, 0, (float)viewport[2] / 2.0F, (float)viewport[3] / 2.0F, 1.0F);
            Matrix.translateM(mvpMatrix, 0, 1.0F, 1.0F, 0.0F);
        } else {
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.translateM(mvpMatrix, 0, (float)(screenHeight - viewport[1] - viewport[3]), (float)viewport[0], 0.0F);
            Matrix.scaleM(mvpMatrix, 0, (float)viewport[3] / 2.0F, (float)viewport[2] / 2.0F, 1.0F);
            Matrix.translateM(mvpMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(mvpMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        }
        GLES20.glUniformMatrix4fv(this.viewPointMatrixLoc, 1, false, mvpMatrix, 0);
        // These (0,0,1,1) defaults are overwritten further down before any upload.
        leftTexScale[1] = leftTexScale[0] = 0.0F;
        rightTexScale[1] = rightTexScale[0] = 0.0F;
        leftTexScale[3] = leftTexScale[2] = 1.0F;
        rightTexScale[3] = rightTexScale[2] = 1.0F;
        float disparity = 0.0F;
        // Disparity is speed divided by screenSize[2], e.g. 24 / 1920 = 0.0125; it stays 0 when
        // the uniform is absent or screenSize[2] is 0.
        if (this.disparityLoc != -1 && screenSize[2] != 0) {
            WZLog.d("Slant_draw", "disparity: " + mediaConfig.getSpeed());
            disparity = (float)mediaConfig.getSpeed() / (float)screenSize[2];
        }

        GLES20.glUniform1f(this.disparityLoc, disparity);
        mediaConfig.getSourceType();
        // Left half: x offset 0, scale 0.5; right half: x offset 0.5, scale 0.5.
        leftTexScale[0] = 0.0F;
        leftTexScale[1] = 0.0F;
        leftTexScale[2] = 0.5F;
        leftTexScale[3] = 1.0F;
        rightTexScale[0] = 0.5F;
        rightTexScale[1] = 0.0F;
        rightTexScale[2] = 0.5F;
        rightTexScale[3] = 1.0F;
        // Weave mode 2 passes the halves in order; any other mode swaps them.
        if (mediaConfig.getWeaveMode() == 2) {
            GLES20.glUniform4fv(this.leftTexScaleLoc, 1, leftTexScale, 0);
            GLES20.glUniform4fv(this.rightTexScaleLoc, 1, rightTexScale, 0);
        } else {
            GLES20.glUniform4fv(this.leftTexScaleLoc, 1, rightTexScale, 0);
            GLES20.glUniform4fv(this.rightTexScaleLoc, 1, leftTexScale, 0);
        }

        // The third component is half a viewport pixel, e.g. 0.5 / 1920 ≈ 0.00026.
        GLES20.glUniform3f(this.depthRangeStepLoc, 0.5F, 1.0F, 0.5F * (1.0F / viewpointWidth));
        GLES20.glUniform3f(this.offsetStepLoc, 0.5019608F, 0.029411765F, 0.029411765F);
        GLES20.glDrawArrays(5, 0, 4);
        this.checkGlError("glDrawArrays");
    }
}
