package video.guard;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.peldavex.sdk.video.GLUtils2;

/**
 * First pass of the unified render, used while camera distortion correction is on (isBusy). It
 * copies the external surface texture into an offscreen texture, corrects it with the camera
 * coefficients and publishes the result as textureId for the pass that follows.
 */
public final class InterlaceRenderDelegate extends BaseGlRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private int program;
    private int positionHandle;
    private int textureCoordHandle;
    private FrameBuffer frameBuffer = new FrameBuffer();
    private AntiDistortionRenderer corrector = new AntiDistortionRenderer();

    public InterlaceRenderDelegate() {
        this.program = GLUtils2.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionHandle = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.textureCoordHandle = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
    }

    /**
     * Works at the video size. The mesh is rebuilt while the coefficients are pending, and the
     * caller's viewport is left as it was.
     */
    @Override
    public final void draw() {
        int width = mediaConfig.getWidth();
        int height = mediaConfig.getHeight();
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        this.frameBuffer.bind(width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
        this.frameBuffer.unbind();
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        this.corrector.setTextureId(this.frameBuffer.getTextureId());
        this.corrector.render(width, height, mediaConfig.isPending(), mediaConfig.getCoefficientsA());
        mediaConfig.clearPending();
        textureId = this.corrector.getOutputTexture();
    }
}
