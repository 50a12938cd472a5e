package com.fenvitix.rokflix3d.KDX;

import io.realm.Realm;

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

    static void __scpClassInit() {
    }

    /**
     * Shows the position on the seek bar and time, and saves it as the title's resume point; at
     * the end of the title marks it watched instead.
     */
    @Override
    public void run() {
        KDXPlayer.access$1600(player, position, duration);
        Realm realm = Realm.getDefaultInstance();
        try {
            if (duration > 0 && position >= duration) {
                realm.executeTransaction(new MarkWatchedTransaction(this));
            } else {
                realm.executeTransaction(new SavePositionTransaction(this));
            }
        } finally {
            realm.close();
        }
    }
}
