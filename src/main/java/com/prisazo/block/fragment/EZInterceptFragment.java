/*
 * Runs a blocking tab that shows protection and last-update status, five settings switches, the
 * block-list count and the block mode, and adds numbers to the block list typed by hand or picked
 * from recent calls or contacts. onAttach must run first, because onCreateView uses its stored
 * context to register the local broadcast receiver and then starts the call-log load and
 * block-count task. Call logs and contacts are read on worker threads and appended on the UI
 * thread to the shared callLogs and contacts lists, which item clicks index by position. Each
 * confirmed number passes through addNumber, blockNumber and addToBlacklist in turn.
 */
package com.prisazo.block.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prisazo.block.bean.CollectInfo;
import com.prisazo.block.bean.EZBlackList;
import com.prisazo.block.bean.EZSimpleContact;
import com.prisazo.block.customview.DeletableEditText;
import com.prisazo.block.main.EZCallApplication;
import com.prisazo.block.main.MainActivity;
import com.prisazo.block.search.CallLogBean;
import com.prisazo.block.start.BlockListActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.UserMessagingPlatform;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.victor.loading.rotate.RotateLoading;

import adapter.CallLogAdapter;
import adapter.ContactAdapter;

import blacklist.BlacklistManager;

import collect.CollectInfoStore;

import consent.AdConsentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import permission.PermissionUtils;

import update.UpdateManager;

import utils.Analytics;
import utils.AppUtils;
import utils.BlockRepository;
import utils.CallLogUris;
import utils.DateFormatter;
import utils.FontUtils;
import utils.Logger;
import utils.NumberFormatter;
import utils.ResourceUtils;
import utils.SettingsPrefs;
import utils.ThreadManager;
import utils.ViewUtils;

