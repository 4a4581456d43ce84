package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values from the current theme.
 */
public class ThemeUtil {
    /** The resource id the theme gives attr, or fallback when the theme does not resolve it. */
    public static int getResourceId(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return fallback;
    }
}
