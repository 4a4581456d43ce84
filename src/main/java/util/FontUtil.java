/*
 * Builds typefaces from the system sans-serif family by name; getRegular and getBold pass through
 * to getRegularTypeface and getBoldTypeface.
 */
package util;

import android.graphics.Typeface;

/**
 * The app's typefaces: the machine's own sans-serif faces.
 */
public class FontUtil {
    public static Typeface getRegularTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getBoldTypeface() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface getRegular() {
        return getRegularTypeface();
    }

    public static Typeface getMedium() {
        // Medium weight comes from the family name, since the style argument only covers normal,
        // bold and italic.
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getBold() {
        return getBoldTypeface();
    }
}
