/*
 * Builds a ten-character code from fixed positions of the input, with the letters 'W' and 'P'
 * inserted. The input needs at least ten characters, or charAt throws
 * StringIndexOutOfBoundsException.
 */
package video.guard;

public final class KeyCharComposer {

    public static String composeKeyCode(String keyCode) {
        StringBuffer buffer;
        buffer = new StringBuffer();
        // Example: "ABCDEFGHIJ" gives A, W, B, J, D, G, E, J, I, P, that is "AWBJDGEJIP".
        buffer.append(keyCode.charAt(0));
        buffer.append('W');
        buffer.append(keyCode.charAt(1));
        buffer.append(keyCode.charAt(9));
        buffer.append(keyCode.charAt(3));
        buffer.append(keyCode.charAt(6));
        buffer.append(keyCode.charAt(4));
        buffer.append(keyCode.charAt(keyCode.length() - 1));
        buffer.append(keyCode.charAt(keyCode.length() - 2));
        buffer.append('P');

        return buffer.toString();
    }
}
