/*
 * Reads and writes the block tab's settings in the private "settings" preferences file: five
 * on/off switches, the block mode, the last update time, whether updates and protection are on,
 * the update server address and the database version. Getters give a default for a missing key,
 * and setters use apply, so the new value can be read at once while the disk write happens later.
 * Most methods take a Context; the two block mode methods use the context from
 * EZCallApplication.getAppContext() instead, so they can be called without one.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisazo.block.R;
import com.prisazo.block.main.EZCallApplication;

/**
 * The block tab's settings, kept in SharedPreferences.
 */
public class SettingsPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isSwitchOneEnabled(Context context) {
        // Each switch defaults to off; BlockTabTest writes these key names directly and expects
        // the switches to show them.
        return prefs(context).getBoolean("switch_one", false);
    }

    public static void setSwitchOneEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("switch_one", enabled).apply();
    }

    public static boolean isSwitchTwoEnabled(Context context) {
        return prefs(context).getBoolean("switch_two", false);
    }

    public static void setSwitchTwoEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("switch_two", enabled).apply();
    }

    public static boolean isSwitchThreeEnabled(Context context) {
        return prefs(context).getBoolean("switch_three", false);
    }

    public static void setSwitchThreeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("switch_three", enabled).apply();
    }

    public static boolean isSwitchFourEnabled(Context context) {
        return prefs(context).getBoolean("switch_four", false);
    }

    public static void setSwitchFourEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("switch_four", enabled).apply();
    }

    public static boolean isSwitchFiveEnabled(Context context) {
        return prefs(context).getBoolean("switch_five", false);
    }

    public static void setSwitchFiveEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("switch_five", enabled).apply();
    }

    /** 0 anti-harassment, 1 blacklist. */
    public static int getBlockMode() {
        // A missing key gives 0; setBlockMode stores any int without a range check.
        return prefs(EZCallApplication.getAppContext()).getInt("block_mode", 0);
    }

    public static void setBlockMode(int mode) {
        prefs(EZCallApplication.getAppContext()).edit().putInt("block_mode", mode).apply();
    }

    /** 0 when no update has been started yet. */
    public static long getLastUpdateTime(Context context) {
        return prefs(context).getLong("last_update", 0L);
    }

    public static void setLastUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("last_update", time).apply();
    }

    public static boolean isUpdateEnabled(Context context) {
        // This flag defaults to true, unlike the others, and the class has no setter for it.
        return prefs(context).getBoolean("update_enabled", true);
    }

    public static boolean isProtectionActive(Context context) {
        // UpdateManager sets this true once the server answers with a version line; the default
        // false means inactive.
        return prefs(context).getBoolean("protection_active", false);
    }

    public static void setProtectionActive(Context context, boolean active) {
        prefs(context).edit().putBoolean("protection_active", active).apply();
    }

    /** Where UpdateManager asks for the offline number database's version. */
    public static String getUpdateUrl(Context context) {
        // A stored update_url overrides the address from resources, which is how tests point the
        // check at a local server.
        return prefs(context).getString("update_url", context.getString(R.string.update_server_url));
    }

    public static void setUpdateUrl(Context context, String url) {
        prefs(context).edit().putString("update_url", url).apply();
    }

    public static void setDatabaseVersion(Context context, String version) {
        // UpdateManager writes the trimmed first line of the server's answer here; the class has
        // no getter for it.
        prefs(context).edit().putString("database_version", version).apply();
    }
}
