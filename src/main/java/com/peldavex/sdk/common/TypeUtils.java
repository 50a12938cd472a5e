/*
 * Translates integer weave codes to and from the EWeave and Weave enums, and sorts weaves into
 * slant or interlace layouts and into panel pixel types. Int2EWeave and EWeave2Int are inverses
 * for the listed codes; code 5 and any unlisted code map to UNKOWN, which maps back to -2. IsSlant
 * exists for int, Weave and EWeave inputs over the same eight layouts, and each IsInterlance is
 * its complement. getPixelType works on the integer code; the enum overloads convert to that code
 * first.
 */
package com.peldavex.sdk.common;

import com.peldavex.sdk.video.common.Weave;

public class TypeUtils {
    public static EWeave Int2EWeave(int weave) {
        switch (weave) {
            case -2:
                return EWeave.UNKOWN;
            case -1:
                return EWeave.NORMAL;
            case 0:
                return EWeave.INTERLACE;
            case 1:
                return EWeave.SLANT;
            case 2:
                return EWeave.OLED_INTERLANCE;
            case 3:
                return EWeave.OLED_SLANT;
            case 4:
                return EWeave.INTERLANCE_SUBPIXEL;
            case 6:
                return EWeave.OLEDX_INTERLANCE;
            case 7:
                return EWeave.OLEDX_SLANT;
            case 8:
                return EWeave.RGBW_INTERLANCE;
            case 9:
                return EWeave.RGBW_SLANT;
            case 100:
                return EWeave.INTERLACE_PLUG;
            case 101:
                return EWeave.SLANT_PLUG;
            case 102:
                return EWeave.OLED_INTERLANCE_PLUG;
            case 103:
                return EWeave.OLED_SLANT_PLUG;
            case 106:
                return EWeave.OLEDX_INTERLANCE_PLUG;
            case 107:
                return EWeave.OLEDX_SLANT_PLUG;
            case 108:
                return EWeave.RGBW_INTERLANCE_PLUG;
            case 109:
                return EWeave.RGBW_SLANT_PLUG;
            // Unlisted codes such as 5 or 104 become UNKOWN, so converting them back yields -2,
            // not the original number.
            default:
                return EWeave.UNKOWN;
        }
    }

    /**
     * Switching on a null weave throws NullPointerException before any case is checked.
     */
    public static int EWeave2Int(EWeave weave){
        switch (weave){
            case UNKOWN:
                return -2;
            case NORMAL:
                return -1;
            case INTERLACE:
                return 0;
            case SLANT:
                return 1;
            case OLED_INTERLANCE:
                return 2;
            case OLED_SLANT:
                return 3;
            case INTERLANCE_SUBPIXEL:
                return 4;
            case OLEDX_INTERLANCE:
                return 6;
            case OLEDX_SLANT:
                return 7;
            case RGBW_INTERLANCE:
                return 8;
            case RGBW_SLANT:
                return 9;
            case INTERLACE_PLUG:
                return 100;
            case SLANT_PLUG:
                return 101;
            case OLED_INTERLANCE_PLUG:
                return 102;
            case OLED_SLANT_PLUG:
                return 103;
            case OLEDX_INTERLANCE_PLUG:
                return 106;
            case OLEDX_SLANT_PLUG:
                return 107;
            case RGBW_INTERLANCE_PLUG:
                return 108;
            case RGBW_SLANT_PLUG:
                return 109;
        }

        // Every EWeave constant has a case above, so this fallback returns the same code as
        // UNKOWN.
        return -2;
    }

    /**
     * The slant layouts are exactly the odd codes 1, 3, 7, 9, 101, 103, 107 and 109, which are the
     * same set that IsSlant(int) tests.
     */
    public static boolean IsSlant(Weave weave){
        switch (weave){
            case SLANT:
            case OLED_SLANT:
            case OLEDX_SLANT:
            case RGBW_SLANT:
            case SLANT_PLUG:
            case OLED_SLANT_PLUG:
            case OLEDX_SLANT_PLUG:
            case RGBW_SLANT_PLUG:
                return true;

        }
        return false;
    }
    /**
     * Counts every non-slant weave as interlace, including NORMAL and UNKOWN.
     */
    public static boolean IsInterlance(Weave weave){
        return !IsSlant(weave);
    }

