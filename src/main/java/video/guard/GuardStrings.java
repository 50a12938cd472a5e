/*
 * Builds a fifteen-character key by picking characters by index from a fixed hex constant and uses
 * it as the seed for DesCipher.decrypt. getCodecName returns the same key that decrypt builds
 * inline. A static CoderInfo instance is created when the class loads.
 */
package video.guard;

public final class GuardStrings {
    static final CoderInfo codec = new CoderInfo();
    
    /** Returns the built-in key that {@link #decrypt(String)} uses. */
    public static String getCodecName() {
        // The picks take positions 0, 27, 30 and 31 twice each and seven other positions once,
        // which gives fifteen characters.
        return new StringBuffer().append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(0)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(1)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(3)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(31)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(30)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(27)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(23)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(27)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(31)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(28)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(29)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(30)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(0)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(4)).
                		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(2)).
                		toString();
    }

    /**
     * Decrypts the given text with the built-in key; returns null if the text was null.
     */
    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        else {
        	// This CoderInfo is created and not kept; only its construction happens here.
        	new CoderInfo();
            // The key expression copies getCodecName character for character, so both must change
            // together or existing ciphertext will no longer decrypt.
            return DesCipher.decrypt(new StringBuffer().append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(0)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(1)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(3)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(31)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(30)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(27)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(23)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(27)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(31)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(28)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(29)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(30)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(0)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(4)).
            		append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(2)).
            		toString(), cipherText);
        }
    }
}
