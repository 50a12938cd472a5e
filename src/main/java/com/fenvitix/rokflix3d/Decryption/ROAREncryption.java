package com.fenvitix.rokflix3d.Decryption;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;

public class ROAREncryption {
    // These constants are assigned by the native class initializer.
    private static final int META_DATA_OFFSET = 0;
    private static final String TAG = null;
    private static Context context;
    private static final int encryptedBlock_Padding = 0;
    private static final int encryptionBlockSize = 0;

    static {
        // This runs first and gives the constants above their real values. If the native library
        // is not loaded, the class cannot be initialised.
        __scpClassInit();
    }

    static native void __scpClassInit();

    /**
     * This is done in native code and takes the context given by the caller.
     */
    public static native String decryptDataEncryptedMP4(final String url, final Context act);

    private static native String TransformMP4File(final String filePath) throws IOException;

    private static native void deleteRecursive(final File fileOrDirectory);

    /**
     * This is native and takes the calling Activity.
     */
    public static native void deleteTempFiles(final Activity act);
}
