package com.fenvitix.rokflix3d.KDX;

import com.fenvitix.rokflix3d.Data.NewStructure.UserMediaProgress;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.realm.Realm;

/**
 * Realm transaction started by the {@link PlayerEventListener}.
 */
class PlayerStateTransaction implements Realm.Transaction {
    final PlayerEventListener listener;

    static {
        __scpClassInit();
    }

    PlayerStateTransaction(PlayerEventListener listener) {
        this.listener = listener;
    }

    static void __scpClassInit() {
    }

    /**
     * Runs inside a Realm write transaction, which commits when execute returns and is cancelled
     * if it throws. Stores the player's position as the title's resume point, or the start once
     * the title has played to its end (watched).
     */
    @Override
    public void execute(Realm realm) {
        UserMediaProgress progress = KDXPlayer.access$200(listener.player);
        SimpleExoPlayer exoPlayer = KDXPlayer.access$900(listener.player);
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            progress.setCurrentProgress(0);
        } else {
            progress.setCurrentProgress(exoPlayer.getCurrentPosition());
        }
        realm.copyToRealmOrUpdate(progress);
    }
}
