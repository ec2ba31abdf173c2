/*
 * Opens the same two-column feed as TwoColumnFeedActivity, inheriting all of its loading, paging
 * and list behavior unchanged. Each override only wraps the parent's lifecycle call in
 * ActivityAgent trace markers named after this class, so both classes' traces appear, nested.
 */
package com.bralefen.topic.twocoloum;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

/**
 * 通用双列界面 dialog
 *
 */
public class TwoColumnFeedDialogActivity extends TwoColumnFeedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        // The parent's onResume, which starts the initial refresh when the list is empty, runs
        // inside these trace markers.
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
