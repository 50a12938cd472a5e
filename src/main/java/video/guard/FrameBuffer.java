package video.guard;

import android.opengl.GLES20;

/**
 * An offscreen frame buffer with one RGBA colour texture. All calls need a current GL context on
 * the calling thread.
 */
public final class FrameBuffer {
    private int frameBufferId = -1;
    private int textureId = -1;
    private int width = 0;
    private int height = 0;

    /**
     * Makes this frame buffer the render target with a width x height colour texture, creating
     * it on first use and reallocating the texture when the size changes. The viewport is set to
     * the whole texture.
     */
    public final void bind(int width, int height) {
        if (this.frameBufferId == -1) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            this.frameBufferId = ids[0];
            GLES20.glGenTextures(1, ids, 0);
            this.textureId = ids[0];
        }
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, this.textureId, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferId);
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * The colour texture that draws go to while bound; -1 before the first bind.
     */
    public final int getTextureId() {
        return this.textureId;
    }

    /**
     * Makes the window the render target again. The caller restores its own viewport.
     */
    public final void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
