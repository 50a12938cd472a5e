package com.peldavex.encodelib;

/**
 * One decimal field of a SeCode's part 3. Its spec is "key,totalLength,decimalLength,allowMinus",
 * for example "slant,5,4,true": the value takes totalLength digits, the last decimalLength of them
 * after the decimal point, plus a sign digit in front when allowMinus is true.
 */
public class Param {
    private String key;
    private double value;
    private boolean allowMinus;
    private int totalLength;
    private int decimalLength;

    private Param() {
    }

    /**
     * Returns null for a spec that does not have the four parts, an empty key, non-numeric or
     * negative lengths, or more decimals than digits. The value starts at 0.
     */
    public static Param decode(String spec) {
        if (spec == null) {
            return null;
        }
        String[] parts = spec.trim().split(",");
        if (parts.length != 4 || parts[0].trim().isEmpty()) {
            return null;
        }
        Param param = new Param();
        param.key = parts[0].trim();
        try {
            param.totalLength = Integer.parseInt(parts[1].trim());
            param.decimalLength = Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (param.decimalLength < 0 || param.totalLength < param.decimalLength) {
            return null;
        }
        param.allowMinus = Boolean.parseBoolean(parts[3].trim());
        return param;
    }

    public String getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isAllowMinus() {
        return allowMinus;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getDecimalLength() {
        return decimalLength;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
