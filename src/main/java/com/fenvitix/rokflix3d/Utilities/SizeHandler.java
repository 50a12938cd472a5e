package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Storage sizes: free and total bytes of the data partition, where the app keeps its downloads,
 * and readable forms of byte counts.
 */
public class SizeHandler {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Bytes in use on the data partition. */
    public long busyMemory() {
        return totalMemory() - freeMemory2();
    }

    /** A byte count in readable form, for example 1536 gives "1.5 KB". */
    public static String bytesToHuman(long bytes) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;

        if (bytes < Kb) return floatForm(bytes) + " byte";
        if (bytes < Mb) return floatForm((double) bytes / Kb) + " KB";
        if (bytes < Gb) return floatForm((double) bytes / Mb) + " MB";
        if (bytes < Tb) return floatForm((double) bytes / Gb) + " GB";
        return floatForm((double) bytes / Tb) + " TB";
    }

    /** The number with at most two decimals. */
    public static String floatForm(double value) {
        return new DecimalFormat("#.##").format(value);
    }

    /** Length of the file at path in bytes (0 when it does not exist). */
    public static Long getFileSizeBytes(String path) {
        return new File(path).length();
    }

    /** Free bytes where the app stores its files, in readable form. */
    public String freeMemory(Context context) {
        return bytesToHuman(new StatFs(context.getFilesDir().getPath()).getAvailableBytes());
    }

    /** Free bytes on the data partition. */
    public long freeMemory2() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Total bytes of the data partition. */
    public long totalMemory() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }
}
