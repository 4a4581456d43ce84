/*
 * Robolectric tests of the start-up path. MainActivity sends a user without the default-dialer
 * role to RequestPerActivity. That screen shows a consent dialog until consent is recorded, then
 * asks RoleManager for the dialer role with request code 999, then asks for the four permissions
 * in ALL. Finally it opens PrivacyActivity on a first launch (is_first true) or MainActivity
 * otherwise. Helpers build the request screen with that extra, read the dialog that is showing,
 * and check which activity starts next and that the old one is finishing.
 */
package com.prisazo.block.main;

import static android.Manifest.permission.*;
import static com.prisazo.block.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.role.RoleManager;
import android.content.Intent;
import android.view.KeyEvent;

import com.prisazo.block.R;
import com.prisazo.block.fragment.EZCallLogFragment;
import com.prisazo.block.fragment.EZInterceptFragment;
import com.prisazo.block.mvc.controller.RequestPerActivity;
import com.prisazo.block.start.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import dialog.OuMengDialog;
import util.ConsentUtil;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Order matters: grantedAfterRole compares this array element by element with the permissions
     * the screen requested.
     */
    private static final String[] ALL = {READ_CALL_LOG, READ_CONTACTS, READ_PHONE_STATE, CALL_PHONE};

    private static RequestPerActivity request(boolean first) {
        Intent intent = new Intent(app(), RequestPerActivity.class).putExtra("is_first", first);
        return Robolectric.buildActivity(RequestPerActivity.class, intent).setup().get();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning a dismissed dialog, so only a showing one counts; null
        // means no dialog is up.
        return d != null && d.isShowing() ? d : null;
    }

    private static void assertOpened(Activity from, Class<?> next) {
        // getNextStartedActivity consumes the intent, so each started activity can be checked only
        // once.
        assertEquals(next.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /** The default-dialer role request the screen made, with request code 999. */
    private static IntentForResult roleRequest(RequestPerActivity a) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(999, r.requestCode);
        return r;
    }

    @Test
    public void launchWithoutRoleHandsOverToRequest() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestPerActivity.class.getName(), next.getComponent().getClassName());
        // A launch that lacks the role is treated as a first launch, so the request screen will go
        // on to PrivacyActivity.
        assertTrue(next.getBooleanExtra("is_first", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchWithRoleShowsTabsAndSwapsThem() {
        MainActivity main = main();
        Fragment calls = null, block = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof EZCallLogFragment) calls = f;
            if (f instanceof EZInterceptFragment) block = f;
        }
        assertTrue(calls.isAdded() && block.isAdded());
        assertFalse(calls.isHidden());
        assertTrue(block.isHidden());
        click(main, R.id.tab_block);
        assertTrue(calls.isHidden());
        assertFalse(block.isHidden());
    }

    @Test
    public void consentAgreeGoesOnToDialerRequest() {
        // The role must be available for the screen to request it; consent is not yet recorded
        // here, so the consent dialog shows first.
        shadowOf(app().getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        RequestPerActivity a = request(true);
        Dialog d = dialog();
        assertTrue(d instanceof OuMengDialog);
        // Tapping the consent text keeps the same dialog open and sends no role request.
        d.findViewById(R.id.consent_text).performClick();
        assertSame(d, dialog());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The control with id 2131296659 records consent, closes the dialog and only then starts
        // the role request.
        d.findViewById(2131296659).performClick();
        assertFalse(ConsentUtil.shouldShowConsent(app()));
        assertNull(dialog());
        roleRequest(a);
    }

    private void grantedAfterRole(boolean first, Class<?> next) {
        ConsentUtil.setAgreed(app());
        shadowOf(app().getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        RequestPerActivity a = request(first);
        IntentForResult r = roleRequest(a);
        grant();
        // The role request is answered with RESULT_OK, after which the screen must ask for the
        // four permissions in ALL order.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(ALL), Arrays.asList(asked.requestedPermissions));
        // Consumes the intent for the system's permission dialog, so assertOpened sees the
        // activity opened after the permission result.
        shadowOf(a).getNextStartedActivity(); // the system's permission dialog
        assertFalse(a.isFinishing());
        grant(ALL);
        // new int[ALL.length] is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        a.onRequestPermissionsResult(asked.requestCode, ALL, new int[ALL.length]);
        assertOpened(a, next);
    }

    @Test
    public void roleThenPermissionsOpenPrivacyOnFirstLaunch() {
        grantedAfterRole(true, PrivacyActivity.class);
    }

    @Test
    public void roleThenPermissionsOpenMainLater() {
        grantedAfterRole(false, MainActivity.class);
    }

    @Test
    public void roleAndAllPermissionsHeldGoStraightOn() {
        ConsentUtil.setAgreed(app());
        grant(ALL);
        RequestPerActivity a = request(false);
        // With consent recorded and all four permissions held, no permission request is made and
        // MainActivity opens at once.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertOpened(a, MainActivity.class);
    }

    @Test
    public void continueAndBackRerunFlowThenBackGoesHome() {
        RequestPerActivity a = request(false);
        // Consent was never recorded, so the consent dialog shows at launch.
        Dialog first = dialog();
        first.dismiss();
        click(a, R.id.fl_continue);
        Dialog second = dialog();
        assertTrue(second instanceof OuMengDialog && second != first);
        second.dismiss();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows yet another dialog instead of leaving.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(dialog() != null && dialog() != second);
        dialog().dismiss();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Once that dialog is dismissed, the next back press sends a home intent while the screen
        // stays unfinished.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(dialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void privacyAgreeOpensMain() {
        PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        click(p, R.id.privacy_agree);
        assertOpened(p, MainActivity.class);
    }
}
