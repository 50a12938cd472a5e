/*
 * Converts between plain strings and uppercase hex strings with DES in CBC mode, PKCS5 padding and
 * a fixed IV. encrypt builds the key from its first argument, encrypts the second and hex-encodes
 * the result through toHex. decrypt takes the same path backwards through fromHex. Both build the
 * key and cipher anew on each call, so calls share no state.
 */
package video.guard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher2 {

    /**
     * Any failure is caught and gives null. This includes a null first argument, or one shorter
     * than eight bytes, which DESKeySpec rejects.
     */
    public static String encrypt(String codeStr, String keyStr) {
        if (keyStr == null) {
            return null;
        }
        try {
            // Only the first eight bytes of the first argument form the DES key, and any later
            // bytes are ignored.
            DESKeySpec keySpec = new DESKeySpec(codeStr.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = factory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec("20142015".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameterSpec);

            return toHex(cipher.doFinal(keyStr.getBytes()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte becomes two hex digits. For example, 5 gives "5", padded to "05", and -1 masked
     * with 0xff gives "ff". After uppercasing, {5, -1} yields "05FF". A null array yields an empty
     * string.
     */
    private static String toHex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;

        while (array != null && pos < array.length) {
            String item = Integer.toHexString(array[pos] & 0xff);
            if (item.length() == 1) {
                sb.append('0');
            }
            sb.append(item);
            ++pos;
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Unlike encrypt, a failure here returns the second argument unchanged instead of null.
     * Failures include odd-length or non-hex input.
     */
    public static String decrypt(String codeStr, String keyStr) {
        if (keyStr == null) {
            return null;
        }
        try {
            DESKeySpec keySpec = new DESKeySpec(codeStr.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = factory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec("20142015".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
            
            return new String(cipher.doFinal(fromHex(keyStr.getBytes())));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return keyStr;
    }

    /**
     * Reads the hex text two characters at a time. "FF" parses to 255, which the byte cast turns
     * into -1. Odd lengths are rejected before any parsing.
     */
    private static byte[] fromHex(byte[] array) {
        if (array.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] buffer = new byte[array.length / 2];
        int pos = 0;

        while (pos < array.length) {
            String item = new String(array, pos, 2);
            buffer[(pos / 2)] =  (byte)Integer.parseInt(item, 16);
            pos += 2;
        }
        return buffer;
    }
}
