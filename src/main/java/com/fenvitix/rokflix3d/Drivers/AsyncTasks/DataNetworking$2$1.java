package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Data.NewStructure.Data;

import java.util.Date;

/**
 * A Runnable that carries the media feed response and stores it; Data.getJSONData then sends
 * ROK_SPLASH_DATA_COMPLETED. It runs on a thread of its own.
 */
class DataNetworking$2$1 implements Runnable {
    final DataNetworking$2 this$0;
    final String val$response;

    static {
        __scpClassInit();
    }

    DataNetworking$2$1(DataNetworking$2 outer, String response) {
        this$0 = outer;
        val$response = response;
    }

    static void __scpClassInit() {
    }

    @Override
    public void run() {
        Data.getJSONData(val$response, this$0.val$context, new Date());
    }
}
