/*
 * Builds an eight-character code from the last six characters of the input plus two fixed
 * characters taken from a constant; the input must be at least six characters long.
 */
package video.guard;

public abstract class CodeExtractor {
    public static String extractCode(String string) {
        int length = string.length();
        StringBuffer buffer = new StringBuffer();
        // Uses positions length-1, -2 (twice), -3, -4 and -6 but never -5; input shorter than six
        // characters throws StringIndexOutOfBoundsException.
        buffer.append(string.charAt(length - 2)).append(string.charAt(length - 6)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(8)).append(string.charAt(length - 3)).append(string.charAt(length - 4)).append(string.charAt(length - 2)).append(string.charAt(length - 1)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(3));
        return buffer.toString();
    }
}
