/*
 * Reverse-landscape form of the hard live screen that, like the landscape one, switches the live
 * layout to an equal split once the parent's onCreate has finished. The onCreate, onStart,
 * onRestart and onResume overrides bracket their super call with onTrace start and end markers so
 * each lifecycle step can be timed. The snack bar and half-scheme queries are left to the parent's
 * answers.
 */
package com.bralefen.live.hard;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.live.layout.LiveLayoutManager;

public class HardLiveReverseLandActivity extends HardLiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Uses the same equal split as the landscape screen, and it has to follow super.onCreate
        // so the parent's setup is complete before the layout type changes.
        liveLayoutApplier.applyLayoutType(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL);
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveReverseLandActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
