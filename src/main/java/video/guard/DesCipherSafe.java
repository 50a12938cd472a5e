/*
 * Forwards to DesCipherAlt and returns null only if an exception escapes it; failures inside
 * DesCipherAlt already return the input instead.
 */
package video.guard;

public final class DesCipherSafe {

	public static String encrypt(String seed, String text) {
		try {
			return DesCipherAlt.encrypt(seed, text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String seed, String st) {
		try {
			return DesCipherAlt.decrypt(seed, st);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
