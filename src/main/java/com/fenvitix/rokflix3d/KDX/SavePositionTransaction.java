package com.fenvitix.rokflix3d.KDX;

import com.fenvitix.rokflix3d.Data.NewStructure.UserMediaProgress;

import io.realm.Realm;

/**
 * Realm transaction started by the {@link PlaybackPositionRunnable}.
 */
class SavePositionTransaction implements Realm.Transaction {
    final PlaybackPositionRunnable runnable;

    static {
        __scpClassInit();
    }

    SavePositionTransaction(PlaybackPositionRunnable runnable) {
        this.runnable = runnable;
    }

    static void __scpClassInit() {
    }

    /**
     * Runs within a Realm write transaction; if execute throws, the transaction is cancelled and
     * nothing is partly saved. Stores the runnable's position as the title's resume point.
     */
    @Override
    public void execute(Realm realm) {
        UserMediaProgress progress = KDXPlayer.access$200(runnable.player);
        progress.setCurrentProgress(runnable.position);
        realm.copyToRealmOrUpdate(progress);
    }
}
