/*
 * Robolectric tests of the call-log tab: each test writes rows into a fresh call_log table through
 * call(), opens the main screen with READ_CALL_LOG granted, and checks the list and each row's
 * dialog. tapAndPress drives one row's dialog to a chosen button. BlockRepository and the block
 * count label then show whether a number was blocked.
 */
package com.prisazo.block.fragment;

import static com.prisazo.block.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prisazo.block.R;
import com.prisazo.block.bean.EZBlackList;
import com.prisazo.block.main.MainActivity;
import com.prisazo.block.search.CallLogBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import utils.BlockRepository;

@RunWith(RobolectricTestRunner.class)
public class CallLogTabTest {
    /**
     * Reassigned by setUp before every test, so rows never carry over between tests; call() must
     * only run after setUp.
     */
    private static SQLiteDatabase calls;

    private static void call(String number, String name, long date) {
        calls.execSQL("INSERT INTO t(number, name, date) VALUES (?, ?, ?)", new Object[]{number, name, date});
    }

    @Before
    public void setUp() {
        calls = provider("call_log");
    }

    private static String number(ListView list, int position) {
        return ((CallLogBean) list.getAdapter().getItem(position)).getNumber();
    }

    /** Taps the row, checks the dialog's styling, presses the action with the given text. */
    private static void tapAndPress(ListView list, int position, int action) {
        list.performItemClick(null, position, position);
        // settle() runs before the dialog is looked up, so the dialog opened by the click is the
        // latest one.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, app().getString(action), View.FIND_VIEWS_WITH_TEXT);
        // Among the views carrying the action's text, the first Button must use color resource
        // 2131099719; the instanceof filter skips matching views that are not buttons.
        assertEquals(app().getColor(2131099719), ((TextView) found.stream().filter(v -> v instanceof Button).findFirst().get()).getCurrentTextColor());
        press(dialog, action);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsOneRowANumberNewestFirst() {
        // 555 is logged twice (dates 1 and 2) and 777 once (date 3), so two rows are expected,
        // ordered by each number's newest date: 777 (3) above 555 (2).
        call("555", "Ann", 1);
        call("777", null, 3);
        call("555", "Ann", 2);
        ListView list = main(Manifest.permission.READ_CALL_LOG).findViewById(R.id.call_log_tab_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("777", number(list, 0));
        assertEquals("555", number(list, 1));
        assertEquals("Ann", ((CallLogBean) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void entryDialogBlocksTheNumberOnceAndRefreshes() {
        call("555", "Ann", 1);
        MainActivity activity = main(Manifest.permission.READ_CALL_LOG);
        ListView list = activity.findViewById(R.id.call_log_tab_list);
        BlockRepository repository = new BlockRepository(app());
        tapAndPress(list, 0, R.string.cancel);
        assertTrue(repository.getBlockedList().isEmpty());

        // Inserted after the screen loaded, so row 0 is still 555 when tapped; 888 only appears
        // once blocking refreshes the list.
        call("888", null, 5);
        tapAndPress(list, 0, R.string.block);
        List<EZBlackList> blocked = repository.getBlockedList();
        assertEquals(1, blocked.size());
        assertEquals("555", blocked.get(0).getNumber());
        assertEquals("Ann", blocked.get(0).getName());
        assertEquals("1 numbers blocked", ((TextView) activity.findViewById(R.id.block_count)).getText().toString());
        // The refresh puts 888 (date 5) first, which moves 555 to row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("888", number(list, 0));

        // Blocking 555 a second time must still leave one entry, so a number is never stored
        // twice.
        tapAndPress(list, 1, R.string.block);
        assertEquals(1, repository.getBlockedList().size());
    }
}
