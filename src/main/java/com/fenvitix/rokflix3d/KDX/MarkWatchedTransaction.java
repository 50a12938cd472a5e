package com.fenvitix.rokflix3d.KDX;

import com.fenvitix.rokflix3d.Data.NewStructure.UserMediaProgress;

import io.realm.Realm;

/**
 * Realm transaction started by the {@link PlaybackPositionRunnable}.
 */
class MarkWatchedTransaction implements Realm.Transaction {
    final PlaybackPositionRunnable runnable;

    static {
        __scpClassInit();
    }

    MarkWatchedTransaction(PlaybackPositionRunnable runnable) {
        this.runnable = runnable;
    }

    static void __scpClassInit() {
    }

    /**
     * Runs in its own Realm write transaction, separate from SavePositionTransaction, so each one
     * commits or cancels on its own. The title was watched to its end: its resume point goes back
     * to the start.
     */
    @Override
    public void execute(Realm realm) {
        UserMediaProgress progress = KDXPlayer.access$200(runnable.player);
        progress.setCurrentProgress(0);
        realm.copyToRealmOrUpdate(progress);
    }
}
