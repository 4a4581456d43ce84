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
import com.prisazo.block.search.CallLogBean;
import com.rey.material.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import adapter.CallLogAdapter;
import permission.PermissionUtils;
import utils.CallLogUris;
import utils.ResourceUtils;
import utils.ThreadManager;

/**
 * The call-log tab: the recent calls, one row a number, newest first. A tap offers to block the
 * entry. Only lambdas here: javac would name a fifth anonymous class EZCallLogFragment$5.
 */
public class EZCallLogFragment extends Fragment {
    private final List callLogs = new ArrayList();
    private CallLogAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_call_log, container, false);
        adapter = new CallLogAdapter(getActivity(), callLogs, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> showEntryDialog((CallLogBean) callLogs.get(position)));
        refreshCallLog();
        return listView;
    }

    private void showEntryDialog(CallLogBean callLog) {
        EZCallLogFragment$5 builder = new EZCallLogFragment$5();
        builder.callLogBean = callLog;
        builder.fragment = this;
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
            getActivity().runOnUiThread(() -> {
                callLogs.clear();
                callLogs.addAll(loaded);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private List queryCallLogs() {
        List loaded = new ArrayList();
        List seen = new ArrayList();
        try (Cursor cursor = getActivity().getContentResolver().query(CallLogUris.getCallLogUri(),
                new String[]{"number", "name"}, null, null, "date DESC")) {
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
                bean.setImageNo(ResourceUtils.resolveIcon(getActivity(), 2130968740 + icon, 2131231549 + icon));
                loaded.add(bean);
            }
        }
        return loaded;
    }
}
