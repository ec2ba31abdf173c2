/*
 * Edits three stored flags for the in-app top banner: a master switch and two sub-options tied to
 * the ImGift and ImFollowed flags, each shown as an on/off icon. onCreate paints the icons from
 * UserUtils. When the master flag is off, it hides the sub-option row and shows all three icons as
 * off. onClick flips one flag per tap, writes it back through UserUtils, repaints the matching
 * icon and shows a short toast, and some branches also log an event through EventAgentWrapper. The
 * master switch sets or clears all three flags together, while each sub-option changes only its
 * own flag and leaves the master as it is.
 */
package com.bralefen.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

public class ToggleInstationSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout bannerLayout;// banner下面三个选项布局
    private ImageView bannerToggle;// 站内横幅总开关
    /**
     * Icon for the sub-option backed by UserUtils.isTopBannerSilenceImGift.
     */
    private ImageView overlayToggle;
    /**
     * Icon for the sub-option backed by UserUtils.isTopBannerSilenceImFollowed.
     */
    private ImageView focusToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fo);

        TopBarView topBarView = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBarView.titleView
                .setText("站内横幅设置");

        bannerLayout = findViewById(R.id.c5p);
        bannerToggle = findViewById(R.id.dzb);
        // All three toggles share this activity as their listener, and onClick tells them apart by
        // view id.
        bannerToggle.setOnClickListener(this);
        overlayToggle = findViewById(R.id.dzr);
        overlayToggle.setOnClickListener(this);
        focusToggle = findViewById(R.id.dzs);
        focusToggle.setOnClickListener(this);

        // The sub-option icons are read from their own flags only while the master flag is on.
        if (UserUtils.isTopBannerSilence()) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            if (UserUtils.isTopBannerSilenceImGift()) {
                overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            } else {
                overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            }
            if (UserUtils.isTopBannerSilenceImFollowed()) {
                focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            } else {
                focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            }
        } else {
            // With the master off, the sub-options are hidden and drawn as off even if their
            // stored flags were left true.
            bannerLayout.setVisibility(View.GONE);
            bannerToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.ToggleInstationSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Lint warns on switches over R.id values because in library modules those ids are not final
     * constants; this annotation silences that check.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dzb:// 总开关，同时切换下面两个选项
                // The stored flag, not the current icon, decides which direction the master switch
                // goes.
                if (UserUtils.isTopBannerSilence()) {
                    ToastUtils.showShortToast(this, "已关闭");
                    overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    bannerLayout.setVisibility(View.GONE);
                    // Clearing the master also clears both sub-flags, so the next time the master
                    // is turned on, both sub-options start on rather than coming back in the
                    // user's earlier choices.
                    UserUtils.setTopBannerSilence(false);
                    UserUtils.setTopBannerSilenceImGift(false);
                    UserUtils.setTopBannerSilenceImFollowed(false);
                    bannerToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    EventAgentWrapper.onEvent(this, "bannerRemind_unset");
                } else {
                    ToastUtils.showShortToast(this, "已开启");
                    overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Turning the master on always turns both sub-options on as well, which
                    // overwrites any earlier per-option choice.
                    UserUtils.setTopBannerSilence(true);
                    UserUtils.setTopBannerSilenceImGift(true);
                    UserUtils.setTopBannerSilenceImFollowed(true);
                    bannerToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    EventAgentWrapper.onEvent(this, "bannerRemind_set");
                }
                break;
            case R.id.dzr:
                // An analytics event is logged only when this option is switched off; switching it
                // on logs nothing.
                if (UserUtils.isTopBannerSilenceImGift()) {
                    ToastUtils.showShortToast(this, "已关闭");
                    UserUtils.setTopBannerSilenceImGift(false);
                    overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    EventAgentWrapper.onEvent(this, "zhanneihengfu_sltz");
                } else {
                    ToastUtils.showShortToast(this, "已开启");
                    UserUtils.setTopBannerSilenceImGift(true);
                    overlayToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                }
                break;
            case R.id.dzs:
                // As with the other sub-option, only switching off logs an event.
                if (UserUtils.isTopBannerSilenceImFollowed()) {
                    ToastUtils.showShortToast(this, "已关闭");
                    UserUtils.setTopBannerSilenceImFollowed(false);
                    focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    EventAgentWrapper.onEvent(this, "zhanneihengfu_gzsx");
                } else {
                    ToastUtils.showShortToast(this, "已开启");
                    UserUtils.setTopBannerSilenceImFollowed(true);
                    focusToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                }
                // There is no default branch, so a click from any other view id does nothing.
                break;
        }
    }
}
