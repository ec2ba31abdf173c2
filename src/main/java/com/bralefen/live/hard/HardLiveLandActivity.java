/*
 * Landscape form of the hard live screen. Once the parent's onCreate has run, it switches the live
 * layout to an equal split. It also answers the parent's display queries: the half scheme and
 * server-driven snack bars are always shown, and scene-based snack bars only for scenes with bit 8
 * set. The onCreate, onStart, onRestart and onResume overrides wrap their super call in paired
 * onTrace start and end calls so the agent can time each step.
 */
package com.bralefen.live.hard;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.live.layout.LiveLayoutManager;

public class HardLiveLandActivity extends HardLiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the inherited liveLayoutApplier is used only once the
        // parent has finished its own creation work.
        liveLayoutApplier.applyLayoutType(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL);
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onResume", false);
    }

    @Override
    public boolean isShowHalfScheme() {
        return true;
    }

    @Override
    public boolean getShowSnackBarByScene(int scene) {
        // Tests one bit of the scene flags: scene 12 (8 + 4) gives 12 & 8 = 8, so true; scene 4
        // gives 0, so false.
        return (scene & 8) == 8;
    }

    @Override
    public boolean isShowSnackBarByServer() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.live.hard.HardLiveLandActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
