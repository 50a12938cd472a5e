package video.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.video.VideoSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RendererBaseTest {

    /**
     * S1: the weave a video view is set up with picks the router its GL thread builds (slant,
     * RGBW and OLED slants: FrameRouter; subpixel interlace: FrameRouterLite; the rest:
     * PlainInterlaceRenderer), and the view's display mode and source type reach the config that
     * router draws by. An OLED slant also turns on the OLED weave.
     */
    @Test
    public void createRendererFollowsTheViewsWeaveModeAndSource() {
        VideoSurfaceView.useOLED = false;
        assertEquals("FrameRouter 2 SRC_TYPE_SBS_HALF", router(EWeave.SLANT, EDisplayMode.M_3D, ESourceType.SRC_TYPE_SBS_HALF));
        assertEquals("FrameRouter 1 SRC_TYPE_TB_HALF", router(EWeave.RGBW_SLANT_PLUG, EDisplayMode.M_2D, ESourceType.SRC_TYPE_TB_HALF));
        assertEquals("FrameRouterLite 6 SRC_TYPE_VR180", router(EWeave.INTERLANCE_SUBPIXEL, EDisplayMode.M_VR, ESourceType.SRC_TYPE_VR180));
        assertEquals("PlainInterlaceRenderer 2 SRC_TYPE_SK9", router(EWeave.OLED_INTERLANCE, EDisplayMode.M_3D, ESourceType.SRC_TYPE_SK9));
        assertFalse(VideoSurfaceView.useOLED);
        assertEquals("FrameRouter 2 SRC_TYPE_NORMAL", router(EWeave.OLED_SLANT, EDisplayMode.M_3D, ESourceType.SRC_TYPE_2D_Z));
        assertTrue(VideoSurfaceView.useOLED);
    }

    /** Sets up a view as its host does and describes the renderer its GL thread would create. */
    private static String router(EWeave weave, EDisplayMode mode, ESourceType source) {
        VideoSurfaceView view = new VideoSurfaceView(RuntimeEnvironment.getApplication());
        view.setBase(null, mode, weave);
        view.setSourceType(source);
        RendererBase renderer = RendererBase.createRenderer();
        return renderer.getClass().getSimpleName() + " " + renderer.config.getMode() + " " + renderer.config.getSourceType();
    }
}
