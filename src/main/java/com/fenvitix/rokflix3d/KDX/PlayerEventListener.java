package com.fenvitix.rokflix3d.KDX;

import android.os.Handler;

import com.google.android.exoplayer2.Player;

/**
 * Event listener reacting to playback state changes of the player.
 */
class PlayerEventListener implements Player.EventListener {
    final KDXPlayer player;
    final Handler handler;

    static {
        __scpClassInit();
    }

    PlayerEventListener(KDXPlayer player, Handler handler) {
        this.player = player;
        this.handler = handler;
    }

    static native void __scpClassInit();

    @Override
    public native void onPlayerStateChanged(boolean playWhenReady, int playbackState);
}
