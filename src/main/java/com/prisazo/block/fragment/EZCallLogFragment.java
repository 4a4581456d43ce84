/*
 * Shows the device's recent calls and lets the user block one of them. onCreateView binds the
 * adapter to callLogs and starts refreshCallLog. That method reads the call log on the shared
 * executor and swaps the list contents on the UI thread. A tap opens a dialog built by
 * EntryDialogBuilder, which carries the entry and this fragment. Its positive action passes the
 * number and name to CallLogHelper, whose completion callback reloads the list.
 */
package com.prisazo.block.fragment;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prisazo.block.R;
import com.prisazo.block.main.EZCallApplication;
import com.prisazo.block.search.CallLogBean;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

import adapter.CallLogAdapter;
import helper.CallLogHelper;
import permission.PermissionUtils;
import util.TypefaceHelper;
import utils.CallLogUris;
import utils.ResourceUtils;
import utils.ThreadManager;

/**
 * The call-log tab: the recent calls, one row a number, newest first. A tap offers to block the
 * entry.
 */
public class EZCallLogFragment extends Fragment {
    /**
     * The adapter, the click listener and refreshCallLog all share this one list, and it is only
     * cleared and refilled in place, so the adapter's reference stays current.
     */
    private final List callLogs = new ArrayList();
    private CallLogAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_call_log, container, false);
        adapter = new CallLogAdapter(getActivity(), callLogs, listView);
        listView.setAdapter(adapter);
        // position is used directly as an index into callLogs, the same list the adapter was built
        // on.
        listView.setOnItemClickListener((parent, view, position, id) -> showEntryDialog((CallLogBean) callLogs.get(position)));
        refreshCallLog();
        return listView;
    }

    private void showEntryDialog(CallLogBean callLog) {
        EntryDialogBuilder builder = new EntryDialogBuilder();
        builder.callLogBean = callLog;
        builder.fragment = this;
        // When the log holds no cached name, the title falls back to the raw number.
        String entry = callLog.getName() != null ? callLog.getName() : callLog.getNumber();
        builder.title(getString(R.string.block_entry_title, entry))
                .positiveAction(getString(R.string.block))
                .negativeAction(getString(R.string.cancel));
        DialogFragment.newInstance(builder).show(getFragmentManager(), null);
    }

    /** Reloads the list off the main thread; nothing without READ_CALL_LOG. */
    public void refreshCallLog() {
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_CALL_LOG)) {
            return;
        }
        ThreadManager.getInstance().executor.execute(() -> {
            List loaded = queryCallLogs();
            // The new rows are copied in on the UI thread, so the adapter never reads callLogs
            // while it is being cleared and refilled.
            getActivity().runOnUiThread(() -> {
                callLogs.clear();
                callLogs.addAll(loaded);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private List queryCallLogs() {
        List loaded = new ArrayList();
        // Rows arrive newest first, so recording each number here keeps only its most recent call;
        // a number called three times yields one row, from the last call.
        List seen = new ArrayList();
        try (Cursor cursor = getActivity().getContentResolver().query(CallLogUris.getCallLogUri(),
                new String[]{"number", "name"}, null, null, "date DESC")) {
            // A null cursor ends the loop at once and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null || number.isEmpty() || seen.contains(number)) {
                    continue;
                }
                seen.add(number);
                // icon1 for 0 and 1, icon2 to icon9 for 2 to 9, as in the block tab
                int icon = Math.max(0, Character.digit(number.charAt(number.length() - 1), 10) - 1);
                CallLogBean bean = new CallLogBean();
                bean.setNumber(number);
                bean.setName(cursor.getString(1));
                // The same offset is added to both the theme attribute and the fallback id, so the
                // two id ranges must stay in step.
                bean.setImageNo(ResourceUtils.resolveIcon(getActivity(), 2130968740 + icon, 2131231549 + icon));
                loaded.add(bean);
            }
        }
        return loaded;
    }

    static class EntryDialogBuilder extends SimpleDialog.Builder {
        /**
         * Both fields must be set before onPositiveActionClicked runs; it reads them outside any
         * try, so a null there throws.
         */
        CallLogBean callLogBean;
        EZCallLogFragment fragment;

        /**
         * Reloads the call log after the block finishes, so the list reflects the new state.
         */
        private void refreshFragment() {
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
            // Any exception thrown while styling is printed and swallowed; the dialog then shows
            // unstyled instead of failing to build.
            try {
                // Styles the dialog only while the fragment is attached
                if (this.fragment.isAdded()) {
                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.colors(EZCallApplication.getInstance().getResources().getColor(2131099731), EZCallApplication.getInstance().getResources().getColor(2131099719));
                    dialog.typeface(TypefaceHelper.getTypeface());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        protected EntryDialogBuilder() {
            super(0);
        }
    }
}
