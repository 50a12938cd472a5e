package com.fenvitix.rokflix3d.KDX;

import android.view.View;

/**
 * Click listener of the player.
 */
class PlayClickListener implements View.OnClickListener {
    final KDXPlayer player;

    static {
        __scpClassInit();
    }

    /**
     * Holds the player, keeping it reachable for as long as a view keeps this listener.
     */
    PlayClickListener(KDXPlayer player) {
        this.player = player;
    }

    static void __scpClassInit() {
    }

    /**
     * Play/pause: a paused player plays again and its controls fade later; a playing one pauses
     * and its controls stay.
     */
    @Override
    public void onClick(View view) {
        if (KDXPlayer.access$400(player)) {
            KDXPlayer.access$100(player);
            KDXPlayer.access$1300(player);
        } else {
            KDXPlayer.access$000(player);
            KDXPlayer.access$1900(player);
        }
    }
}
