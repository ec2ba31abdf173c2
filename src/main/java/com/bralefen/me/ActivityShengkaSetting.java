/*
 * Shows a settings screen with two image toggles, each backed by a boolean preference: bzc stores
 * "live_link_audio_litisheng" and b41 stores "live_link_audio_waishe". onCreate sets each icon
 * from the stored value, which defaults to false, and onClick flips the stored value and swaps the
 * icon to match.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

/**
 * 外置声卡设置
 */
public class ActivityShengkaSetting extends BaseActivity implements View.OnClickListener {
    private TopBarView topBar;

    private ImageView litishengToggle;
    private ImageView waisheToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f3);

        // The top bar comes from a layout id in the qchatkit R class, and its title is set here in
        // code rather than in the layout.
        topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView.setText("外置声卡设置");

        litishengToggle = (ImageView) findViewById(R.id.bzc);
        // The icon reflects the saved preference; an unset key reads as false and shows the off
        // icon.
        if (PreferenceManagerLite.getBoolean("live_link_audio_litisheng",false)){
            litishengToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        }else {
            litishengToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        litishengToggle.setOnClickListener(this);
        waisheToggle = (ImageView) findViewById(R.id.b41);
        if (PreferenceManagerLite.getBoolean("live_link_audio_waishe",false)){
            waisheToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        }else {
            waisheToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        waisheToggle.setOnClickListener(this);
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onCreate", false);
    }

    /**
     * Closes the screen; the toggles have already saved their values, so nothing else needs to be
     * written here.
     */
    public void onClickTopLeftListener(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case reads the stored value, writes its negation and shows the icon for the new
        // value. The preference, not the icon, decides which way the toggle flips, so the two stay
        // in step even after the screen is recreated.
        switch (v.getId()){
            case R.id.bzc:
                if (PreferenceManagerLite.getBoolean("live_link_audio_litisheng",false)){
                    litishengToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.putBoolean("live_link_audio_litisheng", false);
                }else {
                    litishengToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.putBoolean("live_link_audio_litisheng", true);
                }
                break;
            case R.id.b41:
                if (PreferenceManagerLite.getBoolean("live_link_audio_waishe",false)){
                    waisheToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.putBoolean("live_link_audio_waishe", false);
                }else {
                    waisheToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.putBoolean("live_link_audio_waishe", true);
                }
                break;
        }
    }

    /**
     * The lifecycle overrides only wrap the super call in ActivityAgent.onTrace start and end
     * markers.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityShengkaSetting", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
