/*
 * Robolectric tests of the block tab on MainActivity. They drive it by clicks, list items and
 * dialog buttons, then check the settings preferences, the blacklist and collect_info tables,
 * toasts and shown texts. After each action, TestSupport runs the background executor and the main
 * looper until both are idle. Fake content providers serve call log and contacts rows, and a local
 * HTTP server or a closed port plays the update server.
 */
package com.prisazo.block.fragment;

import static android.Manifest.permission.*;
import static com.prisazo.block.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prisazo.block.R;
import com.prisazo.block.bean.EZSimpleContact;
import com.prisazo.block.main.MainActivity;
import com.prisazo.block.search.CallLogBean;
import com.prisazo.block.start.BlockListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import updateserver.UpdateServer;
import utils.*;

@RunWith(RobolectricTestRunner.class)
public class BlockTabTest {
    /**
     * Opens the main screen with the default permissions granted and switches to the block tab.
     */
    private static MainActivity tab() {
        MainActivity a = main();
        click(a, R.id.tab_block);
        return a;
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types number (null keeps the prefill), presses Add. */
    private static void add(String number) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null leaves whatever the dialog prefilled, as after picking a call log or contact row.
        if (number != null) ((EditText) d.findViewById(R.id.number_input)).setText(number);
        press(d, R.string.add);
    }

