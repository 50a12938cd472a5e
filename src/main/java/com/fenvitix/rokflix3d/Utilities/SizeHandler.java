package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;

public class SizeHandler {
    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    public native long busyMemory();

    public static native String bytesToHuman(long bytes);

    public static native String floatForm(double value);

    public static native Long getFileSizeBytes(String path);

    public native String freeMemory(Context context);

    public native long freeMemory2();

    public native long totalMemory();
}
