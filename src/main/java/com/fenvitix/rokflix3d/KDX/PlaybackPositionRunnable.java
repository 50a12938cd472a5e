package com.fenvitix.rokflix3d.KDX;

/**
 * Runnable that carries a playback duration and position for the player.
 */
class PlaybackPositionRunnable implements Runnable {
    final KDXPlayer player;
    final int duration;
    final int position;

    static {
        __scpClassInit();
    }

    /**
     * Takes duration before position, the reverse of setCurrentPosition(position, duration); both
     * are int, so a swap still compiles.
     */
    PlaybackPositionRunnable(KDXPlayer player, int duration, int position) {
        this.player = player;
        this.duration = duration;
        this.position = position;
    }

    static native void __scpClassInit();

    @Override
    public native void run();
}
