package com.peldavex.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * Remembers the downloaded LDC bitmap: its path and download time go into the "com.wz.ldc"
 * preferences as ldc_path and ldc_time.
 */
public class LdcFileStore {

    public static void store(Context context, File ldc) {
        context.getSharedPreferences("com.wz.ldc", 0).edit()
                .putString("ldc_path", ldc.getAbsolutePath())
                .putLong("ldc_time", System.currentTimeMillis())
                .commit();
    }
}
