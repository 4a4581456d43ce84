package com.prisazo.block.main;

import android.app.Activity;

import permission.PermissionHelper;

/**
 * Base of every screen; hands runtime-permission results back to PermissionHelper.
 */
public class BaseActivity extends Activity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode);
    }
}
