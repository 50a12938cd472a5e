package com.fenvitix.rokflix3d.KDX;

import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Click listener of the player.
 */
class RetryClickListener implements View.OnClickListener {
    final KDXPlayer player;

    static {
        __scpClassInit();
    }

    /**
     * Holds the player, keeping it reachable for as long as a view keeps this listener set.
     */
    RetryClickListener(KDXPlayer player) {
        this.player = player;
    }

    static void __scpClassInit() {
    }

    /**
     * Retry on the error panel: stops the countdown to leaving, hides the panel and prepares the
     * player again with a new media source, from where it stopped, then plays.
     */
    @Override
    public void onClick(View view) {
        KDXPlayer.access$1400(player);
        KDXPlayer.access$1102(player, false);
        player.llPlaybackError.setVisibility(View.GONE);
        player.loadingLayout.setVisibility(View.VISIBLE);
        SimpleExoPlayer exoPlayer = KDXPlayer.access$900(player);
        exoPlayer.setMediaSource(KDXPlayer.access$1800(player), false);
        exoPlayer.prepare();
        KDXPlayer.access$100(player);
    }
}
