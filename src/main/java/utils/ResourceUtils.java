package utils;

import android.content.Context;

import util.ThemeUtil;

public class ResourceUtils {
    /** The resource of the theme attribute, else the fallback. */
    public static int resolveIcon(Context context, int attr, int fallback) {
        return ThemeUtil.getResourceId(context, attr, fallback);
    }
}
