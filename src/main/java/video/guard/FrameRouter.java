/*
 * Picks, for each frame, which weave or filter renderer draws the scene, based on the configured
 * mode, the source type, the weave's pixel layout and whether the LDC pass is active. initRenderer
 * builds every renderer and loads the optional ldc.bmp, so it must run before drawScene, whose
 * renderer fields are null until then. drawScene first gates on pause and on source-type changes,
 * then dispatches: mode 1 goes to 2D filters, modes 2 and 3 (or any frame with LDC active) go to
 * 3D weave renderers plus optional post passes, and mode 6 goes to the VR renderer.
 */
package video.guard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldavex.sdk.common.TypeUtils;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.consts.SourceType;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public final class FrameRouter extends RendererBase {
    /**
     * Source type accepted for drawing; null until the first unpaused frame records it, and
     * replaced only after a change has been waited out in drawScene.
     */
    SourceType sourceType = null;
    /**
     * Frames skipped since a visible source-type change; reset to 0 only when the new type is
     * adopted.
     */
    int discardCount = 0;
    private WeaveRenderer sk9Renderer;
    private WeaveOledRenderer oledRenderer;
    private OledWeaveRenderer oledPost;

    private WeaveNineOledRenderer sk9OledRenderer;

    private InterlaceRenderDelegate unifiedRenderer;
    private Weave2DRenderer postRenderer;
    private Weave2DFilter defaultRenderer;
    private Weave2DOesFilter vr180Helper;
    private Weave2DSmoothFilter vr180Post;

    private WeaveSbs2dzRenderer sbsRenderer;

    private Weave3DRenderer lcdRenderer;
    private Weave3DRenderer2 lcdPost;

    private RgbwWeaveRenderer rgbwRenderer;
    private WeaveRgbw3DRenderer rgbwPost;

    /**
     * Decoded in initRenderer and handed only to sk9Renderer; null when the file cannot be
     * decoded.
     */
    private Bitmap ldcBitmap = null;

    private WeaveVRRenderer stateRenderer;
    private VR180Renderer vr180Renderer;

    @Override
    public final void drawScene() {
        // type and discardFlag are two reads of the same getter; the gate compares discardFlag,
        // the dispatch uses type.
        SourceType type = this.config.getSourceType();
        int dataType = this.config.getMode();
        SourceType discardFlag = this.config.getSourceType();
        if (this.config.isPaused()) {
            WZLog.e("___peldavex___", "frame discard force");
        } else {
            if (this.sourceType == null) {
                this.sourceType = discardFlag;
            } else if (this.config.isVisible() && this.sourceType != discardFlag) {
                // While visible, a changed source type drops frames: with discardCount 0 through
                // 39 the method returns early, and the 41st mismatched frame adopts the new type,
                // clears the visible flag and resets the counter.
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
            // LDC counts as active only when not busy, enabled and with a nonzero mode; when
            // active it forces the 3D branch even in mode 1.
            boolean isLdcEnable = this.config.isBusy() ? false : this.config.isLdcEnabled() && this.config.getLdcMode() != 0;
            if (dataType == 1 && !isLdcEnable) {
                // Busy mode-1 frames draw the unified interlace pass, then vr180Helper, and return
                // before any other pass.
                if (this.config.isBusy()) {
                    this.unifiedRenderer.draw();
                    this.vr180Helper.draw();
                    return;
                }
                else if (type == SourceType.SRC_TYPE_VR180) {
                    this.vr180Renderer.draw();
                    this.vr180Helper.draw();
                } else {
                    this.defaultRenderer.draw();
                }
            } else if (dataType == 2 || dataType == 3 || isLdcEnable) {
                if (type == SourceType.SRC_TYPE_SK9) {
                    // The static VideoSurfaceView.useOLED flag picks the OLED or standard SK9
                    // weave.
                    if (VideoSurfaceView.useOLED) {
                        this.sk9OledRenderer.draw();
                    } else {
                        this.sk9Renderer.draw();
                    }
                } else if (type != SourceType.SRC_TYPE_SBS_2DZ && type != SourceType.SRC_TYPE_SBS_FULL_2DZ) {
                    // Each pixel layout follows one pattern: VR180 draws vr180Renderer then the
                    // layout's post pass, a non-busy frame draws only the layout's own renderer
                    // (the break skips the post pass), and a busy frame draws unifiedRenderer then
                    // the post pass. Other layouts draw nothing here.
                    switch(TypeUtils.getPixelType(this.config.getWeave())) {
                        case PT_LCD:
                            // Interlace Render
                            if (type == SourceType.SRC_TYPE_VR180) {
                                this.vr180Renderer.draw();
                            } else {
                                if (!this.config.isBusy()) {
                                    this.lcdRenderer.draw();
                                    break;
                                }
                                this.unifiedRenderer.draw();
                            }

                            this.lcdPost.draw();
                            break;
                        case PT_OLED:
                            if (type == SourceType.SRC_TYPE_VR180) {
                                this.vr180Renderer.draw();
                            } else {
                                if (!this.config.isBusy()) {
                                    this.oledRenderer.draw();
                                    break;
                                }
                                this.unifiedRenderer.draw();
                            }

                            this.oledPost.draw();
                            break;
                        case PT_RGBW:
                            if (type == SourceType.SRC_TYPE_VR180) {
                                this.vr180Renderer.draw();
                            } else {
                                if (!this.config.isBusy()) {
                                    this.rgbwRenderer.draw();
                                    break;
                                }
                                this.unifiedRenderer.draw();
                            }

                            this.rgbwPost.draw();
                        // PT_RGBW has no break and falls into default, which only breaks.
                        default:
                            break;
                    }
                } else {
                    this.sbsRenderer.draw();
                }

                // The LDC pass runs after the weave: VR180 redraws vr180Renderer and then
                // vr180Post, other types use postRenderer; a further render is then requested when
                // glSurfaceView is set.
                if (isLdcEnable) {
                    if (type == SourceType.SRC_TYPE_VR180) {
                        this.vr180Renderer.draw();
                        this.vr180Post.draw();
                    } else {
                        this.postRenderer.draw();
                    }

                    if (this.glSurfaceView != null) {
                        this.glSurfaceView.requestRender();
                    }
                }
            } else if (dataType == 6) {
                this.stateRenderer.draw();
            }

        }
    }

    @Override
    public final void initRenderer() {
        // Reads K3DX/config/ldc.bmp under external storage; BitmapFactory.decodeFile yields null
        // if the file is missing or undecodable.
        this.ldcBitmap = BitmapFactory.decodeFile((new File(Environment.getExternalStorageDirectory(), "K3DX" + File.separator + "config" + File.separator + "ldc.bmp")).getAbsolutePath());
        this.defaultRenderer = new Weave2DFilter();
        this.vr180Helper = new Weave2DOesFilter();
        this.vr180Post = new Weave2DSmoothFilter();
        this.postRenderer = new Weave2DRenderer();

        this.lcdRenderer = new Weave3DRenderer();
        this.lcdPost = new Weave3DRenderer2();

        this.stateRenderer = new WeaveVRRenderer();

        this.sk9Renderer = new WeaveRenderer(this.ldcBitmap);
        this.oledRenderer = new WeaveOledRenderer();
        this.oledPost = new OledWeaveRenderer();
        this.sk9OledRenderer = new WeaveNineOledRenderer();

        this.sbsRenderer = new WeaveSbs2dzRenderer();
        this.unifiedRenderer = new InterlaceRenderDelegate();
        this.vr180Renderer = new VR180Renderer();

        this.rgbwRenderer = new RgbwWeaveRenderer();
        this.rgbwPost = new WeaveRgbw3DRenderer();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }
}
