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

    static void __scpClassInit() {
    }

    /** While the player plays: updates the position shown and saved, then again a second later. */
    @Override
    public void run() {
        KDXPlayer.access$500(listener.player);
        listener.handler.postDelayed(this, 1000);
    }
}
