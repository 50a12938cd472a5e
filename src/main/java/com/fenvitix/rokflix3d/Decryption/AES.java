package com.fenvitix.rokflix3d.Decryption;

import java.io.UnsupportedEncodingException;

import javax.crypto.spec.SecretKeySpec;

public class AES {
    // These fields are assigned by the native class initializer.
    private static final char[] DIGITS = null;
    private static final String TAG = null;

    static {
        // This must run before any other member of the class is used. If the native library is not
        // loaded, it throws and the class cannot be initialised.
        __scpClassInit();
    }

    static native void __scpClassInit();

    /**
     * All of the work is done in native code. DIGITS and TAG get their values only from the class
     * initializer above.
     */
    public final static native String toHex(final byte[] bytes);

    public static native byte[] dataFromHexString(final String s);

    public static native byte[] originalDataWithHexKey(final byte[] content, final String contentType, final String contentKey);

    public static native byte[] encryptedDataWithHexKey(final byte[] content, final String contentType, final String contentKey);

    private static native SecretKeySpec getKey(final String key) throws UnsupportedEncodingException;
}
