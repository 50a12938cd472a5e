package com.peldavex.sdk.video;

import static org.junit.Assert.assertEquals;

import com.peldavex.sdk.video.common.FilmParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.guard.PlayerConfig;

@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceViewTest {

    /**
     * Film params given as text reach the params the renderers weave with: numbers as they read,
     * a float param that is not a number as 0, while a film type that is not one leaves the type.
     */
    @Test
    public void filmParamsAreParsedIntoTheSceneParams() {
        VideoSurfaceView view = new VideoSurfaceView(RuntimeEnvironment.getApplication());
        view.setFilmParam(FilmParam.slant, "0.125");
        view.setFilmParam(FilmParam.pitch, "5.5");
        view.setFilmParam(FilmParam.pitch, "wide");
        view.setFilmParam(FilmParam.film_type, "3");
        view.setFilmParam(FilmParam.film_type, "slant");
        view.setFilmParam(FilmParam.CameraX, "-1.5");

        SceneParams params = PlayerConfig.getInstance("wz_media", false).getFilmParams();
        assertEquals(0.125f, params.slant, 0f);
        assertEquals(0f, params.pitch, 0f);
        assertEquals(3, params.weaveMode);
        assertEquals(-1.5f, params.centerX, 0f);
    }
}
