package com.peldavex.sdk.image;

import android.content.Context;

import video.guard.BaseShaderProgram;
import video.guard.Weave2DProgram;
import video.guard.Weave3DShaderProgram;
import video.guard.WeaveNine3DProgram;
import video.guard.WeaveNineOLED3DProgram;
import video.guard.WeaveOLED3DShaderProgram;

/**
 * Image renderer for slanted and subpixel panels (film types 1, 3, 4, 101 and 103). Pages,
 * uploads and paging work as in ImageRenderer, but a ready page is woven by the slant programs:
 * the nine-view program for the 3x3 grid (type 2), the stereo weave for the other types, their
 * OLED versions for film types 3 and 103, and the flat 2D program while the page flag is 0. The
 * shake animation (type 9) keeps ImageRenderer's effect.
 */
public final class SlantImageRenderer extends ImageRenderer {
    private final Context context;
    private BaseShaderProgram flatProgram;
    private BaseShaderProgram nineProgram;
    private BaseShaderProgram weaveProgram;

    public SlantImageRenderer(final Context context, final ImageSurfaceView surfaceView, final ImageSurfaceView.DisplayParams renderState) {
        super(context, surfaceView, renderState);
        this.context = context;
    }

    /**
     * Programs are created on first use, on the GL thread. They take the layout type, the
     * disparity step (kind, 5 is neutral), the orientation and the bitmap size; alpha goes in the
     * fifth float.
     */
    @Override
    boolean drawWeave(final BitmapRenderer layer, final float alpha) {
        if (layer.type == 9) {
            return false;
        }
        final int flimType = ImageSurfaceView.getFlimType();
        final boolean oled = flimType == 3 || flimType == 103;
        final BaseShaderProgram program;
        if (layer.index == 0) {
            if (this.flatProgram == null) {
                this.flatProgram = new Weave2DProgram(this.context);
            }
            program = this.flatProgram;
        } else if (layer.type == 2) {
            if (this.nineProgram == null) {
                this.nineProgram = oled ? new WeaveNineOLED3DProgram(this.context) : new WeaveNine3DProgram(this.context);
            }
            program = this.nineProgram;
        } else {
            if (this.weaveProgram == null) {
                this.weaveProgram = oled ? new WeaveOLED3DShaderProgram(this.context) : new Weave3DShaderProgram(this.context);
            }
            program = this.weaveProgram;
        }
        final int[] params = { layer.type, layer.kind, this.orientation, layer.bitmapWidth, layer.bitmapHeight };
        final float[] values = { 0.0f, 0.0f, 0.0f, 0.0f, alpha };
        program.setOutputSize(this.screenLocation[0], this.screenLocation[1]);
        program.setInputSize(this.viewWidth, this.viewHeight);
        program.draw2(program.vertexBuffer, params, values);
        return true;
    }
}
