/*
 * Receives update-check events for EZInterceptFragment's update button through its package-private
 * views: onStart makes the button unclickable, onProgress does nothing, and onFinish makes it
 * clickable again, stops the loading view and spinner animation, swaps the loading layout for the
 * update icon and reruns updateStatus.
 */
package com.prisazo.block.fragment;

import android.content.Context;
import android.view.View;

import utils.Logger;

class UpdateCallback implements update.UpdateListener {
    final EZInterceptFragment fragment;
    final Context context;

    @Override
    public void onStart() {
        fragment.updateButton.setClickable(false);
    }

    @Override
    public void onProgress() {
    }

    /**
     * Any exception is caught and printed, so later restore steps are skipped but nothing is
     * thrown back to the caller.
     */
    @Override
    public void onFinish() {
        try {
            fragment.updateButton.setClickable(true);
            if (fragment.loadingView != null && fragment.loadingView.isStart()) {
                fragment.updateLabel.setText(context.getResources().getString(2131821250));
                fragment.loadingView.stop();
            }
            if (fragment.spinnerIcon != null) {
                fragment.spinnerIcon.clearAnimation();
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.updateIcon.setVisibility(View.VISIBLE);
            }
            fragment.updateStatus(context);
            if (Logger.debug) {
                Logger.log("checkupdate", "onEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    UpdateCallback(EZInterceptFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
