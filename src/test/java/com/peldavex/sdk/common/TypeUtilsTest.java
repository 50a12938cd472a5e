package com.peldavex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavex.sdk.video.common.Weave;

import org.junit.Test;

public class TypeUtilsTest {

    /**
     * Every weave maps to its code and back, to the Weave of the same place, and is slant or not
     * and of one pixel type whichever form it is asked in; a plug weave (code + 100) shares its
     * base weave's pixel type; an unknown code is UNKOWN.
     */
    @Test
    public void weaveFormsAgree() {
        for (EWeave weave : EWeave.values()) {
            int code = TypeUtils.EWeave2Int(weave);
            Weave same = TypeUtils.Int2Weave(code);
            assertEquals(weave, TypeUtils.Int2EWeave(code));
            assertEquals(weave.ordinal(), same.ordinal());
            assertEquals(TypeUtils.IsSlant(code), TypeUtils.IsSlant(weave));
            assertEquals(TypeUtils.IsSlant(code), TypeUtils.IsSlant(same));
            assertEquals(TypeUtils.getPixelType(code), TypeUtils.getPixelType(same));
            if (code >= 100) {
                assertEquals(TypeUtils.getPixelType(code - 100), TypeUtils.getPixelType(weave));
            }
        }
        assertEquals(EWeave.UNKOWN, TypeUtils.Int2EWeave(5));
        assertTrue(TypeUtils.IsSlant(EWeave.RGBW_SLANT_PLUG));
        assertFalse(TypeUtils.IsSlant(EWeave.INTERLANCE_SUBPIXEL));
        assertEquals(EPixelType.PT_OLED, TypeUtils.getPixelType(EWeave.OLED_SLANT));
        assertEquals(EPixelType.PT_OLEDX, TypeUtils.getPixelType(EWeave.OLEDX_INTERLANCE));
        assertEquals(EPixelType.PT_RGBW, TypeUtils.getPixelType(EWeave.RGBW_SLANT));
        assertEquals(EPixelType.PT_LCD, TypeUtils.getPixelType(EWeave.SLANT));
    }
}
