/*
 * Gives the app's default typeface, the regular sans-serif one from FontUtil.
 */
package util;

import android.graphics.Typeface;

public class TypefaceHelper {
    public static Typeface getTypeface() {
        return FontUtil.getRegular();
    }
}
