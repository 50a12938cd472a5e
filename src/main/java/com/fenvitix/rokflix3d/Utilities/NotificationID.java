package com.fenvitix.rokflix3d.Utilities;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private static final AtomicInteger c = null;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    public static native int getID();
}
