package com.prisazo.block.fragment;

import com.prisazo.block.main.EZCallApplication;
import com.prisazo.block.search.CallLogBean;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import helper.CallLogHelper;
import util.TypefaceHelper;

class EZCallLogFragment$5 extends SimpleDialog.Builder {
    /**
     * Both fields must be set before onPositiveActionClicked runs; it reads them outside any try,
     * so a null there throws.
     */
    CallLogBean callLogBean;
    EZCallLogFragment fragment;

    private void refreshFragment() {
        // This goes through the stored fragment reference, so the refresh still reaches that
        // fragment when the callback fires later.
        this.fragment.refreshCallLog();
    }

    @Override
    public void onNegativeActionClicked(DialogFragment dialogFragment) {
        super.onNegativeActionClicked(dialogFragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment dialogFragment) {
        // Runs the action for the selected entry, then refreshes the fragment when it is done
        CallLogHelper.handle(EZCallApplication.getInstance(), this.callLogBean.getNumber(), this.callLogBean.getName(), () -> refreshFragment());
        super.onPositiveActionClicked(dialogFragment);
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        // Any exception while styling, including a null fragment, is only printed and never leaves
        // this method.
        try {
            // Styles the dialog only while the fragment is attached
            if (this.fragment.isAdded()) {
                dialog.layoutParams(-1, -2);
                dialog.colors(EZCallApplication.getInstance().getResources().getColor(2131099731), EZCallApplication.getInstance().getResources().getColor(2131099719));
                dialog.typeface(TypefaceHelper.getTypeface());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected EZCallLogFragment$5() {
        super(0);
    }
}
