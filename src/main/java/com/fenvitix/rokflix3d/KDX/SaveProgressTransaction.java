package com.fenvitix.rokflix3d.KDX;

import io.realm.Realm;

/**
 * Realm transaction run for the player.
 */
class SaveProgressTransaction implements Realm.Transaction {
    final KDXPlayer player;

    static {
        __scpClassInit();
    }

    SaveProgressTransaction(KDXPlayer player) {
        this.player = player;
    }

    static native void __scpClassInit();

    @Override
    public native void execute(Realm realm);
}
