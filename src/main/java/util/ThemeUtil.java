package util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtil {
    public static int getResourceId(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0 ? value.resourceId : fallback;
    }
}
