/*
 * Variant of PersonalActivity that adds no behaviour of its own. Every override calls the
 * superclass and brackets the call with ActivityAgent.onTrace markers named after this class: true
 * before and false after. onWindowFocusChanged sends only the start marker. Profile logic for this
 * screen therefore lives in PersonalActivity.
 */
package com.bralefen.profile.ta;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

public class PersonalDialogActivity extends PersonalActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
