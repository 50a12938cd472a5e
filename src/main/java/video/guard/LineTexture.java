/*
 * Builds a 2×2 texture holding a one-pixel white line on a transparent background and binds it to
 * texture unit 2, where the shader programs point their sLookup sampler. The line's direction
 * follows BaseShaderProgram.layoutMode. bind() compares the mode captured at the last build with
 * the current static value and redraws into the same texture object when they differ. The
 * constructors and bind() both issue GL calls, so they need a current GL context.
 */
package video.guard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class LineTexture {

    int textureId = -1;
    int mode = -1;
    /**
     * When false, the line stays vertical even after a layout change triggers a redraw in bind().
     */
    boolean autoUpdate = true;

    public LineTexture () {
        mode = BaseShaderProgram.layoutMode;
        createTexture();
    }

    // Always draws the vertical line, whatever the layout mode
    public LineTexture (byte fixedLine) {
        mode = BaseShaderProgram.layoutMode;
        autoUpdate = false;
        createTexture();
    }

    public final void bind () {
        if(mode != BaseShaderProgram.layoutMode){
            mode = BaseShaderProgram.layoutMode;
            createTexture();
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    /**
     * By default the line runs from (0,0) to (0,2) down the left column. In mode 1 (side-by-side)
     * with autoUpdate, it runs from (0,1) to (2,1) across a full row, since height / 2 is the
     * integer 1.
     */
    private void createTexture(){
        int width = 2;
        int height = 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint raintPaint = new Paint();
        bitmap.eraseColor(Color.argb(0, 0, 0, 0)); //清空画布
        raintPaint.setColor(0xffffffff);

        float startY = 0;
        float endX = 0;
        float endY = height;

        if(autoUpdate){
            if(mode == 1){
                startY = height / 2;
                endX = width ;
                endY = height / 2;
            }
        }

        raintPaint.setStrokeWidth(1f);
        canvas.drawLine(0f, startY, endX, endY, raintPaint);

        // The texture name is generated once and reused on every rebuild, so a layout change never
        // leaks a new texture.
        if(textureId == -1){
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Nearest filtering keeps the line's texels sharp, and REPEAT tiles the 2×2 pattern across
        // any texture coordinate range.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_REPEAT);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLUtils.getInternalFormat(bitmap), bitmap, GLUtils.getType(bitmap), 0);
    }
}
