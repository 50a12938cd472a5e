package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import io.realm.Realm;

/**
 * A Realm transaction given a string array and its enclosing listener.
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

    static native void __scpClassInit();

    @Override
    public native void execute(Realm realm);
}
