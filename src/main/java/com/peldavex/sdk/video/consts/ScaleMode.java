package com.peldavex.sdk.video.consts;

/**
 * Description:视频缩放方式
 */

public enum ScaleMode {



    /**
     * @brief Choose the smallest ratio, full display the video content, make the video content full of the screen.
     */
    SCALE_MODE_RATIO_MIN_FULL,

    /**
     * @brief Choose the largest ratio, full display the video content, make the video full exceed screen width or height.
     */
    SCALE_MODE_RATIO_MAX_FULL,

    /**
     * @brief Depend on screen width and height to scale video.
     */
    SCALE_MODE_MIN_MAX_FULL,
}
