package com.fenvitix.rokflix3d.Utilities;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private static final AtomicInteger c = null;

    /** Counts the ids handed out, since c is never filled here. */
    private static final AtomicInteger next = new AtomicInteger(0);

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** A new notification id on every call: 1, 2, 3 ... */
    public static int getID() {
        return next.incrementAndGet();
    }
}
