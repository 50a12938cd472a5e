package com.fenvitix.rokflix3d.KDX;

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

    static native void __scpClassInit();

    /**
     * Runs inside a Realm write transaction, which commits when execute returns and is cancelled
     * if it throws.
     */
    @Override
    public native void execute(Realm realm);
}
