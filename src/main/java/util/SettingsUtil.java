package util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Reads device settings.
 */
public class SettingsUtil {
    /** Whether the configuration is in night mode. */
    public static boolean isDarkMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
