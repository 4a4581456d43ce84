/*
 * Checks the default-dialer role and two permission groups, and holds one pending permission
 * request at a time. requestPermissions stores the callback in a static field and asks for
 * whatever is missing. BaseActivity routes the result to onRequestPermissionsResult, which clears
 * the field and reports granted or denied.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The default-dialer role and the runtime permissions the app needs.
 */
public class PermissionHelper {
    /**
     * MainActivity checks only these before it opens the tabs.
     */
    static final String[] REQUIRED = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Requested together with REQUIRED and also needed for onGranted, though MainActivity does not
     * check it.
     */
    static final String[] EXTRA = {Manifest.permission.CALL_PHONE};
    static final int REQUEST_CODE = 1000;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Only one request waits at a time. A second requestPermissions call replaces the earlier
     * callback, and that earlier callback is never called.
     */
    private static PermissionCallback pending;

    public static boolean isDefaultDialer(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        // False if the service is absent or another package holds the dialer role.
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    public static boolean hasRequiredPermissions(Context context) {
        return missing(context, REQUIRED).isEmpty();
    }

    public static boolean hasExtraPermissions(Context context) {
        return missing(context, EXTRA).isEmpty();
    }

    /**
     * Keeps the input order. An empty result means every permission is granted.
     */
    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.checkPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Requests what is missing of the required and extra permissions; the answer goes to callback. */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        pending = callback;
        List<String> missing = missing(activity, REQUIRED);
        // missing returns a new ArrayList, so the extras can be appended to it.
        missing.addAll(missing(activity, EXTRA));
        if (missing.isEmpty()) {
            // With nothing to ask for, it answers at once through the same path, so the callback
            // runs before this method returns.
            onRequestPermissionsResult(activity, REQUEST_CODE);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Called by BaseActivity with the activity's permission result. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode) {
        PermissionCallback callback = pending;
        // Other request codes, and results that arrive with no pending request, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Cleared before the callback runs, so a callback that starts a new request keeps that new
        // request pending.
        pending = null;
        // Rechecks the current grants instead of reading grantResults. onGranted needs every
        // permission in both groups: with all three required granted but CALL_PHONE denied,
        // onDenied runs.
        if (hasRequiredPermissions(activity) && hasExtraPermissions(activity)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
