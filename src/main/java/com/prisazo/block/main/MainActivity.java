/*
 * Gates the main screen. Unless the app is the default dialer and holds every required permission,
 * it starts RequestPerActivity and closes itself. Otherwise it adds both tab fragments to one
 * container once and switches tabs by showing one and hiding the other.
 */
package com.prisazo.block.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.prisazo.block.R;
import com.prisazo.block.fragment.EZCallLogFragment;
import com.prisazo.block.fragment.EZInterceptFragment;
import com.prisazo.block.mvc.controller.RequestPerActivity;

import permission.PermissionHelper;
import util.StartupHelper;

/**
 * The launcher. Without the default-dialer role or the required permissions it hands over to
 * RequestPerActivity; otherwise it shows the call-log tab and the block tab.
 */
public class MainActivity extends BaseActivity {
    private EZCallLogFragment callLogTab;
    private EZInterceptFragment blockTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either missing condition is enough to leave. finish plus return keeps the rest of
        // onCreate from inflating the layout and the tabs.
        if (!PermissionHelper.isDefaultDialer(this) || !PermissionHelper.hasRequiredPermissions(this)) {
            Intent intent = new Intent(this, RequestPerActivity.class);
            // Tells the permission screen whether this is the first launch.
            intent.putExtra("is_first", StartupHelper.isFirstLaunch());
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        callLogTab = new EZCallLogFragment();
        blockTab = new EZInterceptFragment();
        // commitNow makes both fragments attached before showTab runs below. Both share
        // tab_content and stay added, and only their visibility changes later.
        getFragmentManager().beginTransaction()
                .add(R.id.tab_content, callLogTab)
                .add(R.id.tab_content, blockTab)
                .commitNow();
        findViewById(R.id.tab_call_log).setOnClickListener(v -> showTab(callLogTab, blockTab));
        findViewById(R.id.tab_block).setOnClickListener(v -> showTab(blockTab, callLogTab));
        showTab(callLogTab, blockTab);
    }

    private void showTab(androidx.fragment.app.Fragment shown, androidx.fragment.app.Fragment hidden) {
        getFragmentManager().beginTransaction().show(shown).hide(hidden).commitNow();
        // The hints are set after the transaction has run, so each fragment's visibility hint
        // matches whether it is shown.
        hidden.setUserVisibleHint(false);
        shown.setUserVisibleHint(true);
    }
}
