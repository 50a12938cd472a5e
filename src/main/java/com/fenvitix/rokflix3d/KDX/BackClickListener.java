package com.fenvitix.rokflix3d.KDX;

import android.view.View;

/**
 * Click listener of the player.
 */
class BackClickListener implements View.OnClickListener {
    final KDXPlayer player;

    static {
        __scpClassInit();
    }

    /**
     * Holds the player, keeping it reachable for as long as a view keeps this listener.
     */
    BackClickListener(KDXPlayer player) {
        this.player = player;
    }

    static native void __scpClassInit();

    @Override
    public native void onClick(View view);
}
