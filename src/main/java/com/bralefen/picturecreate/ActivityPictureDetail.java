/*
 * Acts as a pass-through screen. It reads the "relateid" extra from the launching intent, passes
 * it with this activity to PictureUtil.showPictureDetail, and closes itself. A missing intent or
 * an empty id closes it without showing anything. The other lifecycle overrides only wrap the
 * superclass calls in ActivityAgent trace markers.
 */
package com.bralefen.picturecreate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.picturecreate.util.PictureUtil;
import com.bralefen.utils.LivingLog;

public class ActivityPictureDetail extends BaseFragmentActivity {

    /**
     * Every path ends in finish(), so this activity never stays on screen. showPictureDetail is
     * called before finish() and gets this activity as its context.
     */
    private void handleIntent(Intent intent) {
        if(intent == null) {
            finish();
            return;
        }
        String videoId = intent.getStringExtra("relateid");
        LivingLog.debugWithArgs("ActivityPictureDetail", "handleIntent:videoId:", videoId);
        // TextUtils.isEmpty treats null (extra absent) and "" alike, so either case closes the
        // screen here.
        if(TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }
        PictureUtil.showPictureDetail(this, videoId);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override brackets its super call with onTrace(..., true) before it and
        // onTrace(..., false) after it, passing the class and method names.
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onCreate", true);
        super.onCreate(savedInstanceState);
        // handleIntent runs inside the trace bracket, so its work is counted toward onCreate.
        handleIntent(getIntent());
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ActivityPictureDetail", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
