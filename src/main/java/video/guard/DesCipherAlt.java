/*
 * Encrypts and decrypts strings with DES/CBC/PKCS5Padding in the same way as DesCipher3, but with
 * a different fixed IV, so ciphertext from one class does not decrypt correctly with the other.
 * Failures are printed and the input is returned unchanged, with ciphertext carried as uppercase
 * hex.
 */
package video.guard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipherAlt {

	public static String encrypt(String seed, String text) {
		if (text == null) {
			return null;
		}
		try {
			// Only the first eight bytes of the seed form the key; fewer than eight throw and go
			// to the catch.
			DESKeySpec dks = new DESKeySpec(seed.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Encrypt and decrypt must share this IV for the first block to round-trip.
			IvParameterSpec iv = new IvParameterSpec("20122013".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return toHex(cipher.doFinal(text.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}
	
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; bytes != null && i < bytes.length; i++) {
			// For example, byte -1 masks to 255 and gives "ff", which is later uppercased to "FF".
			String tmp = Integer.toHexString(bytes[i] & 0XFF);
			if(tmp.length() == 1)
				sb.append('0');
			sb.append(tmp); 
		}
		return sb.toString().toUpperCase();
	}

	public static String decrypt(String seed, String st) {
		if (st == null) {
			return null;
		}
		try {
			DESKeySpec dks = new DESKeySpec(seed.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("20122013".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			// The hex input must have even length; a bad key, padding or hex digit makes this
			// return st itself.
			return new String(cipher.doFinal(fromHex(st.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
			return st;
		}
	}
	private static byte[] fromHex(byte[] bytes) {
		// Each pair of hex characters becomes one byte, so a string of 2n characters gives n
		// bytes.
		if (bytes.length % 2 != 0)
			throw new IllegalArgumentException();

		byte[] b3 = new byte[bytes.length / 2];

		for (int n = 0; n < bytes.length; n += 2) {
			String item = new String(bytes, n, 2);
			b3[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		
		return b3;
	}
}
