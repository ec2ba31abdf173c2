/*
 * PersonalActivity opened from a video detail page, with a swipe-back gesture and custom slide
 * transitions. onCreate plays the entry animation and creates a SwipeBackActivityHelper, and
 * onPostCreate later completes the helper's setup. findViewById falls back to the helper for views
 * the activity's own hierarchy lacks. finish swaps in the matching exit animation.
 */
package com.bralefen.profile.ta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.views.swipelayout.app.SwipeBackActivityHelper;

public class PersonalFromVideoDetailActivity extends PersonalActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can start it; only the "userid"
     * and "from" extras go into the intent.
     */
    public static void start(Context context, String userId, String from, int startFlag) {
        Intent intent = new Intent(context, PersonalFromVideoDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userid", userId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Null until onCreate assigns it; findViewById checks for null because that public override
     * can be called before then, including during super.onCreate.
     */
    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after super.finish replaces the default close
        // animation for this exit.
        overridePendingTransition(com.qihoo.qchatkit.R.anim.empyt_anim, com.kailintv.xiaotuailiao.R.anim.d_);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so that the entry transition applies to this launch.
        overridePendingTransition(com.kailintv.xiaotuailiao.R.anim.d9, com.qihoo.qchatkit.R.anim.empyt_anim);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onCreate", false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on the helper created in onCreate; the helper's setup is split across the two
        // callbacks.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalFromVideoDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
