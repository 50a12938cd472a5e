package com.fenvitix.rokflix3d.KDX;

/**
 * Runnable posted by the {@link PlayerEventListener}.
 */
class PlayerStateRunnable implements Runnable {
    /**
     * Reaches the player only through listener, whose player field is also final.
     */
    final PlayerEventListener listener;

    static {
        __scpClassInit();
    }

    PlayerStateRunnable(PlayerEventListener listener) {
        this.listener = listener;
    }

    static native void __scpClassInit();

    @Override
    public native void run();
}
