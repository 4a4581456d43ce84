/*
 * Checks through AppStart that a plain launch ends on RequestPerActivity with the consent dialog
 * showing. It also checks that the printed output lists that screen, then a dialog section, then
 * the agree button's text, in that order.
 */
package com.prisazo.block;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.prisazo.block.mvc.controller.RequestPerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import dialog.OuMengDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void landsOnConsent() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A null activity name makes AppStart use the manifest's launcher intent.
        assertTrue(AppStart.run(null, new PrintStream(bytes, true)) instanceof RequestPerActivity);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof OuMengDialog && d.isShowing());
        String out = bytes.toString(), agree = ((TextView) d.findViewById(R.id.btn_agree)).getText() + "";
        int at = out.indexOf("== " + RequestPerActivity.class.getName());
        int dlg = out.indexOf("-- dialog", at);
        // Each search starts after the previous match, which enforces the order; the whole output
        // is the failure message.
        assertTrue(out, at >= 0 && dlg > at && out.indexOf(agree, dlg) > dlg);
    }
}
