package com.prisazo.block;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;

import updateserver.UpdateServer;

/**
 * The start: runs the app under Robolectric as Android does. It resolves the manifest's launcher
 * intent (or, given -Dactivity=CLASS, that activity's explicit intent), starts the activity,
 * follows the screens it opens, and prints each screen's class and the texts it shows, dialogs
 * included. The update server replacement serves the update address while the app runs.
 * Run: mvn -B -q test -Dtest=AppStart [-Dactivity=com.prisazo.block.start.GuideActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        run(System.getProperty("activity"), System.out);
    }

    /** Starts the app and prints its screens to out; returns the last screen. */
    public static Activity run(String activityName, PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        if (activityName != null && !activityName.isEmpty()) {
            intent.setClassName(app, activityName);
        } else {
            ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, launcher.activityInfo.name);
        }
        Uri update = Uri.parse(app.getString(R.string.update_server_url));
        HttpServer server = UpdateServer.start(update.getPort(), "1");
        Activity activity = null;
        try {
            for (int screens = 0; intent != null && screens < 10; screens++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                out.println("== " + type.getName());
                print(activity.getWindow().getDecorView(), out);
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        out.println("-- dialog");
                        print(dialog.getWindow().getDecorView(), out);
                    }
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
        return activity;
    }

    private static void print(View view, PrintStream out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
