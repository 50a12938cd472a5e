/*
 * Draws each video frame for the default weave types by choosing among eight sub-renderers that
 * initRenderer builds. drawScene first clears the frame. While the config is visible, it then
 * holds back a change of source type for 40 frames. Finally it dispatches on the config's mode and
 * the current source type, drawing one sub-renderer or a pair. initRenderer must run before
 * drawScene, since every sub-renderer field starts null.
 */
package video.guard;

import android.opengl.GLES20;

import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.consts.SourceType;

public final class PlainInterlaceRenderer extends RendererBase {
    private Weave2DFilter mainRenderer;
    private Weave2DOesFilter secondaryRenderer;
    private WeaveV3DRenderer slantRenderer;
    private WeaveV3DRenderer2 slantSecondaryRenderer;
    private WeaveVRRenderer singleRenderer;
    private WeaveRenderer2 dualRenderer;
    private InterlaceRenderDelegate interlaceRenderer;
    private VR180Renderer vr180Renderer;
    SourceType sourceType = null;
    int frameCounter = 0;
    int pendingCount = 0;

    public PlainInterlaceRenderer() {
    }

    @Override
    public final void drawScene() {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(16640);
        // When locked, the viewport is shrunk to zero area after the clear, so this frame's draws
        // cover no pixels.
        if (this.config.isLocked()) {
            GLES20.glViewport(0, 0, 0, 0);
        }

        SourceType sourceType = this.config.getSourceType();
        WZLog.d("RendererInterlance", "print debug now:" + sourceType + " last:" + this.sourceType + " changed:" + this.config.isVisible() + " " + (this.sourceType != sourceType) + " count:" + this.frameCounter);
        // A paused config leaves the frame as the black clear above.
        if (this.config.isPaused()) {
            WZLog.d("___peldavex___", "frame discard force");
        } else {
            // The first frame adopts its type without delay. When the config is not visible, a
            // changed type is drawn at once, though the stored type keeps its old value.
            if (this.sourceType == null) {
                this.sourceType = sourceType;
            } else if (this.config.isVisible() && this.sourceType != sourceType) {
                // Skip up to 40 frames after the source type changes
                if (this.frameCounter < 40) {
                    WZLog.e("___peldavex___", "frame discard3");
                    ++this.frameCounter;
                    return;
                }

                // After 40 skipped frames the new type is accepted. If the type reverts before
                // that, frameCounter is reset.
                this.sourceType = sourceType;
                // Clearing the visible flag stops the next change from being held back until
                // something sets the flag again.
                this.config.setVisible(false);
                this.frameCounter = 0;
            } else if (this.sourceType == sourceType) {
                this.frameCounter = 0;
            }

            // Mode 1 uses the 2D filters, modes 2 and 3 the slanted ones, and mode 6 the VR
            // renderer; any other mode draws nothing after the clear. Example: mode 2 with a busy
            // config and a source that is neither VR180 nor 2DZ draws the interlace delegate, then
            // the secondary slant renderer.
            int mode = this.getMode();
            if (mode != 1) {
                if (mode != 2 && mode != 3) {
                    if (mode == 6) {
                        this.singleRenderer.draw();
                    }

                } else if (sourceType != SourceType.SRC_TYPE_SBS_2DZ && sourceType != SourceType.SRC_TYPE_SBS_FULL_2DZ) {
                    if (sourceType == SourceType.SRC_TYPE_VR180) {
                        this.vr180Renderer.draw();
                        this.slantSecondaryRenderer.draw();
                    } else if (this.config.isBusy()) {
                        this.interlaceRenderer.draw();
                        this.slantSecondaryRenderer.draw();
                    } else {
                        this.slantRenderer.draw();
                    }

                } else {
                    this.dualRenderer.draw();
                }
            } else {
                // In mode 1 the busy check comes before the VR180 check, the reverse of the order
                // used for modes 2 and 3.
                if (this.config.isBusy()) {
                    this.interlaceRenderer.draw();
                    this.secondaryRenderer.draw();
                } else if (sourceType == SourceType.SRC_TYPE_VR180) {
                    this.vr180Renderer.draw();
                    this.secondaryRenderer.draw();
                } else {
                    this.mainRenderer.draw();
                }

            }
        }
    }

    @Override
    public final void initRenderer() {
        // Runs from onSurfaceCreated, so each sub-renderer is built while the GL context is
        // current.
        this.mainRenderer = new Weave2DFilter();
        this.secondaryRenderer = new Weave2DOesFilter();
        this.slantRenderer = new WeaveV3DRenderer();
        this.slantSecondaryRenderer = new WeaveV3DRenderer2();
        this.singleRenderer = new WeaveVRRenderer();
        this.dualRenderer = new WeaveRenderer2();
        this.interlaceRenderer = new InterlaceRenderDelegate();
        this.vr180Renderer = new VR180Renderer();
        WZLog.d("Init_3d", "start1:" + System.currentTimeMillis());
        WZLog.d("Init_3d", "start2:" + System.currentTimeMillis());
    }
}
