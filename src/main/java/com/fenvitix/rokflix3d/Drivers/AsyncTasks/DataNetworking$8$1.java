/*
 * Deletes, inside one Realm transaction, each Event whose EventID appears in the acknowledged id
 * list. Ids with no stored event are skipped.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Data.NewStructure.Event;

import io.realm.Realm;

/**
 * A Realm transaction that deletes the stored Events whose ids the server acknowledged.
 */
class DataNetworking$8$1 implements Realm.Transaction {
    final DataNetworking$8 this$0;
    final String[] val$listdata;

    static {
        __scpClassInit();
    }

    DataNetworking$8$1(DataNetworking$8 outer, String[] listData) {
        this$0 = outer;
        val$listdata = listData;
    }

    static void __scpClassInit() {
    }

    @Override
    public void execute(Realm realm) {
        for (String eventID : val$listdata) {
            // Looked up per id; a duplicate id is harmless because the second lookup finds nothing
            // and is skipped.
            Event event = realm.where(Event.class).equalTo("EventID", eventID).findFirst();
            if (event != null) {
                new DataNetworking$7(event).execute(realm);
            }
        }
    }
}
