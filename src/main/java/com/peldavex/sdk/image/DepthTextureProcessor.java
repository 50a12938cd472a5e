package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads a page's second bitmap (a depth map or second view) into a texture on the GL thread.
 */
final class DepthTextureProcessor {

    /**
     * Fills texture[0] from the bitmap, with linear filtering and clamp-to-edge wrapping. A
     * texture[0] of -1 gets a new texture name, which is written back into the array.
     */
    final void postProcess(int[] texture, Bitmap bitmap) {
        if (texture[0] == -1) {
            GLES20.glGenTextures(1, texture, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }
}
