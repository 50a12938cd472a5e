package com.peldavex.weaving.param;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The device's 3D film and eye-camera parameters, read once from /etc/3d.properties. The keys are
 * film_type, slant, pitch, ctview and rgbmod for the film, and fov, nearH, farH, nearV, farV,
 * CameraX and CameraY for the camera. A missing file or key leaves the value 0, and film type 0
 * is not a slanted panel.
 */
public class FilmParamConstantUtils {
    private static final FilmParameter filmParameter = new FilmParameter();
    private static final EyeParameter eyeParameter = new EyeParameter();

    static {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("/etc/3d.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.d("FilmParam", "read 3d.properties error: " + e);
        }
        filmParameter.filmType = (int) number(properties, "film_type");
        filmParameter.slant = number(properties, "slant");
        filmParameter.pitch = number(properties, "pitch");
        filmParameter.ctview = number(properties, "ctview");
        filmParameter.rgbmod = number(properties, "rgbmod");
        eyeParameter.fov = number(properties, "fov");
        eyeParameter.nearH = number(properties, "nearH");
        eyeParameter.farH = number(properties, "farH");
        eyeParameter.nearV = number(properties, "nearV");
        eyeParameter.farV = number(properties, "farV");
        eyeParameter.CameraX = number(properties, "CameraX");
        eyeParameter.CameraY = number(properties, "CameraY");
    }

    public static FilmParameter getFilmParameter() {
        return filmParameter;
    }

    public static EyeParameter getEyeParameter() {
        return eyeParameter;
    }

    private static float number(Properties properties, String key) {
        try {
            return Float.parseFloat(properties.getProperty(key, "0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The panel's film: its weave type code (as TypeUtils reads it), slant, pitch, centre view and
     * RGB mode.
     */
    public static class FilmParameter {
        public int filmType;
        public float slant;
        public float pitch;
        public float ctview;
        public float rgbmod;
    }

    /**
     * The eye-tracking camera: field of view, near and far distances in landscape (H) and portrait
     * (V), and its position.
     */
    public static class EyeParameter {
        public float fov;
        public float nearH;
        public float farH;
        public float nearV;
        public float farV;
        public float CameraX;
        public float CameraY;
    }
}
