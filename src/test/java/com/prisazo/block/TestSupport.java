package com.prisazo.block;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.Button;

import com.prisazo.block.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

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

    /** Presses the dialog's action button that shows the string textId. */
    public static void press(Dialog dialog, int textId) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, app().getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        settle();
    }

    /** Serves authority from the table t of an in-memory database, which the test fills. */
    public static SQLiteDatabase provider(String authority) {
        return Robolectric.setupContentProvider(Fake.class, authority).db;
    }

    private static class Fake extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE t(number, type, name, photo_id, date, display_name, sort_key, contact_id, data1)");
            return true;
        }

        @Override public Cursor query(Uri u, String[] cols, String w, String[] a, String order) {
            return db.query("t", cols, w, a, null, null, order);
        }

        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    private TestSupport() {
    }
}
