/*
 * Maps the block tab's three typeface roles onto FontUtil: default text is regular, body text is
 * medium, icons are bold.
 */
package utils;

import android.graphics.Typeface;

import util.FontUtil;

/**
 * The block tab's typefaces, from util.FontUtil.
 */
public class FontUtils {
    public static Typeface getDefaultTypeface() {
        return FontUtil.getRegular();
    }

    public static Typeface getTextTypeface() {
        return FontUtil.getMedium();
    }

    public static Typeface getIconTypeface() {
        return FontUtil.getBold();
    }
}
