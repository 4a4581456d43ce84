/*
 * Tracks first launch through a "permissions_done" flag in the private "startup" preferences of
 * the context from EZCallApplication.getAppContext(); isFirstLaunch stays true until
 * onPermissionsDone stores true.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisazo.block.main.EZCallApplication;

/**
 * Remembers whether the first launch's permission step is done.
 */
public class StartupHelper {
    private static SharedPreferences prefs() {
        return EZCallApplication.getAppContext().getSharedPreferences("startup", Context.MODE_PRIVATE);
    }

    public static void onPermissionsDone() {
        prefs().edit().putBoolean("permissions_done", true).apply();
    }

    public static boolean isFirstLaunch() {
        // Negated because a missing key reads false, so a fresh install counts as a first launch.
        return !prefs().getBoolean("permissions_done", false);
    }
}
