/*
 * Records in the private "consent" preferences whether the user agreed; shouldShowConsent stays
 * true until setAgreed stores true, and the class has no way to clear it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has agreed in the consent dialog.
 */
public class ConsentUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowConsent(Context context) {
        // A missing key reads as false, so a fresh install shows the consent.
        return !prefs(context).getBoolean("agreed", false);
    }

    public static void setAgreed(Context context) {
        prefs(context).edit().putBoolean("agreed", true).apply();
    }
}
