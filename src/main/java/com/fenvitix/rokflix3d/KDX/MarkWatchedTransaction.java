package com.fenvitix.rokflix3d.KDX;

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

    static native void __scpClassInit();

    /**
     * Runs in its own Realm write transaction, separate from SavePositionTransaction, so each one
     * commits or cancels on its own.
     */
    @Override
    public native void execute(Realm realm);
}
