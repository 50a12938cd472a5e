package com.peldavex.sdk.video.common;

public enum FilmParam {
    film_type, rgbmod, slant, pitch, ctview, vod, CameraX, CameraY
}
