/*
 * Screen that shows the R.layout.ax layout and closes when the R.id.k5 view is tapped. Each
 * lifecycle override wraps its super call in ActivityAgent.onTrace markers, start (true) and end
 * (false), for the class and method name. onWindowFocusChanged sends only the start marker.
 */
package com.bralefen.user;

import android.os.Bundle;
import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.kailintv.xiaotuailiao.R;

public class ChangePhoneGuideActivity extends BaseFragmentActivity {
    /**
     * Must run after setContentView, because findViewById only searches the content view already
     * set.
     */
    private void initView() {
        findViewById(R.id.k5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneGuideActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true and false markers bracket all of onCreate, so the traced span includes
        // super.onCreate, layout inflation and initView.
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        initView();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
