package com.prisazo.block;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telecom.TelecomManager;

import com.prisazo.block.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import utils.ThreadManager;

/** The shared helper of the tests. */
public final class TestSupport {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the app's background work and the main thread's posts until both are done. */
    public static void settle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            for (int i = 0; i < 4; i++) {
                ThreadManager.getInstance().executor.submit(() -> { }).get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the app the default dialer and grants the given permissions. */
    public static void grant(String... permissions) {
        shadowOf(app().getSystemService(TelecomManager.class)).setDefaultDialerPackage(app().getPackageName());
        shadowOf(app()).grantPermissions(permissions);
    }

    /** The main screen with the role and the required permissions held, both tabs created. */
    public static MainActivity main(String... moreGranted) {
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        grant(moreGranted);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    public static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private TestSupport() {
    }
}
