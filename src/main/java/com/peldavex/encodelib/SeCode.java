/*
 * Packs a record of day, line, num, version and a list of numeric Param fields into one
 * dash-separated text code, and reads such a code back. encode joins four pieces: part 1 packs
 * day, line and num into one 30-bit number written as six characters; part 2 is the version in two
 * characters; part 3 joins every param's digits, converts them and splits them into dash groups of
 * five; the last piece is a check character, the sum of CodeUtil.getInt over all other characters
 * modulo 32. decode reverses parts 1 to 3 at fixed offsets. Part 3 can only be decoded after
 * initParams has supplied the Param list, because each Param gives its width, decimals and sign
 * flag. Instances come from build(), and every setter returns this so calls can be chained.
 */
package com.peldavex.encodelib;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeCode {
    /**
     * Holds the top 12 of the 30 packed bits, so it survives a round trip only for 0..4095; line
     * has 6 bits (0..63) and num the low 12 bits (0..4095).
     */
    private int day;
    private int line;
    private int num;
    private int version;
    /**
     * The list order sets the part 3 layout: the first param holds the most significant digits,
     * and decodePart3 walks the same list back from its last entry.
     */
    private List<Param> params = new ArrayList<>();

    private static final String SPLIT_STR = "-";
    private static final int SPLIT_NUM = 5;

    private SeCode() {

    }

    public static SeCode build() {
        return new SeCode();
    }

    public SeCode day(int day) {
        this.day = day;
        return this;
    }

    public SeCode line(int line) {
        this.line = line;
        return this;
    }

    public SeCode num(int num) {
        this.num = num;
        return this;
    }

    public SeCode version(int version) {
        this.version = version;
        return this;
    }

    public SeCode decode(String secode) {
        // The offsets follow encode: 0-5 is part 1, 6 is a dash, 7-8 is the version, 9 is a dash,
        // part 3 runs from 10 up to the last dash, and the check character comes after it.
        String secode30 = secode.substring(0, 6);
        String day = CodeUtil.transformTo10(secode30).toString(2);
        int len = day.length();
        // Leading zero bits are lost in the conversion, so the binary string is padded back to
        // exactly 30 digits before it is cut into fixed fields.
        if (len > 0 && len < 30) {
            for (int i = 0; i < 30 - len; i++) {
                day = "0" + day;
            }
        }
        this.day = Integer.valueOf(day.substring(0, 12), 2);
        this.line = Integer.valueOf(day.substring(12, 18), 2);
        this.num = Integer.valueOf(day.substring(18, 30), 2);
        String secode2 = secode.substring(7, 9);
        version = Integer.valueOf(CodeUtil.transformTo10(secode2).toString());

        // With no params, the code has the form part1-part2--check, so lastIndexOf returns 10,
        // this substring is empty and decodePart3 returns at once.
        String secode3 = secode.substring(10, secode.lastIndexOf(SPLIT_STR));
        decodePart3(secode3);

        return this;
    }

    /**
     * Splits the string on ';' and replaces the whole list; entries that Param.decode returns as
     * null are dropped. A null or empty string returns null instead of this and leaves params
     * unchanged.
     */
    public SeCode initParams(String paramStr) {
        if (TextUtils.isEmpty(paramStr)) {
            return null;
        }
        String[] paramStrs = paramStr.split(";");
        List<Param> list = new ArrayList<>();
        for (String str : paramStrs) {
            Param param = Param.decode(str);
            if (param != null) {
                list.add(param);
            }
        }
        params = list;
        return this;
    }

    /**
     * Only changes params that already exist, and it changes every one whose key matches without
     * regard to case; a key that is not present is not added.
     */
    public SeCode addParam(String key, double value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        for (Param p : params) {
            if (p.getKey().equalsIgnoreCase(key)) {
                p.setValue(value);
            }
        }
        return this;
    }

    public SeCode removeParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        // Removing through the iterator lets every matching entry be deleted during the walk
        // without a ConcurrentModificationException.
        Iterator<Param> iterator = params.iterator();
        while (iterator.hasNext()) {
            Param p = iterator.next();
            if (p.getKey().equalsIgnoreCase(key)) {
                iterator.remove();
            }
        }
        return this;
    }

    private void decodePart3(String secode) {
        // Decoding writes values into the existing Param objects, so without a list there is
        // nowhere to put them.
        if (params == null || params.isEmpty() || TextUtils.isEmpty(secode)) {
            return;
        }
        // Removes the group dashes so the groups rejoin into one number; the leading zeros that
        // encodePart3 added disappear in the conversion.
        String result = secode.replaceAll(SPLIT_STR, "");

        String sumStr = CodeUtil.transformTo10(result).toString().trim();
        if (TextUtils.isEmpty(sumStr)) {
            return;
        }

        // Part 3 was built in list order, so the last param is at the right-hand end of the
        // digits; each pass cuts that param's digits off the tail of sumStr.
        for (int i = params.size() - 1; i >= 0; i--) {
            Param param = params.get(i);
            boolean isAllowMinus = param.isAllowMinus();
            int totalLen = param.getTotalLength();
            int decimalLen = param.getDecimalLength();

            // The conversion dropped the first field's leading zeros, a sign digit 0 among them; pad
            // back to the field width, plus one for the sign digit.
            while (sumStr.length() < (isAllowMinus ? totalLen + 1 : totalLen)) {
                sumStr = "0" + sumStr;
            }
            int index = isAllowMinus ? (sumStr.length() - 1) : sumStr.length();

            // Example: one signed param with width 4 and 2 decimals holding -12.34 gives sumStr
            // "11234"; index = 4 - 4 = 0, so value is "11234" (sign digit plus four digits) and
            // sumStr becomes empty.
            index = index - totalLen;
            String value;
            StringBuilder valueSb;
            if (index >= 0) {
                value = sumStr.substring(index);
                sumStr = sumStr.substring(0, index);
            } else {
                value = "0";
            }
            valueSb = new StringBuilder(value);
            // 先插入小数点
            valueSb.insert((valueSb.length() - decimalLen), ".");

            // When decimalLen is 0 the point lands at the end, as in "1234.", and the zero gives
            // it a digit after the point. In other cases the value stays the same.
            valueSb.append("0");
            // Continuing the example: "112.340" starts with '1', so it becomes "-12.340", which is
            // -12.34. A leading '0' sign digit is kept and simply parses as a leading zero.
            if (isAllowMinus && valueSb.charAt(0) == '1') {
                // 是负数
                valueSb.deleteCharAt(0);
                valueSb.insert(0, "-");
            }
            Log.d("CodeUtil", "valueSb: " + Double.valueOf(valueSb.toString()));
            param.setValue(Double.valueOf(valueSb.toString()));
        }
    }

    private String encodePart1() {
        // 1 << 18 is 262144 and 1 << 12 is 4096, so day fills bits 18-29, line bits 12-17 and num
        // bits 0-11 of the number.
        int dayInt = this.day * (1 << 18);
        int lineInt = this.line * (1 << 12);
        String dayStr = CodeUtil.transformTo32(new BigInteger(String.valueOf(dayInt + lineInt + num)));
        StringBuilder dayStrSb = new StringBuilder(dayStr);
        int len = dayStrSb.length();
        // Left-pads to the six characters that decode reads with substring(0, 6).
        for (int i = 0; i < 6 - len; i++) {
            dayStrSb.insert(0, "0");
        }
        return dayStrSb.toString();
    }

    private String encodePart2() {
        String versionStr = CodeUtil.transformTo32(new BigInteger(String.valueOf(this.version)));
        StringBuilder versionSb = new StringBuilder(versionStr);
        int len = versionSb.length();
        // decode reads the version from exactly two characters, so only versions whose rendering
        // fits in two characters survive a round trip.
        for (int i = 0; i < 2 - len; i++) {
            versionSb.insert(0, "0");
        }
        return versionSb.toString();
    }

    private String encodePart3() {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Param param : params) {
            int numPos = param.getTotalLength();
            int decimalPos = param.getDecimalLength();
            // Adding 10^width and then dropping the leading '1' zero-pads the scaled magnitude to
            // exactly width digits. Example: 3.5 with width 4 and 2 decimals gives 10000 + 350 =
            // 10350, which becomes "0350". The magnitude times 10^decimals must stay below
            // 10^width, and width must fit an int power of ten; intValue drops any extra fraction
            // digits.
            String currentParamStr = String.valueOf((int) Math.pow(10, numPos) + BigDecimal.valueOf(Math.abs(param.getValue())).movePointRight(decimalPos).intValue()).substring(1);
            // 处理是否是负数
            if (param.isAllowMinus()) {
                // The sign digit is 0 only for values above zero; zero and negative values get 1.
                if (param.getValue() > 0) {
                    result.append("0");
                } else {
                    result.append("1");
                }
            }
            result.append(currentParamStr);
        }
        Log.d("CodeUtil", "result: " + result.toString());
        String resultStr = CodeUtil.transformTo32(new BigInteger(result.toString()));
        StringBuilder resultSb = new StringBuilder(resultStr);
        // Pads to a multiple of five. A length that is already a multiple of five still gets five
        // more zeros, which decodePart3 loses again in the conversion.
        int mod = resultSb.length() % SPLIT_NUM;
        if (mod < SPLIT_NUM) {
            for (int i = 0; i < SPLIT_NUM - mod; i++) {
                resultSb.insert(0, "0");
            }
        }

        int pos = SPLIT_NUM;
        // Each inserted dash shifts the text by one, so pos moves by six. Example: a length of 10
        // gets one dash at 5, then pos becomes 11, which equals the new length, so the loop stops
        // and no trailing dash is added.
        while (resultSb.length() - pos > 1) {
            resultSb.insert(pos, SPLIT_STR);
            pos = pos + SPLIT_NUM + 1;
        }
        Log.d("CodeUtil", "transformTo32: " + resultSb.toString());
        return resultSb.toString();
    }

    public String encode() {
        StringBuilder result = new StringBuilder();
        result.append(encodePart1()).append(SPLIT_STR).append(encodePart2()).append(SPLIT_STR).append(encodePart3()).append(SPLIT_STR);
        // The check covers only the code characters; dashes do not count.
        String str = result.toString().replaceAll(SPLIT_STR, "");
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            sum += CodeUtil.getInt(str.charAt(i));
        }
        // The remainder is between 0 and 31 and is appended after the final dash as a single check
        // character.
        BigInteger check = new BigInteger("" + sum).remainder(new BigInteger(String.valueOf(32)));
        result.append(CodeUtil.transformTo32(check));
        return result.toString();
    }

    public int getDay() {
        return day;
    }

    public int getLine() {
        return line;
    }

    public int getNum() {
        return num;
    }

    public int getVersion() {
        return version;
    }

    public List<Param> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder paramStr = new StringBuilder();
        for (Param p : params) {
            paramStr.append(p.toString()).append("\n");
        }
        return "day: " + this.day + "\nline: " + this.line + "\nnum: "
                + this.num + "\nversion: " + version + "\n" + paramStr.toString();
    }
}