    /**
     * Reads the number field of the latest dialog, which should be the add dialog.
     */
    private static String input() {
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.number_input)).getText().toString();
    }

    /**
     * Counts rows through the shared handle from BlockRepository.open; a null where counts every
     * row.
     */
    private static long rows(String table, String where) {
        return DatabaseUtils.queryNumEntries(BlockRepository.open(app()), table, where, null);
    }

    @Test
    public void switchesStartFromPrefsAndSaveChanges() {
        // Keys and switch ids pair up by index.
        String[] keys = {"switch_one", "switch_two", "switch_three", "switch_four", "switch_five"};
        int[] ids = {R.id.switch_one, R.id.switch_two, R.id.switch_three, R.id.switch_four, R.id.switch_five};
        SharedPreferences prefs = app().getSharedPreferences("settings", 0);
        // Seeds on, off, on, off, on; commit writes synchronously, before the tab reads the
        // values.
        for (int i = 0; i < 5; i++) prefs.edit().putBoolean(keys[i], i % 2 == 0).commit();
        MainActivity a = tab();
        for (int i = 0; i < 5; i++) {
            // Each switch must start from its stored value, and one click must store the opposite:
            // switch 0 starts on and ends off.
            assertEquals(i % 2 == 0, ((Switch) a.findViewById(ids[i])).isChecked());
            click(a, ids[i]);
            // The default equals the old value, so a key that was never written could not pass as
            // a change.
            assertEquals(i % 2 != 0, prefs.getBoolean(keys[i], i % 2 == 0));
        }
    }

    private static void pickMode(MainActivity a, int which) {
        click(a, R.id.mode_row);
        // Picks an item in the mode list by position: 0 anti-harassment, 1 blacklist.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
    }

    private static void assertMode(MainActivity a, int mode) {
        // Checks both the stored mode and the label the tab shows for it.
        assertEquals(mode, SettingsPrefs.getBlockMode());
        assertEquals(str(mode == 0 ? R.string.mode_anti_harassment : R.string.mode_blacklist), text(a, R.id.mode_text));
    }

    @Test
    public void blockModeNeedsPermissionsForMode1() {
        // Mode 1 is stored before the activity is created, so the tab must show it from the start.
        SettingsPrefs.setBlockMode(1);
        grant(READ_CALL_LOG, READ_CONTACTS, READ_PHONE_STATE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        click(a, R.id.tab_block);
        assertMode(a, 1);
        click(a, R.id.mode_row);
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(2, items.getCount());
        // Joins the two labels to check both their texts and their order in one assertion.
        assertEquals(str(R.string.mode_anti_harassment) + str(R.string.mode_blacklist),
                items.getItem(0) + "" + items.getItem(1));
        pickMode(a, 0);
        assertMode(a, 0);

        // Without READ_PHONE_STATE, choosing mode 1 opens a dialog instead of switching.
        shadowOf(app()).denyPermissions(READ_PHONE_STATE);
        pickMode(a, 1);
        assertEquals(str(2131820547), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Mode 0 is still stored after a resume while the permission is missing.
        c.pause().resume();
        settle();
        assertMode(a, 0);
        // Once the permission is held, the next resume applies the pending choice of mode 1.
        grant(READ_PHONE_STATE);
        c.pause().resume();
        settle();
        assertMode(a, 1);
        // With the permission held, switching to 0 and back to 1 takes effect at once.
        pickMode(a, 0);
        pickMode(a, 1);
        assertMode(a, 1);
    }

    @Test
    public void addByHandStoresOnceAndListsIt() {
        MainActivity a = tab();
        click(a, R.id.fab_add_manual);
        // The number is typed with a space and stored without it, as '5550100'.
        add("555 0100");
        assertEquals(str(R.string.added), getTextOfLatestToast());
        assertEquals(1, rows("blacklist", "number='5550100'"));
        // Adding by hand also writes a collect_info row with user_blocked='1'.
        assertEquals(1, rows("collect_info", "number='5550100' AND user_blocked='1'"));
        // The count text follows the add at once.
        assertEquals("1 numbers blocked", text(a, R.id.block_count));

        click(a, R.id.fab_add_manual);
        // An empty number gives the empty_number toast instead of adding.
        add("");
        assertEquals(str(R.string.empty_number), getTextOfLatestToast());
        click(a, R.id.fab_add_manual);
        // The same number again still toasts "added" but leaves one row in each table.
        add("5550100");
        assertEquals(str(R.string.added), getTextOfLatestToast());
        assertEquals(1, rows("blacklist", null));
        assertEquals(1, rows("collect_info", null));

        click(a, R.id.block_list_row);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BlockListActivity.class.getName(), started.getComponent().getClassName());
        // Builds the list screen from the intent the tab started and expects one row with the
        // stored number.
        ListView list = Robolectric.buildActivity(BlockListActivity.class, started).setup().get().findViewById(R.id.block_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5550100", list.getAdapter().getItem(0));
    }

    @Test
    public void addFromCallLogNewestFirstOncePerNumber() {
        // Three call log rows with two distinct numbers; the date column decides which is newest.
        provider("call_log").execSQL("INSERT INTO t(number,type,name,date) VALUES ('5550101',1,'A',1),('5550102',1,'B',3),('5550101',1,'C',2)");
        MainActivity a = tab();
        click(a, R.id.fab_add_call_log);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.call_log_list);
        // The expected text is formatted the same way as the app formats it, so it holds in any
        // default locale.
        String first = NumberFormatter.format("5550102");
        ListAdapter l = list.getAdapter();
        // One entry per number, newest first: 5550102 (date 3), then 5550101 with name C (date 2),
        // not A (date 1).
        assertEquals(2, l.getCount());
        CallLogBean b0 = (CallLogBean) l.getItem(0), b1 = (CallLogBean) l.getItem(1);
        assertEquals(first + " B", b0.getNumber() + " " + b0.getName());
        assertEquals(NumberFormatter.format("5550101") + " C", b1.getNumber() + " " + b1.getName());
        // Clicking the first row fills the add dialog with that formatted number.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals(first, input());
        add(null);
        // The stored number is the formatted one taken from the list.
        assertEquals(1, rows("blacklist", "number='" + first + "'"));
        assertEquals(1, rows("collect_info", "number='" + first + "' AND user_blocked='1'"));

        // With READ_CALL_LOG denied, the button must open no new dialog.
        shadowOf(app()).denyPermissions(READ_CALL_LOG);
        int shown = ShadowDialog.getShownDialogs().size();
        click(a, R.id.fab_add_call_log);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void callLogDialogOpenedWhileLoadingGetsTheRows() throws Exception {
        provider("call_log").execSQL("INSERT INTO t(number,type,name,date) VALUES ('5550101',1,'A',1)");
        grant(READ_CALL_LOG, READ_CONTACTS, READ_PHONE_STATE);
        CountDownLatch gate = new CountDownLatch(1);
        // Blocks the single background thread, so the call log load cannot run until the gate
        // opens.
        ThreadManager.getInstance().executor.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_block).performClick();
        // Opens the call log dialog while the load is still blocked; idle runs only main-thread
        // work.
        a.findViewById(R.id.fab_add_call_log).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the gate lets the load finish, and the already open dialog must then show the
        // one row.
        gate.countDown();
        settle();
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.call_log_list)).getCount());
    }

    @Test
    public void addFromContactsWithoutCollectInfo() {
        // Three contacts rows, one with no display name; sort_key sets their order.
        provider("com.android.contacts").execSQL("INSERT INTO t(display_name,sort_key,contact_id,data1) VALUES ('Zed','Z',2,'5550199'),('Amy','A',1,'5550123'),(NULL,'B',3,'5550155')");
        MainActivity a = tab();
        click(a, R.id.fab_add_contacts);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.contacts_list);
        // The nameless row is left out and the rest follow sort_key: Amy, then Zed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Zed", ((EZSimpleContact) list.getAdapter().getItem(1)).getName());
        list.performItemClick(null, 0, 0);
        settle();
        String number = NumberFormatter.format("5550123");
        assertEquals(number, input());
        add(null);
        assertEquals(1, rows("blacklist", "number='" + number + "'"));
        // Adding from contacts writes no collect_info row, unlike adding by hand or from the call
        // log.
        assertEquals(0, rows("collect_info", null));
    }

    @Test
    public void updateShowsProgressThenActiveStatus() throws Exception {
        // Port 0 asks for any free port, read back from the server's address below; the server
        // answers "v7".
        HttpServer server = UpdateServer.start(0, "v7");
        try {
            SettingsPrefs.setUpdateUrl(app(), "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
            MainActivity a = tab();
            View button = a.findViewById(R.id.update_button);
            // performClick without settle, so the in-progress state can be checked before the
            // background request runs.
            button.performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
            assertEquals(str(R.string.checking_update), text(a, R.id.update_label));
            // The button is not clickable while a check runs, so a second check cannot start.
            assertFalse(button.isClickable());
            // Runs the request and then the onFinish posted to the main thread.
            settle();
            assertTrue(button.isClickable());
            assertEquals(str(R.string.check_update), text(a, R.id.update_label));
            // The last update time is nonzero once a check has started.
            assertTrue(SettingsPrefs.getLastUpdateTime(app()) > 0);
            // The server's answer marked protection active, and the status text shows it.
            assertEquals(str(R.string.protection_active), text(a, R.id.status_text));

            // With no active network, the click shows a toast instead of starting a check.
            shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            click(a, R.id.update_button);
            assertEquals(str(R.string.no_network), getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateEndsWhenTheServerDoesNotAnswer() throws Exception {
        int port;
        // Binding and then closing a socket gives a port with nothing listening, so the connection
        // is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        SettingsPrefs.setUpdateUrl(app(), "http://127.0.0.1:" + port + "/version");
        MainActivity a = tab();
        // click settles, so the failed request has already posted onFinish.
        click(a, R.id.update_button);
        assertTrue(a.findViewById(R.id.update_button).isClickable());
        assertEquals(str(R.string.check_update), text(a, R.id.update_label));
        // Protection stays inactive because no version was read.
        assertEquals(str(R.string.protection_inactive), text(a, R.id.status_text));
    }

    @Test
    public void adShownOnTabAndBroadcastsHandled() {
        MainActivity a = main();
        FrameLayout frame = a.findViewById(R.id.ad_frame);
        // The ad frame stays empty until the block tab is shown.
        assertEquals(0, frame.getChildCount());
        click(a, R.id.tab_block);
        assertEquals(1, frame.getChildCount());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("0 numbers blocked", text(a, R.id.block_count));

        // This local broadcast hides the ad layout.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.prisazo.block.CLOSE_AD_VEST"));
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.ad_layout).getVisibility());
        // The row is inserted directly into the table; the change broadcast then makes the tab
        // recount to 1.
        BlockRepository.open(app()).execSQL("INSERT INTO blacklist(number) VALUES ('5550111')");
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.prisazo.block.BLOCKLIST_CHANGE"));
        settle();
        assertEquals("1 numbers blocked", text(a, R.id.block_count));
    }
}
