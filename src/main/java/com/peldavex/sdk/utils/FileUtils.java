/*
 * Static external-storage helpers: one returns the storage root path when it is mounted, the other
 * makes sure a directory exists.
 */
package com.peldavex.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {
    private static String tag = FileUtils.class.getSimpleName();
    private static ArrayList cache = new ArrayList();
    private ArrayList items;



    public FileUtils() {
        if (items == null) items = new ArrayList();
    }

    public static String getSdcardPath() {
        // Returns null rather than a path when the state is anything but mounted.
        File dir = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory() : null;
        return dir == null ? null : dir.toString();
    }

    /**
     * Returns true for an existing directory or a successful mkdirs; false for null or empty
     * input, a path that already exists as a plain file, or any exception.
     */
    public static boolean ensureDirectory(String folder) {
        boolean result = false;
        try {
            if (folder == null || folder.isEmpty()) return false;

            File folderFile = new File(folder);
            if (folderFile.exists() && folderFile.isDirectory()) {
                result = true;
            } else {
                result = folderFile.mkdirs();
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }


}
