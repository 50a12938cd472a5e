/*
 * Draws two source textures through a two-sampler shader into an output texture half as wide as
 * the given width, using a framebuffer it owns. The constructor needs a current GL context; it
 * builds the quad buffer, creates the framebuffer and the program from sources loaded by name, and
 * caches attribute and uniform locations. Each resize call then allocates the output storage,
 * attaches it, sets the uniforms, draws, waits for GL, and restores the default framebuffer and
 * the previous viewport.
 */
package com.peldavex.sdk.image;

import android.opengl.GLES20;

import com.peldavex.sdk.video.GLUtils2;
import com.peldavex.sdk.video.consts.RotateAngle;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import video.guard.BaseShaderProgram;
import video.guard.KeyDecoder;
import video.guard.PluginDataCache;
import video.guard.ResourceReader;
import video.guard.StringDecoder;

final class TextureResizer {
    private int framebuffer = -1;
    private int program = -1;
    private int texture1 = -1;
    private int texture2 = -1;
    private int outputTexture = -1;
    int sTextureLocation = -1;
    int sTexture2Location = -1;
    int uSizeLocation = -1;
    int uStepXYLocation = -1;
    int aPositionLocation = -1;
    int uOffsetLocation = -1;
    int uFactorLocation = -1;
    protected ResourceReader shaderBuilder = new ResourceReader();
    StringDecoder programLoader = new KeyDecoder();
    private final float[] vertices = new float[]{-1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
    private FloatBuffer vertexBuffer = null;
    float offset = 128.0F;
    float factor = 0.0F;

    TextureResizer() {
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(this.vertices)).position(0);
        IntBuffer tmp = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, tmp);
        this.framebuffer = tmp.get(0);
        this.program = GLUtils2.createProgram(PluginDataCache.getInstance().loadCodeResource("RightTexture", "v_"), PluginDataCache.getInstance().loadCodeResource("RightTexture", "f_"));
        this.aPositionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.sTextureLocation = GLES20.glGetUniformLocation(this.program, "sTexture");
        this.sTexture2Location = GLES20.glGetUniformLocation(this.program, "sTexture2");
        this.uSizeLocation = GLES20.glGetUniformLocation(this.program, "uSize");
        this.uStepXYLocation = GLES20.glGetUniformLocation(this.program, "uStepXY");
        this.uOffsetLocation = GLES20.glGetUniformLocation(this.program, "uOffset");
        this.uFactorLocation = GLES20.glGetUniformLocation(this.program, "uFactor");
        GLUtils2.checkGlError("initProgram");
    }

    /**
     * Only outputTextures[0] is used, so the array must have at least one element. The output is
     * width/2 by height; for example, 3840 by 1080 gives a 1920 by 1080 target.
     */
    final void resize(int[] outputTextures, int firstTexture, int secondTexture, int width, int height) {
        this.texture1 = firstTexture;
        this.texture2 = secondTexture;
        this.outputTexture = outputTextures[0];
        GLUtils2.checkGlError("resizeTex 1");
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.outputTexture);
        GLUtils2.checkGlError("resizeTex 2");
        int dstW = width / 2;
        // Integer division drops an odd pixel, so a width of 1921 gives 960. A result of 1285
        // (GL_OUT_OF_MEMORY) falls back to a 16 by 16 texture, and reading the error clears that
        // flag.
        GLES20.glTexImage2D(3553, 0, 6408, dstW, height, 0, 6408, 5121, (Buffer) null);
        int logErr = GLES20.glGetError();
        if (logErr == 1285) {
            GLES20.glTexImage2D(3553, 0, 6408, 16, 16, 0, 6408, 5121, (Buffer) null);
        }

        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLUtils2.checkGlError("resizeTex");
        GLES20.glBindFramebuffer(36160, this.framebuffer);
        GLUtils2.checkGlError("glBindFramebuffer");
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.outputTexture, 0);
        GLUtils2.checkGlError("glFramebufferTexture2D");
        int[] size = new int[]{0, 0, 0, 0};
        // Saves the viewport as x, y, width and height so it can be restored after drawing; its
        // width and height also feed uSize on rotated frames.
        GLES20.glGetIntegerv(2978, size, 0);
        GLES20.glViewport(0, 0, dstW, height);
        GLES20.glBindFramebuffer(36160, this.framebuffer);
        GLES20.glClear(16384);
        GLES20.glUseProgram(this.program);
        GLUtils2.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.texture1);
        GLES20.glUniform1i(this.sTextureLocation, 0);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.texture2);
        GLES20.glUniform1i(this.sTexture2Location, 1);
        // By default uSize is 1920 by the given height and uStepXY is (1, 0); the rotation branch
        // below may overwrite both.
        float[] fdata = new float[]{1920.0F, (float) height};
        GLES20.glUniform2fv(this.uSizeLocation, 1, fdata, 0);
        GLES20.glUniform1f(this.uOffsetLocation, this.offset);
        GLES20.glUniform1f(this.uFactorLocation, this.factor);
        GLES20.glUniform2f(this.uStepXYLocation, 1.0F, 0.0F);
        // The override applies only while the shared frame counter is below the rotation offset:
        // 90 gives step (0, 1), 270 gives (0, -1) and 180 gives (-1, 0), each with uSize set to
        // the saved viewport size. Any other rotation keeps the defaults.
        if (BaseShaderProgram.frameCounter < BaseShaderProgram.rotationOffset) {
            if (BaseShaderProgram.rotation == RotateAngle.RA_RIGHT_90) {
                GLES20.glUniform2f(this.uSizeLocation, (float) size[2], (float) size[3]);
                GLES20.glUniform2f(this.uStepXYLocation, 0.0F, 1.0F);
            } else if (BaseShaderProgram.rotation == RotateAngle.RA_RIGHT_270) {
                GLES20.glUniform2f(this.uSizeLocation, (float) size[2], (float) size[3]);
                GLES20.glUniform2f(this.uStepXYLocation, 0.0F, -1.0F);
            } else if (BaseShaderProgram.rotation == RotateAngle.RA_RIGHT_180) {
                GLES20.glUniform2f(this.uSizeLocation, (float) size[2], (float) size[3]);
                GLES20.glUniform2f(this.uStepXYLocation, -1.0F, 0.0F);
            }
        }

        ((Buffer) this.vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(this.aPositionLocation, 3, 5126, false, 12, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.aPositionLocation);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.aPositionLocation);
        // Blocks until the draw completes, so the output texture is filled before the method
        // returns.
        GLES20.glFinish();
        GLUtils2.checkGlError("glFinish");
        // Drawing returns to the default framebuffer with its entry viewport. The program and
        // texture bindings set here stay in place.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(size[0], size[1], size[2], size[3]);
        GLUtils2.checkGlError("draw");
    }
}
