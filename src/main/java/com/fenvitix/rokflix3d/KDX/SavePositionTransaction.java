package com.fenvitix.rokflix3d.KDX;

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

    static native void __scpClassInit();

    /**
     * Runs within a Realm write transaction; if execute throws, the transaction is cancelled and
     * nothing is partly saved.
     */
    @Override
    public native void execute(Realm realm);
}
