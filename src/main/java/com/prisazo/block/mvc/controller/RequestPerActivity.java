/*
 * Walks the user through a setup chain before leaving for the next screen: an optional consent
 * dialog, then a request to become the default dialer, then a runtime permission request. runFlow
 * starts the chain, and requestDefaultDialer either moves on at once when the dialer role is
 * already held or launches a system prompt whose answer comes back through onActivityResult. Each
 * branch that continues ends in checkPermissionAndProceed, which opens the next screen only when
 * both PermissionHelper checks pass and otherwise asks for permissions. The isFirstLaunch flag
 * picks the destination screen and gates most analytics events.
 */
package com.prisazo.block.mvc.controller;

import android.app.role.RoleManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisazo.block.main.BaseActivity;
import com.prisazo.block.main.MainActivity;
import com.prisazo.block.start.PrivacyActivity;

import me.zhanghai.android.materialprogressbar.R;

import dialog.OuMengDialog;
import permission.PermissionHelper;
import util.ConsentUtil;
import util.EventLogger;
import util.FontUtil;
import util.LogUtil;
import util.StartupHelper;

public class RequestPerActivity extends BaseActivity {

    /**
     * Created in showOuMengDialog and used by onOuMengClick, which is only reachable as that
     * dialog's own click listener.
     */
    private OuMengDialog ouMengDialog;
    /**
     * Read once in onCreate; when true, runFlow shows the consent dialog before the dialer request
     * instead of going straight to it.
     */
    private boolean ouMengEnabled;
    /**
     * Comes from the "is_first" intent extra and stays false when the intent or extra is absent;
     * it chooses PrivacyActivity over MainActivity and gates the first-launch events.
     */
    private boolean isFirstLaunch;

