/*
 * Shows a screen whose only controls, closeView and confirmView, both close it; nothing is stored
 * or sent. Each lifecycle call is wrapped in ActivityAgent.onTrace marks.
 */
package com.bralefen.me.realname;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.baseui.R;

/**
 * UnApplyRealNameActivity.routeAfterLogin starts this screen when the user is logged in but
 * UserUtils.isRealnameAdult() is false. It only offers a way out.
 */
public class RealNameUnAdultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView closeView;
    private TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout and ids come from com.bralefen.baseui.R rather than the app R used by the
        // other screens in this package, so these ids must exist in that module.
        setContentView(R.layout.b);
        initView();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onCreate", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either view ends the activity and returns to whatever screen started it, without setting
        // a result.
        if (id == R.id.e5 || id == R.id.f5) {
            finish();
        }
    }

    private void initView() {
        // onCreate calls this after setContentView; calling it earlier would find no views to
        // bind.
        closeView = (ImageView) findViewById(R.id.e5);
        closeView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.f5);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onRestart() {
        // Each override marks its start with true before super and its end with false after it.
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameUnAdultActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
