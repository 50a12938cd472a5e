/*
 * Decrypts hex-encoded DES/CBC/PKCS5 ciphertext to text, using the same fixed IV and steps as
 * DesCipher.decrypt. KeyDecoder calls it with its assembled key.
 */
package video.guard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesDecrypter {

    public static String decrypt(String secretDesKey, String varDecrypter) {
        if (varDecrypter == null) {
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

            // The hex text becomes ASCII bytes and each pair is parsed into one byte, so 16 hex
            // characters make one 8-byte DES block.
            byte[] hexBytes = varDecrypter.getBytes();
            byte[] desBytes = hexToBytes(hexBytes);
            byte[] decryptedBytes = cipher.doFinal(desBytes);

            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure (a key under 8 bytes, odd length, a non-hex pair or bad padding) prints the
        // trace and returns the input unchanged.
        return varDecrypter;
    }

    private static byte[] hexToBytes(byte[] hexString) {

        int len = hexString.length;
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