public class EZInterceptFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound only when the contacts dialog opens, before reloadContacts starts, so showContacts
     * always finds it set.
     */
    private ListView contactList = null;
    /**
     * Bound each time the call-log dialog opens; queryCallLogs reaches the list only through
     * callLogAdapter, which stays null until then.
     */
    private ListView callLogList = null;
    /**
     * Bound in onViewCreated; closed when the tab is hidden and before each entry dialog opens.
     */
    private FloatingActionMenu actionMenu = null;
    /**
     * These views are package-private so UpdateCallback, in the same package, can restore them
     * when an update check finishes.
     */
    ImageView updateIcon = null;
    ImageView spinnerIcon = null;
    FrameLayout updateButton = null;
    com.rey.material.widget.TextView updateLabel = null;
    RotateLoading loadingView = null;
    /**
     * Created anew on each loadAd call, and only when the consent information allows ads;
     * requestAd assumes it is already set.
     */
    private AdView bannerAd = null;
    /**
     * Rebuilt each time the contacts dialog opens, always over the same contacts list.
     */
    private ContactAdapter contactAdapter = null;
    /**
     * Rebuilt by setCallLogAdapter on each call-log dialog opening; queryCallLogs notifies it only
     * when it is non-null.
     */
    private CallLogAdapter callLogAdapter = null;
    /**
     * Filled by queryCallLogs with addAll, posted from the worker thread to the UI thread. The
     * same list object is handed to CallLogAdapter, and the call-log item click reads it by
     * position, so its order must match what the list shows.
     */
    public List callLogs = new ArrayList();
    /**
     * Cleared by reloadContacts and filled by showContacts on the UI thread; the contact item
     * click indexes it by position, so it must match the adapter's order.
     */
    private final List contacts = new ArrayList();
    /**
     * Holds the banner view; it is made visible only once an ad has loaded.
     */
    private FrameLayout adFrame = null;
    /**
     * Hidden for good when the CLOSE_AD_VEST broadcast arrives.
     */
    private LinearLayout adLayout = null;
    /**
     * Holds whichever dialog opened last: a list dialog is stored here, then replaced by the edit
     * dialog through onBuildDone after an item is picked.
     */
    private Dialog dialog = null;
    private TextView statusText = null;
    private TextView lastUpdateText = null;
    private ImageView statusIcon = null;
    RelativeLayout loadingLayout = null;

    /**
     * Each switch mirrors one SettingsPrefs flag: initViews reads it and the matching onSwitch
     * handler writes it back.
     */
    private Switch switchOne = null;
    private Switch switchTwo = null;
    private Switch switchThree = null;
    private Switch switchFour = null;
    private Switch switchFive = null;

    /**
     * Written only by BlockCountTask on the UI thread.
     */
    private TextView blockCountText = null;
    /**
     * Shows the block mode; initViews and onModeSelected keep it in step with SettingsPrefs.
     */
    private TextView modeText = null;

    private AdEventReceiver adEventReceiver = null;

    /**
     * Set in onAttach to the same object as activity; onCreateView, onDestroyView and the worker
     * queries all rely on it.
     */
    private Context context = null;
    private MainActivity activity = null;
    /**
     * Loaded in onCreateView before initViews, which applies it to every switch label, so that
     * order must stay.
     */
    private Typeface typeface = null;

    /**
     * Set when mode 1 was chosen but permissions were missing. onResume applies the deferred mode
     * once the permissions are granted, and the flag stays set until then, so later passes retry.
     * Choosing mode 0 in the meantime clears it.
     */
    private boolean permissionPending = false;
    /**
     * Only the value 1 is ever stored here, and onResume acts only on that value.
     */
    private int pendingMode = 0; // 0=防骚扰，1=黑名单模式

    /**
     * Inflates the layout, binds widgets through initViews, registers the receiver for two local
     * actions, then starts the call-log load and the block-count task; the view is returned only
     * after all of these are started.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492980, container, false);
        typeface = FontUtils.getDefaultTypeface();
        // The application context is passed in, so updateStatus and the update click use it rather
        // than the activity.
        initViews(EZCallApplication.getAppContext(), view);

        // 注册广播
        adEventReceiver = new AdEventReceiver();
        // Both actions go to the same receiver, which tells them apart by action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prisazo.block.CLOSE_AD_VEST");
        filter.addAction("com.prisazo.block.BLOCKLIST_CHANGE");
        // The context field comes from onAttach, so attaching must happen first. onDestroyView
        // unregisters this same receiver object with the same context.
        LocalBroadcastManager.getInstance(context).registerReceiver(adEventReceiver, filter);

        // Call logs start loading as soon as the view exists, so entries may already be present
        // when the call-log dialog opens; without READ_CALL_LOG the list stays empty.
        reloadCallLogs();
        refreshBlockCount();
        return view;
    }

    /**
     * Unregisters the receiver registered in onCreateView, so each view lifetime holds exactly one
     * registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(adEventReceiver);
    }

    /**
     * Only forwards to the framework; no state is saved or released here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When the tab becomes visible it logs two events, refreshes the status header, requests ad
     * consent on the first pass only, hides the soft keyboard and recounts the block list; when
     * hidden it closes an open action menu. Any exception is caught and printed, so a failing step
     * skips the steps after it without crashing.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        try {
            if (visible) {
                Analytics.getInstance().logEvent("in_block");
                updateStatus(EZCallApplication.getAppContext());
                Analytics.getInstance().logEvent("enter_block_tab_page");
                // The flag is set right after the request is made, whatever the consent result
                // turns out to be, so later visible passes never request consent again on this
                // instance.
                if (!callbackRegistered) {
                    AdConsentManager.requestConsent(consent -> onAdConsent(consent));
                    callbackRegistered = true;
                }

                // 收起键盘
                if (activity != null) {
                    // The keyboard is hidden through the decor view's window token, and only when
                    // the input method manager is active and the window and token exist.
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null && inputMethodManager.isActive() && activity.getWindow() != null) {
                        View focusView = activity.getWindow().peekDecorView();
                        if (focusView != null && focusView.getWindowToken() != null) {
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }
                    }
                }

                // Recounting on every visible pass picks up block-list changes made on other
                // screens.
                refreshBlockCount();
            } else {
                // Closing the menu here keeps it from still being open when the user returns to
                // the tab.
                if (actionMenu != null && actionMenu.isOpened()) {
                    actionMenu.close(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the header, then applies a mode-1 choice deferred by onModeSelected if the
     * permissions are granted now; if they are still missing, permissionPending stays true and the
     * next resume checks again.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateStatus(activity);

        if (permissionPending && PermissionUtils.hasRequiredPermissions(context)) {
            if (pendingMode == 1) {
                SettingsPrefs.setBlockMode(1);
                modeText.setText(getString(2131821147));
            }
            permissionPending = false;
        }
    }

    /**
     * Wires the floating action menu after the view exists; all three buttons route their clicks
     * through onClick.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionMenu = view.findViewById(2131297314);
        // A touch outside the open menu closes it.
        actionMenu.setClosedOnTouchOutside(true);
        FloatingActionButton manualButton = view.findViewById(2131296625);
        FloatingActionButton callLogButton = view.findViewById(2131296627);
        FloatingActionButton contactsButton = view.findViewById(2131296626);
        manualButton.setOnClickListener(this);
        callLogButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);

        manualButton.setLabelTextType(FontUtils.getDefaultTypeface());
        callLogButton.setLabelTextType(FontUtils.getDefaultTypeface());
        contactsButton.setLabelTextType(FontUtils.getDefaultTypeface());
        // Separate show and hide animations are set for the menu button itself.
        actionMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(activity,
                2130772039));
        actionMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(activity,
                2130772018));
    }

    /**
     * Returns true at once when the required permissions are present. Otherwise it shows a dialog
     * whose positive button opens the app settings and whose negative button only dismisses it,
     * then returns false without waiting for the choice; a failure to show the dialog is caught
     * and still yields false.
     */
    public boolean ensurePermission(Activity activity) {
        if (!PermissionUtils.hasRequiredPermissions(activity)) {
            try {
                android.app.Dialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(2131820547)
                        .setMessage(2131821148)
                        .setPositiveButton(2131820544, (d, which) -> openAppSettings(activity, d, which))
                        .setNegativeButton(2131820546, (d, which) -> dismissDialog(d, which))
                        .create();
                // Touching outside does not close the dialog, so the user must pick one of its two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the host both as a plain context and as MainActivity; a host of any other type throws
     * ClassCastException at this cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (MainActivity) context;
    }

    /**
     * Dispatches by view id. The three menu-button ids close the menu and open the manual,
     * call-log or contacts dialog; the block-list row opens BlockListActivity with a fade; the
     * mode row opens the mode chooser. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296625:
                if (actionMenu.isOpened()) {
                    actionMenu.close(true);
                }
                showAddNumberDialog();
                break;
            case 2131296627:
                if (actionMenu.isOpened()) {
                    actionMenu.close(true);
                }
                showCallLogDialog();
                break;
            case 2131296626:
                if (actionMenu.isOpened()) {
                    actionMenu.close(true);
                }
                showContactsDialog();
                break;
            case 2131296685:
                Intent intent = new Intent(activity,
                        BlockListActivity.class);
                // The activity is started through the stored context, and the fade transition is
                // then applied on the activity.
                context.startActivity(intent);
                activity.overridePendingTransition(me.zhanghai.android.materialprogressbar.R.anim.abc_fade_in,
                        me.zhanghai.android.materialprogressbar.R.anim.abc_fade_out);
                break;
            case 2131296649:
                // The chooser lists the mode-0 text first and the mode-1 text second, but
                // onModeSelected matches by text rather than index, so reordering these items
                // keeps each mode working.
                final ArrayList modeItems = new ArrayList();
                modeItems.add(getString(2131821135));
                modeItems.add(getString(2131821147));
                ArrayAdapter modeAdapter = new ArrayAdapter(context,
                        android.R.layout.simple_list_item_1, modeItems);
                new AlertDialog.Builder(context)
                        .setAdapter(modeAdapter, (modeDialog, which) -> onModeSelected(modeItems, modeDialog, which))
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the status header, update button, five switches, block-list row and mode row, sets
     * their typefaces, and loads each switch from SettingsPrefs. Each switch is checked before its
     * listener is attached, so the initial setChecked does not write the value back to prefs.
     */
    private void initViews(Context context, View view) {

        adLayout = view.findViewById(2131296796);
        updateLabel = view.findViewById(2131297689);
        updateButton = view.findViewById(2131297688);

        TextView updateTitle = view.findViewById(2131296406);
        adFrame = view.findViewById(2131296677);
        lastUpdateText = view.findViewById(2131297669);
        statusText = view.findViewById(2131297670);
        Typeface textface = FontUtils.getTextTypeface();
        statusText.setTypeface(textface);
        updateTitle.setTypeface(textface);
        statusIcon = view.findViewById(2131296854);
        Typeface iconface = FontUtils.getIconTypeface();
        updateLabel.setTypeface(iconface);

        // loadingView, updateIcon, spinnerIcon and loadingLayout are not bound yet at this point,
        // so updateStatus sets the texts and statusIcon but skips the loadingLayout and updateIcon
        // toggle; the call from onResume applies it later.
        updateStatus(context);

        loadingView = view.findViewById(2131297203);
        updateIcon = view.findViewById(2131296884);
        spinnerIcon = view.findViewById(2131296818);
        loadingLayout = view.findViewById(2131297171);
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity,
                2130772026);
        // The listener captures the same rotation animation for every click, together with the
        // application context passed in.
        updateButton.setOnClickListener(v -> onUpdateClicked(context, rotateAnimation, v));

        TextView switchOneTitle = view.findViewById(2131297621);
        TextView switchOneContent = view.findViewById(2131297620);
        switchOne = view.findViewById(2131297307);

        TextView switchTwoTitle = view.findViewById(2131297566);
        TextView switchTwoContent = view.findViewById(2131297565);
        switchTwo = view.findViewById(2131297306);

        TextView switchThreeTitle = view.findViewById(2131297503);
        TextView switchThreeContent = view.findViewById(2131297502);
        switchThree = view.findViewById(2131297304);

        TextView switchFourTitle = view.findViewById(2131297540);
        TextView switchFourContent = view.findViewById(2131297539);
        switchFour = view.findViewById(2131297305);

        View blockListRow = view.findViewById(2131296685);
        blockCountText = view.findViewById(2131297525);
        TextView blockListLabel = view.findViewById(2131297514);

        View modeRow = view.findViewById(2131296649);
        TextView modeLabel = view.findViewById(2131297413);
        modeText = view.findViewById(2131297412);

        TextView switchFiveTitle = view.findViewById(2131297415);
        TextView switchFiveContent = view.findViewById(2131297414);
        switchFive = view.findViewById(2131297303);

        switchOneTitle.setTypeface(typeface);
        switchOneContent.setTypeface(typeface);
        switchTwoTitle.setTypeface(typeface);
        switchTwoContent.setTypeface(typeface);
        switchThreeTitle.setTypeface(typeface);
        switchThreeContent.setTypeface(typeface);
        switchFourTitle.setTypeface(typeface);
        switchFourContent.setTypeface(typeface);
        blockCountText.setTypeface(typeface);
        blockListLabel.setTypeface(typeface);
        modeLabel.setTypeface(typeface);
        modeText.setTypeface(typeface);
        switchFiveTitle.setTypeface(typeface);
        switchFiveContent.setTypeface(typeface);

        // Prefs use this.context, the attached host, while the parameter named context is the
        // application context.
        switchOne.setChecked(SettingsPrefs.isSwitchOneEnabled(this.context));
        switchOne.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchOneChanged(buttonView, isChecked));

        switchThree.setChecked(SettingsPrefs.isSwitchThreeEnabled(this.context));
        switchThree.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchThreeChanged(buttonView, isChecked));

        switchFour.setChecked(SettingsPrefs.isSwitchFourEnabled(this.context));
        switchFour.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchFourChanged(buttonView, isChecked));

        switchTwo.setChecked(SettingsPrefs.isSwitchTwoEnabled(this.context));
        switchTwo.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchTwoChanged(buttonView, isChecked));

        switchFive.setChecked(SettingsPrefs.isSwitchFiveEnabled(this.context));
        switchFive.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchFiveChanged(buttonView, isChecked));

        // Both rows share the fragment as listener and are told apart by id in onClick.
        blockListRow.setOnClickListener(this);
        modeRow.setOnClickListener(this);

        // 初始化模式显示
        int mode = SettingsPrefs.getBlockMode();
        // Only mode 1 replaces the text; any other stored mode leaves the text that came with the
        // layout.
        if (mode == 1) {
            modeText.setText(getResources().getString(2131821147));
        }
    }

    /**
     * Clears the list on the calling thread before the worker query runs, so opening the dialog
     * again does not append a second copy of every contact.
     */
    private void reloadContacts() {
        contacts.clear();

        // 在后台线程加载联系人
        ThreadManager.getInstance().executor.execute(() -> queryContacts());
    }

    /**
     * Same clear-then-query pattern as reloadContacts, so each reload replaces the list rather
     * than adding to it.
     */
    private void reloadCallLogs() {
        callLogs.clear();
        ThreadManager.getInstance().executor.execute(() -> queryCallLogs());
    }

    /**
     * Appends the loaded contacts, refreshes the adapter and caps the list height at three
     * quarters of the display height. With at most 20 contacts the list is first measured, and the
     * measured height is kept if it fits under the cap; otherwise the cap is set. For a display
     * 1920 pixels high the cap is 1440. An empty result changes nothing.
     */
    private void showContacts(List loaded) {
        if (loaded.size() > 0) {
            contacts.addAll(loaded);
            contactAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams layoutParams = contactList.getLayoutParams();
            Display display = activity.getWindowManager().getDefaultDisplay();
            int height = (int) (display.getHeight() * 0.75);
            if (contacts.size() <= 20) {
                ViewUtils.measureListHeight(contactList);
                if (layoutParams.height <= height) {
                    return;
                }
            }

            layoutParams.height = height;
            contactList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on the executor thread. It resolves nine icons, maps each number's last character to
     * one of them, queries phone entries sorted by sort_key, builds an EZSimpleContact for every
     * row that has a name, and posts the list to showContacts. An exception is printed and nothing
     * is posted.
     */
    private void queryContacts() {
        Cursor cursor = null;

        try {
            int icon1 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968740, 2131231549);
            int icon2 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968741, 2131231550);
            int icon3 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968742, 2131231551);
            int icon4 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968743, 2131231552);
            int icon5 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968744, 2131231553);
            int icon6 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968745, 2131231554);
            int icon7 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968746, 2131231555);
            int icon8 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968747, 2131231556);
            int icon9 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968748, 2131231557);

            // Keys are single characters, and digits 0 and 1 share the first icon. For example, a
            // number ending in 7 gets icon7; a number ending in a character with no key, such as a
            // closing parenthesis, keeps the previous row's icon, and the first row then keeps 0.
            HashMap iconByDigit = new HashMap();
            iconByDigit.put("0", icon1);
            iconByDigit.put("1", icon1);
            iconByDigit.put("2", icon2);
            iconByDigit.put("3", icon3);
            iconByDigit.put("4", icon4);
            iconByDigit.put("5", icon5);
            iconByDigit.put("6", icon6);
            iconByDigit.put("7", icon7);
            iconByDigit.put("8", icon8);
            iconByDigit.put("9", icon9);

            List contactsFound = new ArrayList();

            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            String[] projection = new String[]{"display_name", "sort_key", "contact_id", "data1", "photo_id"};
            cursor = resolver.query(uri, projection, null, null, "sort_key");

            if (cursor != null) {
                int existedCount = cursor.getCount();
                if (existedCount > 0) {
                    cursor.moveToFirst();
                    int position = 0;
                    // the icon carries over from the previous row when the last character has no mapping
                    int imageNo = 0;

                    // Rows are visited by explicit position until the cursor count is reached, so
                    // the result keeps the sort_key order.
                    while (true) {
                        if (position >= cursor.getCount()) {
                            break;
                        }

                        cursor.moveToPosition(position);
                        String number = cursor.getString(cursor.getColumnIndex("data1"));
                        String name = cursor.getString(cursor.getColumnIndex("display_name"));
                        String photoId = cursor.getString(cursor.getColumnIndex("photo_id"));
                        int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                        // A null or empty number resets the carried icon to the first one.
                        if (number != null && !"".equals(number) && number.length() > 0) {
                            try {
                                String lastDigit = String.valueOf(number.charAt(number.length() - 1));
                                Integer icon = (Integer) iconByDigit.get(lastDigit);
                                if (icon != null) {
                                    imageNo = icon;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            imageNo = icon1;
                        }

                        EZSimpleContact contact = new EZSimpleContact();
                        contact.setId(contactId);
                        contact.setNumber(number);
                        contact.setImageNo(imageNo);
                        // The photo id is set only when it is non-empty; otherwise the contact
                        // keeps its default.
                        if (photoId != null && !photoId.equals("")) {
                            contact.setPhoto_id(photoId);
                        }

                        // Rows without a name are dropped, but their number still sets the icon
                        // that the next row may carry over.
                        if (name != null) {
                            contact.setName(name);
                            contactsFound.add(contact);
                        }

                        ++position;
                    }
                }
            }

            // Posted even when the result is empty, which showContacts then ignores; the cursor is
            // closed only after posting, and is not reached when an exception is thrown.
            activity.runOnUiThread(() -> showContacts(contactsFound));
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread and returns at once without READ_CALL_LOG, leaving callLogs
     * empty. It reads calls newest first, keeps only the first, most recent, entry per number, and
     * posts the result to the UI thread; the icon rule is the same as in queryContacts.
     */
    private void queryCallLogs() {
        Cursor cursor = null;

        try {
            if (!PermissionUtils.checkPermission(context, Manifest.permission.READ_CALL_LOG)) {
                return;
            }
            int icon1 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968740, 2131231549);
            int icon2 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968741, 2131231550);
            int icon3 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968742, 2131231551);
            int icon4 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968743, 2131231552);
            int icon5 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968744, 2131231553);
            int icon6 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968745, 2131231554);
            int icon7 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968746, 2131231555);
            int icon8 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968747, 2131231556);
            int icon9 = ResourceUtils.resolveIcon(EZCallApplication.getAppContext(), 2130968748, 2131231557);

            HashMap iconByDigit = new HashMap();
            iconByDigit.put("0", icon1);
            iconByDigit.put("1", icon1);
            iconByDigit.put("2", icon2);
            iconByDigit.put("3", icon3);
            iconByDigit.put("4", icon4);
            iconByDigit.put("5", icon5);
            iconByDigit.put("6", icon6);
            iconByDigit.put("7", icon7);
            iconByDigit.put("8", icon8);
            iconByDigit.put("9", icon9);

            List logsFound = new ArrayList();
            List seenNumbers = new ArrayList();

            Uri uri = CallLogUris.getCallLogUri();
            ContentResolver resolver = context.getContentResolver();
            // The projection includes no date column; the sort clause alone orders rows by date.
            String[] projection = new String[]{"number", "type", "name", "photo_id"};
            cursor = resolver.query(uri, projection, null, null, "date DESC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int position = 0;
                // the icon carries over from the previous row when the last character has no mapping
                int imageNo = 0;

                while (true) {
                    if (position >= cursor.getCount()) {
                        // Results are appended only once, after the whole cursor has been read, on
                        // the UI thread, and an open call-log dialog's adapter is told.
                        if (logsFound.size() > 0) {
                            activity.runOnUiThread(() -> {
                                callLogs.addAll(logsFound);
                                if (callLogAdapter != null) {
                                    callLogAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                    }

                    cursor.moveToPosition(position);
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String photoId = cursor.getString(cursor.getColumnIndex("photo_id"));
                    if (number != null && !"".equals(number) && number.length() > 0) {
                        try {
                            String lastDigit = String.valueOf(number.charAt(number.length() - 1));
                            Integer icon = (Integer) iconByDigit.get(lastDigit);
                            if (icon != null) {
                                imageNo = icon;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        imageNo = icon1;
                    }

                    // each number is listed only once
                    String key = "" + number;
                    if (!seenNumbers.contains(key)) {
                        seenNumbers.add(key);
                        CallLogBean bean = new CallLogBean();
                        bean.setImageNo(imageNo);
                        // The stored number is formatted for display, while the duplicate key and
                        // the photo lookup use the raw number.
                        bean.setNumber(NumberFormatter.format(number));
                        bean.setName(name);
                        if (photoId != null && !photoId.equals("")) {
                            bean.setPhotoId(photoId);
                            // The contact photo is fetched only for rows whose photo id is
                            // non-empty, which keeps the lookup off other rows.
                            bean.setContactPhoto(AppUtils.lookupContactPhoto(context, number));
                        }
                        logsFound.add(bean);
                    }

                    ++position;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the consent result; false leaves the ad area untouched, and failures inside loadAd
     * are caught here.
     */
    private void onAdConsent(boolean consent) {
        if (consent) {
            try {
                loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set on the first visible pass only after the consent request has been made.
     */
    private boolean callbackRegistered = false;

    /**
     * Logs the click, then, if a network is available, records the current time as the last
     * update, swaps the icons for the loading layout, starts the spinner and its animation, and
     * runs the update check with an UpdateCallback that undoes these changes. Without a network
     * only a toast is shown.
     */
    private void onUpdateClicked(Context updateContext, Animation animation, View clicked) {
        try {
            Analytics.getInstance().logEvent("offline_db_check_update_click");
            if (AppUtils.isNetworkAvailable(updateContext)) {
                // The time is stored at click time, before the check runs, so the label updated by
                // onFinish shows it whatever the check's outcome.
                SettingsPrefs.setLastUpdateTime(updateContext, System.currentTimeMillis());
                loadingLayout.setVisibility(View.VISIBLE);
                updateIcon.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                loadingView.start();
                updateLabel.setText(updateContext.getResources().getString(2131821257));
                spinnerIcon.startAnimation(animation);

                UpdateManager.checkUpdate(EZCallApplication.getAppContext(), false, new UpdateCallback(this, updateContext));
            } else {
                Toast.makeText(updateContext, 2131821165, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each switch handler writes the new checked state straight to SettingsPrefs, so the change
     * holds without any save step.
     */
    private void onSwitchOneChanged(CompoundButton button, boolean checked) {

        SettingsPrefs.setSwitchOneEnabled(context, checked);
    }

    private void onSwitchTwoChanged(CompoundButton button, boolean checked) {

        SettingsPrefs.setSwitchTwoEnabled(context, checked);
    }

    private void onSwitchThreeChanged(CompoundButton button, boolean checked) {

        SettingsPrefs.setSwitchThreeEnabled(context, checked);
    }

    private void onSwitchFourChanged(CompoundButton button, boolean checked) {

        SettingsPrefs.setSwitchFourEnabled(context, checked);
    }

    private void onSwitchFiveChanged(CompoundButton button, boolean checked) {

        SettingsPrefs.setSwitchFiveEnabled(context, checked);
    }

    /**
     * Matches the picked item's text against the two mode strings. An index beyond the items, or
     * text matching neither string, does nothing. For example, which 1 gives the mode-1 text and
     * goes through the permission check first.
     */
    private void onModeSelected(ArrayList items, DialogInterface dialog, int which) {
        if (which < items.size()) {
            String selected = (String) items.get(which);
            if (getString(2131821147).equals(selected)) {
                // Without permissions, the mode and its text stay unchanged and the choice is
                // deferred to onResume.
                if (!ensurePermission(activity)) {
                    // The deferred choice is recorded so onResume can apply it once the user has
                    // granted the permissions.
                    permissionPending = true;
                    pendingMode = 1;
                    return;
                }
                // With permissions present, mode 1 is stored and shown at once.
                SettingsPrefs.setBlockMode(1);
                modeText.setText(getString(2131821147));
            } else if (getString(2131821135).equals(selected)) {
                // Choosing mode 0 cancels any pending mode-1 choice before storing mode 0.
                permissionPending = false;
                SettingsPrefs.setBlockMode(0);
                modeText.setText(getString(2131821135));
            }
        }
    }

    /**
     * Builds a new AdView only when the consent information says ads may be requested, puts it as
     * the frame's only child and requests an ad. The frame becomes visible on load; a failure is
     * only logged in debug builds.
     */
    private void loadAd() {
        if (Logger.debug) {
            Logger.log("wbb", "广告加载 loadAD。。。");
        }
        try {
            if (UserMessagingPlatform.getConsentInformation(activity.getApplicationContext()).canRequestAds()) {
                bannerAd = new AdView(context);
                bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adFrame.setVisibility(View.VISIBLE);
                        if (Logger.debug) {
                            Logger.log("wbb", "banner_onAdLoaded");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        if (Logger.debug) {
                            Logger.log("wbb", "banner_onAdFailedToLoad:" + error);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
                // Removing old children first keeps a single banner in the frame even when loadAd
                // runs again.
                adFrame.removeAllViews();
                adFrame.addView(bannerAd);
                requestAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adaptive size is set before loadAd, since the banner must have a size when the request
     * starts.
     */
    private void requestAd() {
        AdRequest request = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(request);
    }

    /**
     * Width in dp is the screen width in pixels minus a 16 dp margin, divided by density and
     * truncated. For example, at 1080 pixels and density 3.0, if dpToPx gives 48 pixels, (1080 -
     * 48) / 3 = 344 dp.
     */
    private AdSize computeAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int adWidth = (int) ((metrics.widthPixels - ViewUtils.dpToPx(context, 16.0F)) / metrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Positive button of the permission dialog: opens the app settings, then dismisses the dialog.
     */
    private static void openAppSettings(Activity activity, DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings(activity);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Counts block-list entries off the UI thread and writes the count text on it. The fragment is
     * held weakly, so a fragment that is gone yields a count of 0 and no text update.
     */
    private static class BlockCountTask extends AsyncTask {
        WeakReference fragmentRef = null;

        BlockCountTask(EZInterceptFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        protected Integer doInBackground(Object[] params) {
            int count = 0;
            EZInterceptFragment fragment = (EZInterceptFragment) fragmentRef.get();
            if (fragment != null) {
                // A null list counts as 0.
                List blocked = new BlockRepository(fragment.context).getBlockedList();
                if (blocked != null) {
                    count = blocked.size();
                }
            }

            return count;
        }

        /**
         * Every "X" in the template string becomes the count, since String.replace replaces all
         * occurrences; for a count of 12, each "X" turns into "12".
         */
        protected void showCount(Integer count) {
            super.onPostExecute(count);
            EZInterceptFragment fragment = (EZInterceptFragment) fragmentRef.get();
            if (fragment != null) {
                String text = fragment.context.getResources().getString(2131821066);
                text = text.replace("X", String.valueOf(count));
                fragment.blockCountText.setText(text);
            }
        }

        /**
         * AsyncTask is used raw here, so the result arrives as Object and is cast back to the
         * Integer returned by doInBackground.
         */
        @Override
        protected void onPostExecute(Object result) {
            showCount((Integer) result);
        }
    }

    /**
     * Runs on the shared thread-pool executor rather than the default serial one. It is called on
     * view creation, on each visible pass, after an add, and on the BLOCKLIST_CHANGE broadcast.
     */
    private void refreshBlockCount() {
        try {
            new BlockCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the manual entry dialog: onBuildDone stores and styles it, and the positive action
     * strips spaces from the input and hands the number to addNumber with the call-log flag set,
     * so a hand-typed number also gets a collect record.
     */
    private void showAddNumberDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(2131886574) {
            @Override
            public void onNegativeActionClicked(DialogFragment dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialogFragment) {
                try {
                    android.app.Dialog numberDialog = dialogFragment.getDialog();
                    // A null dialog or text throws here and is caught below, so addNumber and
                    // super.onPositiveActionClicked are skipped.
                    Objects.requireNonNull(numberDialog);
                    Editable text = ((DeletableEditText) numberDialog.findViewById(2131296590)).getText();
                    Objects.requireNonNull(text);
                    // replaceAll removes only plain spaces: "555-123 4567" becomes "555-1234567",
                    // with the dash kept.
                    String number = text.toString().replaceAll(" ", "");
                    EZInterceptFragment.this.addNumber(number, true);
                    super.onPositiveActionClicked(dialogFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onBuildDone(Dialog createdDialog) {
                EZInterceptFragment.this.dialog = createdDialog;
                createdDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createdDialog.typeface(FontUtils.getDefaultTypeface());
                DeletableEditText numberInput = (DeletableEditText) createdDialog.findViewById(2131296590);
                numberInput.setTypeface(EZInterceptFragment.this.typeface);
                numberInput.setHint(2131820631);
            }
        };
        builder.contentView(2131493116)
                .title(getResources().getString(2131821158))
                .positiveAction(getResources().getString(2131820683))
                .negativeAction(getResources().getString(2131820595));
        // Shown as a dialog fragment with no tag.
        DialogFragment.newInstance(builder).show(getFragmentManager(), null);
    }

    /**
     * Does nothing without READ_CALL_LOG, showing no prompt. Otherwise it opens a list dialog over
     * the shared callLogs list; picking an entry opens an edit dialog prefilled with that entry's
     * number, and confirming adds it with the call-log flag set. The height cap of three quarters
     * of the display is applied only when entries exist at opening time, and entries that arrive
     * later are shown without resizing.
     */
    private void showCallLogDialog() {
        if (PermissionUtils.checkPermission(context, Manifest.permission.READ_CALL_LOG)) {
            dialog = new Dialog(activity, 2131886574);
            dialog.setCancelable(true);
            dialog.typeface(FontUtils.getDefaultTypeface());
            dialog.setContentView(2131493019);
            dialog.setTitle(2131820598);
            dialog.show();
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.contentMargin(0);
            callLogList = (ListView) dialog.findViewById(2131296927);
            // The adapter wraps the shared callLogs list itself, so entries that queryCallLogs
            // adds later appear once the adapter is notified.
            setCallLogAdapter(callLogs);
            callLogList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View itemView, int position, long itemId) {
                    // The list dialog is dismissed before the edit dialog opens. The field then
                    // points to the edit dialog through onBuildDone.
                    EZInterceptFragment.this.dialog.dismiss();
                    // Position indexes the same list the adapter shows, so the picked row and the
                    // read entry match.
                    final CallLogBean callLog = (CallLogBean) EZInterceptFragment.this.callLogs.get(position);
                    Dialog.Builder builder = new SimpleDialog.Builder(2131886574) {
                        @Override
                        public void onNegativeActionClicked(DialogFragment dialogFragment) {
                            super.onNegativeActionClicked(dialogFragment);
                        }

                        @Override
                        public void onPositiveActionClicked(DialogFragment dialogFragment) {
                            // requireNonNull throws NullPointerException when the dialog or its
                            // text is missing, which ends the click before addNumber.
                            android.app.Dialog numberDialog = dialogFragment.getDialog();
                            Objects.requireNonNull(numberDialog);
                            Editable text = ((DeletableEditText) numberDialog.findViewById(2131296590)).getText();
                            Objects.requireNonNull(text);
                            String number = text.toString().replaceAll(" ", "");
                            EZInterceptFragment.this.addNumber(number, true);
                            super.onPositiveActionClicked(dialogFragment);
                        }

                        @Override
                        protected void onBuildDone(Dialog createdDialog) {
                            EZInterceptFragment.this.dialog = createdDialog;
                            createdDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            createdDialog.typeface(FontUtils.getDefaultTypeface());
                            DeletableEditText numberInput = (DeletableEditText) createdDialog.findViewById(2131296590);
                            numberInput.setTypeface(EZInterceptFragment.this.typeface);
                            numberInput.setHint(2131820631);
                            // The prefill is the number already formatted by queryCallLogs, and
                            // the caret is placed after its last character.
                            numberInput.setText(callLog.getNumber());
                            Editable text = numberInput.getText();
                            Objects.requireNonNull(text);
                            numberInput.setSelection(text.length());
                        }
                    };
                    builder.contentView(2131493116)
                            .title(EZInterceptFragment.this.getResources().getString(2131821158))
                            .positiveAction(EZInterceptFragment.this.getResources().getString(2131820683))
                            .negativeAction(EZInterceptFragment.this.getResources().getString(2131820595));
                    DialogFragment.newInstance(builder).show(EZInterceptFragment.this.getFragmentManager(), null);
                }
            });
            if (callLogs.size() > 0) {
                if (callLogAdapter == null) {
                    setCallLogAdapter(callLogs);
                }

                callLogAdapter.notifyDataSetChanged();
                ViewGroup.LayoutParams layoutParams = callLogList.getLayoutParams();
                Display display = activity.getWindowManager().getDefaultDisplay();
                // Same three-quarter cap as showContacts; up to 20 entries keep their measured
                // height if it fits under it.
                int maxHeight = (int) (display.getHeight() * 0.75);
                if (callLogs.size() <= 20) {
                    ViewUtils.measureListHeight(callLogList);
                    if (layoutParams.height <= maxHeight) {
                        return;
                    }
                }

                layoutParams.height = maxHeight;
                callLogList.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Does nothing without READ_CONTACTS. Otherwise it opens a list dialog over the contacts list
     * and only then starts reloadContacts, so the list appears empty until the query posts its
     * results. Confirming an edited contact number adds it with the call-log flag off, so no
     * collect record is saved.
     */
    private void showContactsDialog() {
        if (PermissionUtils.checkPermission(context, Manifest.permission.READ_CONTACTS)) {
            dialog = new Dialog(activity, 2131886574);
            dialog.setCancelable(true);
            dialog.typeface(FontUtils.getDefaultTypeface());
            dialog.setContentView(2131493018);
            dialog.setTitle(2131820596);
            dialog.show();
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.contentMargin(0);
            contactList = (ListView) dialog.findViewById(2131296926);
            contactAdapter = new ContactAdapter(activity, contacts, contactList);
            contactList.setAdapter(contactAdapter);
            contactList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View itemView, int position, long itemId) {
                    EZInterceptFragment.this.dialog.dismiss();
                    final EZSimpleContact contact = (EZSimpleContact) EZInterceptFragment.this.contacts.get(position);
                    Dialog.Builder builder = new SimpleDialog.Builder(2131886574) {
                        @Override
                        public void onNegativeActionClicked(DialogFragment dialogFragment) {
                            super.onNegativeActionClicked(dialogFragment);
                        }

                        @Override
                        public void onPositiveActionClicked(DialogFragment dialogFragment) {
                            // With no dialog available nothing is added and the super action is
                            // not run.
                            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                                Editable text = ((DeletableEditText) dialogFragment.getDialog().findViewById(2131296590)).getText();
                                Objects.requireNonNull(text);
                                String number = text.toString().replaceAll(" ", "");
                                EZInterceptFragment.this.addNumber(number, false);
                                super.onPositiveActionClicked(dialogFragment);
                            }
                        }

                        @Override
                        protected void onBuildDone(Dialog createdDialog) {
                            EZInterceptFragment.this.dialog = createdDialog;
                            createdDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            createdDialog.typeface(FontUtils.getDefaultTypeface());
                            DeletableEditText numberInput = (DeletableEditText) createdDialog.findViewById(2131296590);
                            numberInput.setTypeface(EZInterceptFragment.this.typeface);
                            // The contact number is formatted before prefilling, and confirming
                            // strips its spaces again.
                            numberInput.setText(NumberFormatter.format(contact.getNumber()));
                            Editable text = numberInput.getText();
                            Objects.requireNonNull(text);
                            numberInput.setSelection(text.length());
                        }
                    };
                    builder.contentView(2131493116)
                            .title(EZInterceptFragment.this.getResources().getString(2131821158))
                            .positiveAction(EZInterceptFragment.this.getResources().getString(2131820683))
                            .negativeAction(EZInterceptFragment.this.getResources().getString(2131820595));
                    DialogFragment.newInstance(builder).show(EZInterceptFragment.this.getFragmentManager(), null);
                }
            });
            reloadContacts();
        }
    }

    /**
     * Each call builds a new adapter over the list passed in, here always the shared callLogs
     * list.
     */
    private void setCallLogAdapter(List callLogs) {
        callLogAdapter = new CallLogAdapter(activity,
                callLogs, callLogList);
        callLogList.setAdapter(callLogAdapter);
    }

    /**
     * A null or empty number shows a toast and stops. Otherwise the existence check runs
     * asynchronously and its result, together with the call-log flag, goes on to blockNumber.
     */
    private void addNumber(String number, boolean isCalllog) {
        try {
            if (number == null || "".equals(number)) {
                Toast.makeText(activity, activity.getResources().getString(2131820923), Toast.LENGTH_SHORT).show();
                return;
            }
            BlacklistManager.checkExists(number, blocked -> blockNumber(number, isCalllog, blocked));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A number already listed is not added again. A new entry is saved with an empty name, and
     * addToBlacklist runs only once the add completes.
     */
    private void blockNumber(String number, boolean isCalllog, boolean blocked) {
        if (blocked) {
            Toast.makeText(context, getResources().getString(2131820638), Toast.LENGTH_SHORT).show();
        } else {
            EZBlackList blackList = new EZBlackList();
            blackList.setName("");
            blackList.setNumber(number);
            BlacklistManager.addBlacklist(blackList, () -> addToBlacklist(isCalllog, number));
        }
    }

    /**
     * Logs the add, shows a toast, saves a collect record marked as blocked but not commented,
     * reported or uploaded when the call-log flag is set, then recounts the list.
     */
    private void addToBlacklist(boolean isCalllog, String number) {
        try {
            Analytics.getInstance().logEvent("add_blacklist");
            Toast.makeText(context, getResources().getString(2131820638), Toast.LENGTH_SHORT).show();
            if (isCalllog) {
                CollectInfo collectInfo = new CollectInfo();
                collectInfo.setNumber(number);
                collectInfo.setUser_blocked("1");
                collectInfo.setUser_commented("0");
                collectInfo.setUser_reported("0");
                collectInfo.setUser_upload_recording("0");
                CollectInfoStore.saveCollectInfo(EZCallApplication.getAppContext(), collectInfo);
            }
            refreshBlockCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the header from SettingsPrefs. Each view is null-checked, so it can run before
     * initViews or with only part of the views bound. A stored time of 0 is shown as the current
     * time rather than time zero.
     */
    final void updateStatus(Context context) {
        try {
            long lastUpdate = SettingsPrefs.getLastUpdateTime(context);
            // This log line runs on every call, not only in debug builds.
            Logger.log("checkupdate", "lasttime:" + DateFormatter.format(new Date(lastUpdate)));
            if (lastUpdateText != null) {
                if (lastUpdate != 0L) {
                    lastUpdateText.setText(context.getResources().getString(2131820928) + " " + DateFormatter.format(new Date(lastUpdate)));
                } else {
                    String label = context.getResources().getString(2131820928);
                    long now = System.currentTimeMillis();
                    lastUpdateText.setText(label + " " + DateFormatter.format(new Date(now)));
                }
            }

            // updateLabel is bound together with updateButton in initViews, so it is not checked
            // separately.
            if (updateButton != null) {
                boolean updateEnabled = SettingsPrefs.isUpdateEnabled(context);
                CharSequence buttonText;
                if (updateEnabled) {
                    buttonText = context.getResources().getString(2131821250);
                    updateLabel.setText(buttonText);
                } else {
                    buttonText = context.getResources().getString(2131820774);
                    updateLabel.setText(buttonText);
                }
            }

            // Active protection shows the loading layout and status icon and hides the update
            // icon; inactive protection does the reverse.
            boolean protectionActive = SettingsPrefs.isProtectionActive(context);
            CharSequence status;
            if (protectionActive) {
                if (statusText != null) {
                    status = context.getResources().getString(2131821103);
                    statusText.setText(status);
                }

                if (updateIcon != null && loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    updateIcon.setVisibility(View.GONE);
                }

                if (statusIcon != null) {
                    statusIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (statusText != null) {
                    status = context.getResources().getString(2131821104);
                    statusText.setText(status);
                }

                if (updateIcon != null && loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                    updateIcon.setVisibility(View.VISIBLE);
                }

                if (statusIcon != null) {
                    statusIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class so it can read the fragment's views and call refreshBlockCount. The two
     * actions are checked independently, and exceptions are caught and printed.
     */
    class AdEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            try {
                if ("com.prisazo.block.CLOSE_AD_VEST".equals(intent.getAction())) {
                    if (adLayout != null) {
                        adLayout.setVisibility(View.GONE);
                    }
                }

                if ("com.prisazo.block.BLOCKLIST_CHANGE".equals(intent.getAction())) {
                    refreshBlockCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
