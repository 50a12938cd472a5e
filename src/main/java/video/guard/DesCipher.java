/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding under a caller-supplied key and a fixed
 * IV, and returns uppercase hex; decrypt reverses that. encrypt turns the ciphertext into hex
 * through bytesToHex, and decrypt parses the hex back through hexToBytes before decrypting. Key,
 * text and result all use the platform default charset. Both methods return their input unchanged
 * when any step fails.
 */
package video.guard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher {
    /**
     * 加密
     */
    public static String encrypt(String secretDesKey, String encryptString) {
        if (encryptString == null) {
            return null;
        }
        byte[] isoBytes;
        try {

            // DESKeySpec uses the first 8 bytes of the key and throws if there are fewer. A null
            // key throws at getBytes. Both exceptions land in the catch below.
            DESKeySpec desKeySpec = new DESKeySpec(secretDesKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // The IV is a fixed 8-byte string, which is one DES block. It must be the same in
            // decrypt and in DesDecrypter for a round trip to succeed.
            String KaesVi = "20142015";
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(KaesVi.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            isoBytes = cipher.doFinal(encryptString.getBytes());
            return bytesToHex(isoBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failure: the stack trace is printed and the plaintext comes back
        // as-is, so the return value alone does not show whether encryption happened.
        return encryptString;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0..255 before formatting, so -1 becomes
            // "ff". A single digit gets a leading zero, so 10 becomes "0a", and "0A" after
            // upper-casing.
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(str);
        }

        return stringBuilder.toString().toUpperCase();
    }

    public static String decrypt(String secretDesKey, String encryptString) {
        if (encryptString == null) {
            return null;
        }
        try {
            DESKeySpec desKeySpec = new DESKeySpec(secretDesKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            String KaesVi = "20142015";
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(KaesVi.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            byte[] hexBytes = encryptString.getBytes();
            byte[] desBytes = hexToBytes(hexBytes);
            byte[] decryptedBytes = cipher.doFinal(desBytes);

            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    private static byte[] hexToBytes(byte[] hexString) {

        int len = hexString.length;
        // An odd length throws here, and a non-hex pair makes parseInt throw; decrypt catches both
        // and returns its input. For example, "0A1F" yields {10, 31}.
        if (len % 2 != 0) {
            throw new IllegalArgumentException();
        }

        byte[] b = new byte[len / 2];
        for (int i = 0; i < hexString.length; i += 2) {
            String hexStr = new String(hexString, i, 2);
            b[i / 2] = (byte) Integer.parseInt(hexStr, 16);
        }
        return b;
    }
}
