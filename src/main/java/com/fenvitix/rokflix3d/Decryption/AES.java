package com.fenvitix.rokflix3d.Decryption;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding on one block of a download, with the item's key and IV given as hex
 * strings (32 hex digits each).
 */
public class AES {
    // Only the protection layer gave these values; they stay unset and the bodies use literals.
    private static final char[] DIGITS = null;
    private static final String TAG = null;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** The bytes as lower-case hex, two digits a byte. */
    public final static String toHex(final byte[] bytes) {
        char[] digits = "0123456789abcdef".toCharArray();
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = digits[(bytes[i] >> 4) & 0x0f];
            hex[2 * i + 1] = digits[bytes[i] & 0x0f];
        }
        return new String(hex);
    }

    /** The bytes a hex string spells, two digits a byte, in either case. */
    public static byte[] dataFromHexString(final String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) + Character.digit(s.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    /**
     * Decrypts one block: contentType is the hex IV, contentKey the hex key. Returns null when the
     * block does not decrypt.
     */
    public static byte[] originalDataWithHexKey(final byte[] content, final String contentType, final String contentKey) {
        return crypt(Cipher.DECRYPT_MODE, content, contentType, contentKey);
    }

    /**
     * Encrypts one block: contentType is the hex IV, contentKey the hex key. Returns null when the
     * key or IV is unusable.
     */
    public static byte[] encryptedDataWithHexKey(final byte[] content, final String contentType, final String contentKey) {
        return crypt(Cipher.ENCRYPT_MODE, content, contentType, contentKey);
    }

    /** Runs AES/CBC/PKCS5Padding in mode over content; null when the cipher refuses. */
    private static byte[] crypt(final int mode, final byte[] content, final String contentType, final String contentKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, getKey(contentKey), new IvParameterSpec(dataFromHexString(contentType)));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The AES key a hex key string spells. */
    private static SecretKeySpec getKey(final String key) throws UnsupportedEncodingException {
        return new SecretKeySpec(dataFromHexString(key), "AES");
    }
}
