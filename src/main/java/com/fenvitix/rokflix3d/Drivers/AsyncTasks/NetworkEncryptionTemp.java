package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

public class NetworkEncryptionTemp{
    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    static native void access$000();

    public static native void getNetworkEncryptionKey(final Context context,String savedUUID);

    private static native void trustEveryone();
}
