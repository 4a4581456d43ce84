/*
 * Robolectric tests of the subscription screen against the stub BillingClient. A test fills the
 * stub's static purchases and products lists before start(), and the stub answers every call
 * through the main looper. start() launches GuideActivity with an empty isbug extra and idles the
 * looper so the connection, product and purchase answers land before checks. Tests cover plan
 * selection, price text, purchases the stub refuses, an already-owned plan, and closing.
 */
package com.prisazo.block.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.prisazo.block.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @After
    public void clear() {
        // These lists are static and shared by all tests, so each test's products and purchases
        // are cleared after it runs.
        BillingClient.purchases.clear();
        BillingClient.products.clear();
    }

    private static ActivityController<GuideActivity> start() {
        ActivityController<GuideActivity> controller =
                Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("isbug", "")).setup();
        // Billing answers are posted to the main looper; without idling, prices and purchases
        // would not be shown yet.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(GuideActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> logs(String tag) {
        // Reads the messages logged under a tag, such as the stub's "purchase refused" lines and
        // the screen's event names.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void assertShown(GuideActivity activity, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void plans() {
        GuideActivity activity = start().get();
        View month = activity.findViewById(R.id.cl_month), year = activity.findViewById(R.id.cl_year);
        // The yearly plan starts selected with its detail shown; selecting one plan deselects the
        // other.
        assertTrue(year.isSelected() && !month.isSelected());
        assertShown(activity, true, R.id.ll_year_detail);
        month.performClick();
        assertTrue(month.isSelected() && !year.isSelected());
        assertShown(activity, false, R.id.ll_year_detail);
        year.performClick();
        assertTrue(year.isSelected() && !month.isSelected());
        assertShown(activity, true, R.id.ll_year_detail);
    }

    @Test
    public void prices() {
        // Pins the default locale, which the number formatting of the totals may depend on.
        Locale.setDefault(Locale.US);
        BillingClient.products.add(new SkuDetails("free_ad_plan_month", "US$4.99"));
        BillingClient.products.add(new SkuDetails("free_ad_plan", "US$23.99"));
        GuideActivity activity = start().get();
        // US$4.99 is split into the currency sign US$ and the amount 4.99.
        assertEquals("US$", text(activity, R.id.txt_month_sign));
        assertEquals("4.99", text(activity, R.id.txt_month_price));
        assertEquals("US$4.99", text(activity, R.id.txt_weekly_total));
        // 2.00 matches 23.99 / 12 = 1.999 rounded to two places.
        assertEquals("US$2.00", text(activity, R.id.txt_yearly_total));

        // A price with a grouping comma is shown whole rather than as a per-month figure; a new
        // screen is started so the replaced product is read.
        BillingClient.products.set(1, new SkuDetails("free_ad_plan", "US$1,299.00"));
        assertEquals("US$1,299.00", text(start().get(), R.id.txt_yearly_total));
    }

    @Test
    public void subscribe() {
        BillingClient.products.add(new SkuDetails("free_ad_plan_month", "US$4.99"));
        BillingClient.products.add(new SkuDetails("free_ad_plan", "US$23.99"));
        GuideActivity activity = start().get();
        // The yearly plan is selected by default, so the refused flow is for free_ad_plan; the
        // stub's ERROR answer reaches the screen after idle and is logged as buy_ad_fail.
        activity.findViewById(R.id.btn_subscribe).performClick();
        idle();
        assertEquals(List.of("purchase refused: free_ad_plan"), logs("BillingClient"));
        assertTrue(logs("event").contains("buy_ad_fail"));

        activity.findViewById(R.id.cl_month).performClick();
        activity.findViewById(R.id.btn_subscribe).performClick();
        // The stub logs inside launchBillingFlow itself, so the second entry needs no idle.
        assertEquals("purchase refused: free_ad_plan_month", logs("BillingClient").get(1));
    }

    @Test
    public void subscribeToAnUnknownProductIsAnError() {
        GuideActivity activity = start().get();
        activity.findViewById(R.id.btn_subscribe).performClick();
        // With no products loaded, subscribing launches no flow and shows a toast with the
        // restore_success string.
        assertEquals(activity.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertTrue(logs("BillingClient").isEmpty());
    }

    @Test
    public void existingPurchase() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.prisazo.block.CLOSE_AD_VEST"));
        // An acknowledged purchase of free_ad_plan, so the screen treats the yearly plan as owned.
        BillingClient.purchases.add(new Purchase(1704110400000L, true, "free_ad_plan")); // 2024-01-01 12:00 UTC
        ActivityController<GuideActivity> controller = start();
        // The stub answers purchase queries made before its connection callback has run with
        // SERVICE_DISCONNECTED; the pause, resume and idle give the screen a resume after that
        // callback.
        controller.pause().resume();
        idle();
        GuideActivity activity = controller.get();
        // The expiry day shown is 360 days after the purchase day.
        assertEquals("Expires on 2024-12-26", text(activity, R.id.txt_expiry));
        assertShown(activity, true, R.id.txt_expiry);
        assertShown(activity, false, R.id.cl_month, R.id.cl_year, R.id.btn_subscribe);
        assertTrue(app.getSharedPreferences("subscription", 0).getBoolean("subscribed", false));
        // The stub posts broadcasts to the main looper, so the receiver only fills after idle.
        assertFalse(received.isEmpty());

        BillingClient.purchases.clear();
        // The same activity must switch back to the plan views once no purchase is owned.
        controller.pause().resume();
        idle();
        assertShown(activity, true, R.id.cl_month, R.id.cl_year, R.id.btn_subscribe);
        assertShown(activity, false, R.id.txt_expiry);
    }

    @Test
    public void closeAndBack() {
        GuideActivity activity = start().get();
        activity.findViewById(R.id.ibtn_close).performClick();
        assertTrue(activity.isFinishing());

        activity = start().get();
        // Back is consumed and finishes the screen, just as the close button does.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
