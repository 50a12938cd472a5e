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

    static void __scpClassInit() {
    }

    /** Stores the player's progress (its resume point, set by the player) for the title. */
    @Override
    public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(KDXPlayer.access$200(player));
    }
}
