/*
 * A Realm transaction that removes one Event already managed by the realm. DataNetworking$8$1
 * calls execute directly inside its own open transaction rather than starting a new one.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Data.NewStructure.Event;

import io.realm.Realm;

/**
 * A Realm transaction that deletes one stored Event.
 */
final class DataNetworking$7 implements Realm.Transaction {
    final Event val$event;

    static {
        __scpClassInit();
    }

    DataNetworking$7(Event event) {
        val$event = event;
    }

    static void __scpClassInit() {
    }

    @Override
    public void execute(Realm realm) {
        // The event must belong to the realm that is in a write transaction, or the delete fails.
        val$event.deleteFromRealm();
    }
}
