/*
 * Shows the privacy layout. Tapping privacy_agree starts MainActivity and finishes this screen, so
 * Back from the main screen does not return here.
 */
package com.prisazo.block.start;

import android.content.Intent;
import android.os.Bundle;

import com.prisazo.block.R;
import com.prisazo.block.main.BaseActivity;
import com.prisazo.block.main.MainActivity;

/**
 * The privacy text of the first launch; agreeing opens the main screen.
 */
public class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
