/*
 * Reduced frame dispatcher: after a pause check and a 40-frame hold on source-type changes, it
 * sends mode 1 to a 2D filter, modes 2 and 3 to an LCD 3D weave or, for the two SBS 2DZ source
 * types, a side-by-side renderer, and mode 6 to the VR renderer. initRenderer must run first,
 * since drawScene dereferences the renderers it creates.
 */
package video.guard;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.consts.SourceType;

import javax.microedition.khronos.opengles.GL10;

public final class FrameRouterLite extends RendererBase {
    SourceType sourceType = null;
    int discardCount = 0;

    private Weave2DFilter defaultRenderer;
    private WeaveSunelanRenderer sbsRenderer;

    private Weave3DRenderer lcdRenderer;
    private WeaveVRRenderer stateRenderer;

    @Override
    public final void drawScene() {
        SourceType type = this.config.getSourceType();
        int dataType = this.config.getMode();
        SourceType discardFlag = this.config.getSourceType();
        if (this.config.isPaused()) {
            WZLog.e("___peldavex___", "frame discard force");
        } else {
            if (this.sourceType == null) {
                this.sourceType = discardFlag;
            } else if (this.config.isVisible() && this.sourceType != discardFlag) {
                // Up to 40 frames are dropped after a visible source-type change before the new
                // type is adopted and the visible flag cleared.
                if (discardCount < 40) {
                    WZLog.d("___peldavex___", "frame discard2");
                    ++discardCount;
                    return;
                }

                this.sourceType = discardFlag;
                this.config.setVisible(false);
                discardCount = 0;
            }

            WZLog.d("___peldavex___", "frame type:" + type + " " + dataType);
            if (dataType == 1) {
                this.defaultRenderer.draw();
            } else if (dataType == 2 || dataType == 3) {
                if (type != SourceType.SRC_TYPE_SBS_2DZ && type != SourceType.SRC_TYPE_SBS_FULL_2DZ) {
                    this.lcdRenderer.draw();
                } else {
                    this.sbsRenderer.draw();
                }
            } else if (dataType == 6) {
                this.stateRenderer.draw();
            }

        }
    }

    @Override
    public final void initRenderer() {
        this.defaultRenderer = new Weave2DFilter();
        this.lcdRenderer = new Weave3DRenderer();
        this.stateRenderer = new WeaveVRRenderer();
        this.sbsRenderer = new WeaveSunelanRenderer();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }
}
