/*
 * Shows the blocked numbers as plain text rows. They are read once, when the screen is created, so
 * later additions do not appear until it is created again.
 */
package com.prisazo.block.start;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisazo.block.R;
import com.prisazo.block.bean.EZBlackList;
import com.prisazo.block.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import utils.BlockRepository;

/**
 * Lists the blocked numbers.
 */
public class BlockListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        List<String> numbers = new ArrayList<>();
        // The read runs on the main thread in onCreate. Only getNumber of each entry is shown, and
        // the names are dropped.
        for (EZBlackList item : new BlockRepository(this).getBlockedList()) {
            numbers.add(item.getNumber());
        }
        ((ListView) findViewById(R.id.block_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers));
    }
}
