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

    static void __scpClassInit() {
    }

    /** Back on the player's controls: leaves the player, unless it is already leaving. */
    @Override
    public void onClick(View view) {
        if (!KDXPlayer.access$1200(player)) {
            player.onBackPressed();
        }
    }
}
