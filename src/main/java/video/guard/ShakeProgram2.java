/*
 * Builds a GL program from two shader sources on the first draw and renders a four-vertex quad
 * with it, with texture units 0 and 1 and uniforms taken from the viewport array. draw2 creates
 * the program only while programHandle is still -1, then sets the uniforms, points the position
 * attribute at the passed buffer and draws. uPortrait comes from the static layoutMode in the base
 * class, so every instance sends the same orientation value.
 */
package video.guard;

import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.FloatBuffer;

/**
 * Draws a quad sampling two textures with the shake shaders. The vertex source goes through
 * projector.decode, while the fragment source is used as read.
 */
public final class ShakeProgram2 extends BaseShaderProgram {


    public ShakeProgram2() {
    }

    public ShakeProgram2(byte b) {
    }

    @Override
    protected final void initProgram() {
        String vs = viewState.readResourceText("shake.sh");
        // createProgram returns 0 on failure, and the check below turns that into an exception so
        // no draw runs with a dead handle.
        this.programHandle = GLUtils2.createProgram(projector.decode(vs), viewState.readResourceLines("shake.frag"));
        Log.d("", "code_created2 :" + this.programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        // Each location is looked up by name once per program. A name the shader does not declare
        // gives -1, and OpenGL ES silently ignores glUniform calls on location -1.
        this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "sTexture");
        this.texture2Location = GLES20.glGetUniformLocation(this.programHandle, "sTexture2");
        this.widthLocation = GLES20.glGetUniformLocation(this.programHandle, "width");
        this.heightLocation = GLES20.glGetUniformLocation(this.programHandle, "height");
        this.offsetLocation = GLES20.glGetUniformLocation(this.programHandle, "offset");
        this.viewportLocation = GLES20.glGetUniformLocation(this.programHandle, "uViewport");
        this.portraitLocation = GLES20.glGetUniformLocation(this.programHandle, "uPortrait");
        this.screenWidthLocation = GLES20.glGetUniformLocation(this.programHandle, "uScreenWidth");
        super.initProgram();
    }

    private int portraitLocation;
    private int viewportLocation;
    private int widthLocation;
    private int heightLocation;
    private int offsetLocation;
    private int screenWidthLocation;

    @Override
    public final void draw2(FloatBuffer fb, int[] aIntegerParams, float[] viewport) {
        // aIntegerParams needs at least three entries, and only index 2, the screen width, is read
        // here.
        int screenWidth = aIntegerParams[2];
        if (this.programHandle == -1) {
            initProgram();
        }
        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform1i(this.texture2Location, 1);
        GLES20.glUniform1f(this.portraitLocation, (float) BaseShaderProgram.layoutMode);
        GLES20.glUniform1f(this.screenWidthLocation, (float) screenWidth);
        // viewport needs at least seven floats. Indices 0-3 go to uViewport as a vec4, 2 and 3
        // also feed width and height, 4 is the alpha, and 5-6 form the offset.
        GLES20.glUniform4fv(this.viewportLocation, 1, viewport, 0);
        GLES20.glUniform1f(this.widthLocation, viewport[2]);
        GLES20.glUniform1f(this.heightLocation, viewport[3]);
        GLES20.glUniform2f(this.offsetLocation, viewport[5], viewport[6]);
        setAlpha(new float[]{viewport[4]});
        Log.d("tag", "debug_sb mOrientation uPortrait=" + BaseShaderProgram.layoutMode + ",handle=" + this.portraitLocation);
        fb.position(0);
        // 5126 is GL_FLOAT, so each vertex holds three floats with a 12-byte stride. Mode 5
        // (GL_TRIANGLE_STRIP) over four vertices covers one quad.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 12, fb);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        // glFinish blocks until the GPU has completed the draw before draw2 returns.
        GLES20.glFinish();
    }
}