    public static boolean IsSlant(EWeave weave){
        switch (weave){
            case SLANT:
            case OLED_SLANT:
            case OLEDX_SLANT:
            case RGBW_SLANT:
            case SLANT_PLUG:
            case OLED_SLANT_PLUG:
            case OLEDX_SLANT_PLUG:
            case RGBW_SLANT_PLUG:
                return true;
        }
        return false;
    }
    public static boolean IsInterlance(EWeave weave){
        return !IsSlant(weave);
    }

    public static Weave Int2Weave(int weave) {
        switch (weave) {
            case -2:
                return Weave.UNKOWN;
            case -1:
                return Weave.NORMAL;
            case 0:
                return Weave.INTERLACE;
            case 1:
                return Weave.SLANT;
            case 2:
                return Weave.OLED_INTERLANCE;
            case 3:
                return Weave.OLED_SLANT;
            case 4:
                return Weave.INTERLACE_SUBPIXEL;
            case 6:
                return Weave.OLEDX_INTERLANCE;
            case 7:
                return Weave.OLEDX_SLANT;
            case 8:
                return Weave.RGBW_INTERLANCE;
            case 9:
                return Weave.RGBW_SLANT;
            case 100:
                return Weave.INTERLACE_PLUG;
            case 101:
                return Weave.SLANT_PLUG;
            case 102:
                return Weave.OLED_INTERLANCE_PLUG;
            case 103:
                return Weave.OLED_SLANT_PLUG;
            case 106:
                return Weave.OLEDX_INTERLANCE_PLUG;
            case 107:
                return Weave.OLEDX_SLANT_PLUG;
            case 108:
                return Weave.RGBW_INTERLANCE_PLUG;
            case 109:
                return Weave.RGBW_SLANT_PLUG;
            default:
                return Weave.UNKOWN;
        }
    }

    /**
     * For example, -1, -2, 4 and any unknown code all return true here.
     */
    public static boolean IsInterlance(int weave) {
        return !IsSlant(weave);
    }
    public static boolean IsSlant(int weave) {
        return (weave == 1
                || weave == 3
                || weave == 7
                || weave == 9

                || weave == 101
                || weave == 103
                || weave == 107
                || weave == 109
        );
    }


    /**
     * Groups codes by panel type; each slant code shares a branch with its interlace partner, and
     * each plug code maps like its base code.
     */
    public static EPixelType getPixelType(int weaveId) {
        switch (weaveId) {
            case 0: // interlance
            case 1: // slant
            case -1:
            case -2:
                return EPixelType.PT_LCD;
            case 101: // slant plug
                return EPixelType.PT_LCD;
            case 102: // oled plug
            case 103: // oled slant plug
                return EPixelType.PT_OLED;
            case 2: // oled
            case 3: // oled slant
                return EPixelType.PT_OLED;
            case 6: // oledx interlance
            case 7: // oledx slant
                return EPixelType.PT_OLEDX;
            case 106: // oledx interlace plug
            case 107: // oledx slant plug
                return EPixelType.PT_OLEDX;

            case 8: // rgbw interlance
            case 9: // rgbw slant
                return EPixelType.PT_RGBW;
            case 108: // rgbw interlace plug
            case 109: // rgbw slant plug
                return EPixelType.PT_RGBW;
            // Codes 4 and 100, and any unknown code, fall through to PT_LCD.
            default:
                break;
        }
        return EPixelType.PT_LCD;
    }

    public static EPixelType getPixelType(Weave weave) {
        // Reuses the EWeave mapping by ordinal, so it relies on Weave declaring its constants in
        // the same order as EWeave; a different order selects another constant or goes out of
        // range.
        EWeave eWeave = EWeave.values()[weave.ordinal()];
        return getPixelType(EWeave2Int(eWeave));
    }
    public static EPixelType getPixelType(EWeave weave) {
        // Example: OLEDX_SLANT_PLUG becomes 107 and then PT_OLEDX; INTERLANCE_SUBPIXEL becomes 4
        // and then the PT_LCD default.
        return getPixelType(EWeave2Int(weave));
    }
}