    /**
     * Lets the first back press restart the flow instead of leaving; every later press sends the
     * user to the home screen.
     */
    private boolean firstBackPress = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492916);

        Typeface tf = FontUtil.getRegularTypeface();
        Typeface tfBold = FontUtil.getBoldTypeface();

        EventLogger.getInstance().logEvent("request_per_show");

        TextView tvPermission = (TextView) findViewById(2131297628);
        TextView tvPer1 = (TextView) findViewById(2131297430);
        TextView tvPer2 = (TextView) findViewById(2131297431);
        FrameLayout flContinue = (FrameLayout) findViewById(2131296656);
        TextView tvPer3 = (TextView) findViewById(2131297478);

        tvPermission.setTypeface(tfBold);
        tvPer1.setTypeface(tf);
        tvPer2.setTypeface(tf);
        tvPer3.setTypeface(tf);

        // Both flags must be set before runFlow at the end of onCreate, since the flow branches on
        // them immediately.
        ouMengEnabled = ConsentUtil.shouldShowConsent(getApplicationContext());

        if (getIntent() != null) {
            isFirstLaunch = getIntent().getBooleanExtra("is_first", false);
        }

        // The continue button reruns the same chain, so a user who refused a prompt can try again
        // from this screen.
        flContinue.setOnClickListener(this::onContinueClick);

        runFlow();
    }

    private void showOuMengDialog() {
        // Touching outside does not close the dialog, so only its own clickable view moves the
        // flow forward.
        ouMengDialog = new OuMengDialog(this, 2131886381, this::onOuMengClick);
        ouMengDialog.setCanceledOnTouchOutside(false);
        ouMengDialog.show();
    }

    private void requestPermission() {
        if (isFirstLaunch) {
            EventLogger.getInstance().logEvent("request_permission_dialog_click");
        }
        // onDenied does nothing, so a refusal leaves the user on this screen, where the continue
        // button or the back key can start runFlow again.
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (LogUtil.DEBUG) {
                    LogUtil.d("wbb", "开启了权限");
                }
                // The event below still gets logged because finish only schedules this activity's
                // destruction.
                openNextScreen();

                if (isFirstLaunch) {
                    EventLogger.getInstance().logEvent("request_permission_enabled");
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void runFlow() {
        if (ouMengEnabled) {
            EventLogger.getInstance().logEvent("ou_meng_dialog_show");
            showOuMengDialog();
        } else {
            requestDefaultDialer();
        }
    }

    private void openNextScreen() {
        // StartupHelper is told first, then the fade animation replaces the default transition and
        // finish removes this screen from the back stack.
        StartupHelper.onPermissionsDone();
        Intent intent = new Intent();
        intent.setClass(this, isFirstLaunch ? PrivacyActivity.class : MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * isSuccess is true when the dialer role is held and false when the request failed or was
     * refused; it only decides whether "is_default_but_per_not_enabled" is logged on first launch.
     */
    private void checkPermissionAndProceed(boolean isSuccess) {
        if (PermissionHelper.hasRequiredPermissions(getApplicationContext()) && PermissionHelper.hasExtraPermissions(getApplicationContext())) {
            openNextScreen();
        } else {
            if (isSuccess && isFirstLaunch) {
                EventLogger.getInstance().logEvent("is_default_but_per_not_enabled");
            }
            requestPermission();
        }
    }

    private void requestDefaultDialer() {
        int version = Build.VERSION.SDK_INT;
        if (isFirstLaunch) {
            // Logged on every first-launch call, whatever the actual SDK version is.
            EventLogger.getInstance().logEvent("android_version_m");
        }
        if (PermissionHelper.isDefaultDialer(getApplicationContext())) {
            if (isFirstLaunch) {
                EventLogger.getInstance().logEvent("first_already_enable_dialer");
            }
            checkPermissionAndProceed(true);
        } else {
            try {
                // From Android 10 (Q) the default dialer is a role granted through RoleManager;
                // older versions use the TelecomManager change-default-dialer intent carrying this
                // package name.
                if (version >= Build.VERSION_CODES.Q) {
                    RoleManager roleManager = this.getSystemService(RoleManager.class);
                    // check if the default Phone app role is available
                    // 检查默认电话应用程序角色是否可用

                    if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
// check whether your app is already holding the default Phone app role.
// 检查您的应用程序是否已经拥有默认的电话应用程序角色。
                        if (roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                            if (LogUtil.DEBUG) {
                                LogUtil.d("default_dialer", "This app is the default dialer app");
                            }
                            checkPermissionAndProceed(true);
                        } else {
                            if (LogUtil.DEBUG) {
                                LogUtil.d("default_dialer", "This app isn't the default dialer app");
                            }
                            Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                            // Request code 999 ties this prompt to the check in onActivityResult.
                            startActivityForResult(roleRequestIntent, 999);
                            if (isFirstLaunch) {
                                EventLogger.getInstance().logEvent("first_request_default_dialer");
                            }
                        }

                    }
                } else {
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                    startActivityForResult(intent, 999);
                    if (isFirstLaunch) {
                        EventLogger.getInstance().logEvent("first_request_default_dialer");
                    }
                }
            } catch (Exception e) {
                // Any exception while building or launching the request falls back to the
                // permission check with isSuccess false, so a failed role request does not halt
                // the chain.
                if (isFirstLaunch) {
                    EventLogger.getInstance().logEvent("request_default_dialer_exception");
                }
                checkPermissionAndProceed(false);
                e.printStackTrace();
            }
        }
    }

    private void onContinueClick(View view) {
        EventLogger.getInstance().logEvent("request_per_click");
        runFlow();
    }

    private void onOuMengClick(View view) {
        // Only this view id continues; it closes the dialog and moves on to the dialer request.
        if (view.getId() == 2131296659) {
            EventLogger.getInstance().logEvent("ou_meng_dialog_click");
            ouMengDialog.dismiss();
            requestDefaultDialer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialer state is checked again instead of trusting resultCode, so the role counts
        // however it was granted; both outcomes move on to the permission check.
        if (requestCode == 999) {
            if (PermissionHelper.isDefaultDialer(getApplicationContext())) {
                if (isFirstLaunch) {
                    EventLogger.getInstance().logEvent("first_request_default_dialer_enabled");
                }
                checkPermissionAndProceed(true);
                if (LogUtil.DEBUG) {
                    LogUtil.d("default_dialer", "isEnable");
                }
            } else {
                checkPermissionAndProceed(false);
                if (LogUtil.DEBUG) {
                    LogUtil.d("default_dialer", "notEnable");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the activity never closes from it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(firstBackPress){
                firstBackPress = false;
                // Reruns the whole chain, including the consent dialog when ouMengEnabled is true.
                runFlow();
            }else {
                try {
                    // Launching the home screen puts the app in the background without finishing
                    // this activity; failures to start it are only printed.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
