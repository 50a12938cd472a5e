package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

/**
 * A Runnable that carries one response string to be handled later.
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

    static native void __scpClassInit();

    @Override
    public native void run();
}
