package com.fenvitix.rokflix3d.KDX;

import android.os.Handler;
import android.view.View;

import com.fenvitix.rokflix3d.Data.DataHelper;
import com.google.android.exoplayer2.Player;

import io.realm.Realm;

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

    static void __scpClassInit() {
    }

    /**
     * Follows the player: idle with an error means it failed (the error panel, once); while
     * buffering the loading panel shows; ready and playing starts the position updates (paused:
     * the resume point is saved); at the end the title is marked watched, the "end" event is
     * recorded and the end logo shows.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        handler.removeCallbacks(player.runnable);
        KDXPlayer.access$402(player, !playWhenReady);
        switch (playbackState) {
            case Player.STATE_IDLE:
                if (KDXPlayer.access$900(player).getPlayerError() != null && !KDXPlayer.access$1100(player)) {
                    KDXPlayer.access$700(player);
                }
                break;
            case Player.STATE_BUFFERING:
                player.loadingLayout.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                player.loadingLayout.setVisibility(View.GONE);
                if (playWhenReady) {
                    player.runnable = new PlayerStateRunnable(this);
                    handler.post(player.runnable);
                } else {
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new PlayerStateTransaction(this));
                    } finally {
                        realm.close();
                    }
                }
                break;
            case Player.STATE_ENDED:
                KDXPlayer.access$302(player, true);
                Realm endRealm = Realm.getDefaultInstance();
                try {
                    endRealm.executeTransaction(new PlayerStateTransaction(this));
                } finally {
                    endRealm.close();
                }
                DataHelper.insertEvent("end", player.UUID, KDXPlayer.access$900(player).getCurrentPosition());
                KDXPlayer.access$600(player);
                break;
        }
    }
}
