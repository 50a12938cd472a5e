/*
 * Holds two static strings that a static initializer assigns once, when the class loads.
 */
package video.guard;

public final class CoderInfo extends BaseTransform {

	static String origin;
	static String coder;

	public CoderInfo() {
	}

	static {
		origin = "orgin";
		coder = "coder";
	}
}
