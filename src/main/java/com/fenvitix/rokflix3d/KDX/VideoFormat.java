package com.fenvitix.rokflix3d.KDX;

/**
 * Format of the video that the player is playing.
 */
public class VideoFormat {
}
