/*
 * Permission helpers: a grant check used by PermissionHelper and the call-log tab, a pass-through
 * to PermissionHelper's required check, and a way to open the app's details page in system
 * settings.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {
    public static boolean hasRequiredPermissions(Context context) {
        return PermissionHelper.hasRequiredPermissions(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        // Asks the context directly, so the answer is the grant state at the moment of the call.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the app's details page in Settings. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
