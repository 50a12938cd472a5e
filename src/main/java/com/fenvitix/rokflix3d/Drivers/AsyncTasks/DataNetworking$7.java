package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Data.NewStructure.Event;

import io.realm.Realm;

/**
 * A Realm transaction given one Event.
 */
final class DataNetworking$7 implements Realm.Transaction {
    final Event val$event;

    static {
        __scpClassInit();
    }

    DataNetworking$7(Event event) {
        val$event = event;
    }

    static native void __scpClassInit();

    @Override
    public native void execute(Realm realm);
}
