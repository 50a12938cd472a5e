package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Data.NewStructure.Data;

/**
 * A Runnable that carries the lookup tables response: it stores them, then fetches the media feed.
 * It runs on a thread of its own.
 */
class DataNetworking$1$1 implements Runnable {
    final DataNetworking$1 this$0;
    final String val$response;

    static {
        __scpClassInit();
    }

    DataNetworking$1$1(DataNetworking$1 outer, String response) {
        this$0 = outer;
        val$response = response;
    }

    static void __scpClassInit() {
    }

    @Override
    public void run() {
        Data.getSimpleDataJSON(val$response, this$0.val$context);
        DataNetworking.access$000(this$0.val$context);
    }
}
