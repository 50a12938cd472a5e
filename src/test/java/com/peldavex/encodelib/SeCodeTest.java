package com.peldavex.encodelib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeCodeTest {

    private static final String PARAMS = "slant,5,4,true;pitch,6,3,false";

    /** S5: a code built from day, line, num, version and params decodes back to the same values. */
    @Test
    public void codeDecodesToWhatItWasBuiltFrom() {
        String code = SeCode.build().day(1234).line(17).num(567).version(3).initParams(PARAMS)
                .addParam("slant", -0.5).addParam("pitch", 150.25).encode();

        SeCode decoded = SeCode.build().initParams(PARAMS).decode(code);
        assertEquals("day: 1234\nline: 17\nnum: 567\nversion: 3\nslant: -0.5\npitch: 150.25\n", decoded.toString());

        // A signed first param, positive and using all its digits, starts with the sign digit 0.
        String[] params = {"w,4,2,true", "k1,6,4,true;k2,2,0,false"};
        SeCode[] built = {SeCode.build().initParams(params[0]).addParam("w", 12.34),
                SeCode.build().initParams(params[1]).addParam("k1", 12.3456).addParam("k2", 7)};
        for (int i = 0; i < params.length; i++) {
            assertEquals(built[i].toString(), SeCode.build().initParams(params[i]).decode(built[i].encode()).toString());
        }
    }

    /** A code with a character outside the base-32 digits is refused. */
    @Test(expected = NumberFormatException.class)
    public void badCodeIsRefused() {
        SeCode.build().initParams(PARAMS).decode("ZZZZZZ-03-00000-0");
    }
}
