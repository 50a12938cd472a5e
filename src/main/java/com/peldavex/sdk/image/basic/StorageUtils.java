/*
 * Static helpers that report whether external storage is mounted and, only in that case, return
 * its absolute path.
 */
package com.peldavex.sdk.image.basic;

import android.os.Environment;

public final class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String stat = Environment.getExternalStorageState();
        boolean flag = stat.equalsIgnoreCase("mounted");
        return flag;
    }

    public static String getExternalStoragePath() {
        // Stays null when storage is not mounted, so callers must check before building paths from
        // it.
        String path = null;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return path;
    }
}
