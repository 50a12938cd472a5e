package com.peldavex.encodelib;

import java.math.BigInteger;

/**
 * Base-32 conversions for SeCode. The digits are 0-9 then A-V, so "0" is zero and codes can be
 * left-padded with it; letters are read in either case.
 */
public class CodeUtil {

    /**
     * Reads a base-32 string as a number.
     */
    public static BigInteger transformTo10(String code) {
        return new BigInteger(code, 32);
    }

    /**
     * Writes a non-negative number in base 32, upper case, without padding.
     */
    public static String transformTo32(BigInteger value) {
        return value.toString(32).toUpperCase();
    }

    /**
     * The value 0..31 of one base-32 digit, or -1 for any other character.
     */
    public static int getInt(char c) {
        return Character.digit(c, 32);
    }
}
