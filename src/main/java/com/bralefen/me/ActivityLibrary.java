/*
 * Shows a screen of advanced playback, push, messaging and debug switches, each an ImageView whose
 * on or off icon mirrors one stored preference. onCreate looks up every view, paints each icon
 * from the stored value and registers the activity as the click listener. onClick then dispatches
 * on the view id, re-reads the stored value, writes its inverse and repaints the icon. Some
 * switches are paired so that turning one on turns its partner off: primary and secondary mode,
 * live H265 and its disable switch, and foreground-service mode with Messenger communication. The
 * resolution row opens a dialog whose callback updates the label, and the lifecycle hooks wrap
 * their super calls in trace markers.
 */
package com.bralefen.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.cloudcontrol.ImMessengerSwitchControlProcessor;
import com.bralefen.env.AppEnvLite;
import com.bralefen.host.HostErrorCounter;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.dialog.ResolutionDialog;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.TopBarView;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.qihoo.qchatkit.R;

/**
 * Acts as the click listener for every row, so one onClick switch routes all clicks by view id.
 * The fields hold only view references; no toggle state is cached, since every click reads the
 * preference again.
 */
public class ActivityLibrary extends BaseActivity
        implements View.OnClickListener {
    /**
     * Set once in onCreate, where its titleView text is replaced with a fixed title.
     */
    private TopBarView topBarView;
    /**
     * Toggle views from here down are assigned in onCreate and afterwards only have their icon
     * changed; onClick picks the matching one from the clicked view's id.
     */
    private ImageView primaryModeToggle;
    private ImageView autoReconnectToggle;
    private ImageView cacheDebugToggle;
    private ImageView hardwareDecodeToggle;
    private ImageView pushAlertToggle;
    private ImageView backgroundPlayToggle;
    private ImageView secondaryModeToggle;
    private ImageView liveH265Toggle;
    private ImageView disableLiveH265Toggle;
    /**
     * A plain View rather than an ImageView, because this row only opens the resolution dialog and
     * shows no on or off icon of its own.
     */
    private View resolutionButton;
    private TextView resolutionText;
    private ImageView lowFrameToggle;
    private ImageView highFrameToggle;
    private ImageView bitrateAdaptToggle;
    private ImageView smallGiftToggle;
    private ImageView blackListToggle;
    private ImageView hostinLogToggle;
    private TextView clearCacheButton;
    private ImageView huaweiNova5RepairToggle;
    private ImageView serviceForegroundToggle;
    private ImageView imMessengerToggle;
    private ImageView httpHostLocalToggle;
    private ImageView qhvcTraceLogToggle;
    private ImageView liveLinkAudioToggle;

    /**
     * Closes the screen; the view argument is not used.
     */
    public void onClickTopLeftListener(View paramView) {
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        // Paired with the onTrace call carrying false at the end of onCreate, so the traced span
        // covers layout inflation and every preference read in between.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onCreate", true);
        super.onCreate(paramBundle);
        // The layout must be set before any findViewById below; otherwise each lookup returns null
        // and the first setImageResource call throws a NullPointerException.
        setContentView(com.kailintv.xiaotuailiao.R.layout.cz);
        this.topBarView = ((TopBarView) findViewById(R.id.actionbar_view_layout));
        this.topBarView.titleView.setText("高级设置");


        // Every toggle follows the same three steps: find the view, paint the on or off icon from
        // the current stored value, and register this activity as its listener.
        this.primaryModeToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.at8));
        if (PreferenceManager.isPrimaryModeEnabled()) {
            this.primaryModeToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.primaryModeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.primaryModeToggle.setOnClickListener(this);

        this.secondaryModeToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.at9));
        if (PreferenceManager.isSecondaryModeEnabled()) {
            this.secondaryModeToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.secondaryModeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.secondaryModeToggle.setOnClickListener(this);


        this.liveH265Toggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.ak3));
        // The H265 switches are stored as ints where only 1 means on, and a missing key reads as
        // 0. This matters because onClick turns them off by removing the key rather than writing
        // 0.
        if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
            this.liveH265Toggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.liveH265Toggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.liveH265Toggle.setOnClickListener(this);


        this.disableLiveH265Toggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.aek));
        if (PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0) == 1) {
            this.disableLiveH265Toggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.disableLiveH265Toggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.disableLiveH265Toggle.setOnClickListener(this);

        // resolutionText has to be looked up before setResolutionLabel is called, because that
        // method writes straight into it.
        this.resolutionButton = findViewById(com.kailintv.xiaotuailiao.R.id.d8x);
        this.resolutionButton.setOnClickListener(this);
        this.resolutionText = ((TextView) findViewById(com.kailintv.xiaotuailiao.R.id.d8y));
        // Shows the stored value as a label; for example a stored 720 selects the third case in
        // setResolutionLabel, while an unmatched value leaves the layout's own text.
        setResolutionLabel(PreferenceManager.getResolution());
        this.hardwareDecodeToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.ak2));
        if (PreferenceManager.isHardwareDecodeEnabled()) {
            this.hardwareDecodeToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.hardwareDecodeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.hardwareDecodeToggle.setOnClickListener(this);
        this.autoReconnectToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.ak1));
        if (PreferenceManager.isAutoReconnectEnabled()) {
            this.autoReconnectToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.autoReconnectToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.autoReconnectToggle.setOnClickListener(this);
        this.cacheDebugToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.c0z));
        // This row reads and writes the player hard-decode flag through PreferenceManagerLite,
        // which is separate from hardwareDecodeToggle above, whose value goes through
        // PreferenceManager.
        if (PreferenceManagerLite.isPlayerHardDecodeCached()) {
            this.cacheDebugToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.cacheDebugToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.cacheDebugToggle.setOnClickListener(this);

        this.pushAlertToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.dp5));
        if (PreferenceManager.isPushAlertEnabled()) {
            this.pushAlertToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.pushAlertToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.pushAlertToggle.setOnClickListener(this);

        this.backgroundPlayToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.dp4));
        if (PreferenceManager.isBackgroundPlayEnabled()) {
            this.backgroundPlayToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.backgroundPlayToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.backgroundPlayToggle.setOnClickListener(this);
        this.lowFrameToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.c8n));
        if (PreferenceManager.isLowFrameEnabled()) {
            this.lowFrameToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.lowFrameToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.lowFrameToggle.setOnClickListener(this);
        this.highFrameToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.b40));
        if (PreferenceManager.isHighFrameEnabled()) {
            this.highFrameToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.highFrameToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.highFrameToggle.setOnClickListener(this);
        this.bitrateAdaptToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.c2s));
        if (PreferenceManager.isBitrateAdaptEnabled()) {
            this.bitrateAdaptToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.bitrateAdaptToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }

        this.bitrateAdaptToggle.setOnClickListener(this);
        this.serviceForegroundToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.djc));
        // Uses the static helper at the bottom, so the icon is on only when the int key
        // service_start_foreground is exactly 1.
        if (isServiceForeground()) {
            this.serviceForegroundToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.serviceForegroundToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.serviceForegroundToggle.setOnClickListener(this);

        this.imMessengerToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.dzp));
        // Same on or off choice as the other rows, written as one conditional expression.
        this.imMessengerToggle.setImageResource(PreferenceManagerLite.isSettingImMessenger() ? R.drawable.icon_toggle_on_bingbing : R.drawable.icon_toggle_off_bingbing);
        this.imMessengerToggle.setOnClickListener(this);

        this.smallGiftToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.cy4));
        // This int defaults to 1, so with no stored value the switch starts on, unlike the H265
        // keys above.
        if (PreferenceManagerLite.getInt("proom_smallgift_new", 1) == 1) {
            this.smallGiftToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.smallGiftToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.smallGiftToggle.setOnClickListener(this);
        this.blackListToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.co5));
        // The icon follows isPbrEnabled, while the click handler writes the black_list_pbr boolean
        // instead.
        if (PreferenceManager.isPbrEnabled()) {
            this.blackListToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.blackListToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.blackListToggle.setOnClickListener(this);
        this.hostinLogToggle = ((ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.b4v));
        // The boolean keys from here down all default to false, so these rows start off until they
        // are first clicked.
        if (PreferenceManagerLite.getBoolean("hostin_log", false)) {
            this.hostinLogToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            this.hostinLogToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        this.hostinLogToggle.setOnClickListener(this);
        this.clearCacheButton = ((TextView) findViewById(com.kailintv.xiaotuailiao.R.id.ezj));
        // Clear-cache is a plain text button with no state icon; clicking it removes stored
        // versions and triggers a reload.
        clearCacheButton.setOnClickListener(this);
        huaweiNova5RepairToggle = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.b93);
        if (PreferenceManagerLite.getBoolean("huawei_nova5_repair", false)) {
            huaweiNova5RepairToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            huaweiNova5RepairToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        huaweiNova5RepairToggle.setOnClickListener(this);
        httpHostLocalToggle = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.b86);
        // The listener is registered before the icon is painted; the order does not matter because
        // no click can be handled until onCreate returns.
        httpHostLocalToggle.setOnClickListener(this);
        RelativeLayout view_host = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.brl);
        if (PreferenceManagerLite.getBoolean("httphost_local_switch", false)) {
            httpHostLocalToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            httpHostLocalToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }

        liveLinkAudioToggle = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.b9j);
        liveLinkAudioToggle.setOnClickListener(this);
        if (PreferenceManagerLite.getBoolean("live_link_audio_waishe", false)) {
            liveLinkAudioToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            liveLinkAudioToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        // Closes the trace span opened at the top of onCreate.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onCreate", false);
    }

    /**
     * Stores foreground-service mode as int 1 or 0, repaints the icon and turns push on or off to
     * match. Callers must read the old value with isServiceForeground before calling, because this
     * method overwrites it.
     */
    private void setServiceForeground(boolean use) {
        if (!use) {
            serviceForegroundToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
            PreferenceManagerLite.putInt("service_start_foreground", 0);
            PushInitManager.getInstance().setBraleFenPushEnabled(false);
        } else {
            this.serviceForegroundToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
            PreferenceManagerLite.putInt("service_start_foreground", 1);
            PushInitManager.getInstance().setBraleFenPushEnabled(true);
        }
        // Both branches reach this stop, so the BusinessHJReceiver service is stopped whichever
        // way the mode changes. At that point the preference and the push flag already hold the
        // new mode.
        Intent service = new Intent(this, BusinessHJReceiver.class);
        stopService(service);
    }

    @Override
    public void onRestart() {
        // Trace markers surround the super call so the span measures only the framework's restart
        // work.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onRestart", false);
    }

    /**
     * Maps a resolution value to one of three fixed labels, with a case each for 360, 504 and 720.
     * Any other value, including 0, matches no case and leaves the current text unchanged.
     */
    private void setResolutionLabel(int paramInt) {
        switch (paramInt) {
            case 504:
                this.resolutionText.setText("高清");
                break;
            case 360:
                this.resolutionText.setText("标清");
                break;
            case 720:
                this.resolutionText.setText("超清");
                break;
        }
    }

    /**
     * Applies a Messenger choice made on this screen. It stores the value, repaints the icon,
     * records that the user set it, logs it and passes it to
     * ImMessengerSwitchControlProcessor.updateSwitch with true as the first argument. Both the
     * Messenger row and the foreground-service row call it.
     */
    private void setImMessengerByUser(boolean imMessenger) {
        PreferenceManagerLite.setSettingImMessenger(imMessenger);
        this.imMessengerToggle.setImageResource(imMessenger ? R.drawable.icon_toggle_on_bingbing : R.drawable.icon_toggle_off_bingbing);
        // The set-by-user flag is written true for both enabling and disabling, so even a
        // switch-off forced by the foreground-service row counts as a user choice.
        PreferenceManager.setImMessengerSetByUser(true);
        LogManager.getInstance2().d("ImMessenger:setImMessengerByUser:imMessenger:" + imMessenger);
        ImMessengerSwitchControlProcessor.updateSwitch(true, imMessenger);
    }

    @Override
    public void onResume() {
        // Same trace bracketing as onRestart and onStart.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        // Opens a trace marker for the focus change before passing it on to the superclass.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLibrary", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(paramBoolean);
    }

    /**
     * A new dialog is built on each click. This class only updates the label from the callback and
     * writes no resolution preference itself.
     */
    private void showResolutionDialog() {
        ResolutionDialog localResolutionDialog = new ResolutionDialog(this);
        localResolutionDialog.setOnSelectResolution(new ResolutionDialog.OnSelectResolution() {
            @Override
            public void onResolutionSelected(int resolution) {
                // Qualified with ActivityLibrary.this because the anonymous callback class has its
                // own this.
                ActivityLibrary.this.setResolutionLabel(resolution);
            }
        });
        localResolutionDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each toggle case re-reads the stored value rather than the icon, writes the inverse and
        // repaints, so a click always flips what is persisted. Ids with no case fall through to
        // default and do nothing.
        switch (v.getId()) {
            case com.kailintv.xiaotuailiao.R.id.at8:
                // Turning primary mode off leaves secondary mode alone; only turning it on clears
                // secondary. So through this screen both may be off, but they are never both on.
                if (PreferenceManager.isPrimaryModeEnabled()) {
                    this.primaryModeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setPrimaryModeEnabled(false);
                    break;
                }
                // For example, with primary off and secondary on, a click sets primary on and
                // secondary off in both the stored values and the icons.
                this.primaryModeToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                PreferenceManager.setPrimaryModeEnabled(true);
                this.secondaryModeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                PreferenceManager.setSecondaryModeEnabled(false);
                break;
            case com.kailintv.xiaotuailiao.R.id.at9:
                // Mirrors the primary case: turning secondary on also switches primary off, and
                // turning it off touches nothing else.
                if (PreferenceManager.isSecondaryModeEnabled()) {
                    this.secondaryModeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setSecondaryModeEnabled(false);
                    break;
                } else {
                    this.secondaryModeToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setSecondaryModeEnabled(true);
                    this.primaryModeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setPrimaryModeEnabled(false);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.ak3:
                // Turning live H265 off removes the key, which then reads back as the default 0.
                // Turning it on writes 1 and removes the disable key, so after a click here the
                // two H265 keys are never both 1.
                if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
                    this.liveH265Toggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.removePref("key_live_h265_switch");
                    break;
                } else {
                    this.liveH265Toggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.putInt("key_live_h265_switch", 1);
                    this.disableLiveH265Toggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.removePref("key_disable_live_h265_switch");
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.aek:
                // Same exclusivity in the other direction: enabling the disable switch removes
                // key_live_h265_switch and repaints that icon off.
                if (PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0) == 1) {
                    this.disableLiveH265Toggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.removePref("key_disable_live_h265_switch");
                    break;
                } else {
                    this.disableLiveH265Toggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.putInt("key_disable_live_h265_switch", 1);
                    this.liveH265Toggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.removePref("key_live_h265_switch");
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.d8x:
                // The label is updated by the dialog's callback, not by this case.
                showResolutionDialog();
                break;
            case com.kailintv.xiaotuailiao.R.id.ak2:
                if (PreferenceManager.isHardwareDecodeEnabled()) {
                    this.hardwareDecodeToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setHardwareDecodeEnabled(false);
                    break;
                } else {
                    this.hardwareDecodeToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setHardwareDecodeEnabled(true);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.ak1:
                if (PreferenceManager.isAutoReconnectEnabled()) {
                    this.autoReconnectToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setAutoReconnectEnabled(false);
                    break;
                } else {
                    this.autoReconnectToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setAutoReconnectEnabled(true);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.c0z:
                if (PreferenceManagerLite.isPlayerHardDecodeCached()) {
                    this.cacheDebugToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.setPlayerHardDecode(false);
                    break;
                } else {
                    this.cacheDebugToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.setPlayerHardDecode(true);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.dp5:
                if (PreferenceManager.isPushAlertEnabled()) {
                    this.pushAlertToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setPushAlertEnabled(false);
                    break;
                } else {
                    this.pushAlertToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setPushAlertEnabled(true);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.dp4:
                if (PreferenceManager.isBackgroundPlayEnabled()) {
                    this.backgroundPlayToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setBackgroundPlayEnabled(false);
                    break;
                } else {
                    this.backgroundPlayToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setBackgroundPlayEnabled(true);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.c8n:
                if (PreferenceManager.isLowFrameEnabled()) {
                    this.lowFrameToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setLowFrameEnabled(false);
                    // Besides the stored preference, the static IS_LOW_FRAME field on
                    // VideoRenderSurfaceViewPlugin is set to the same value, so code reading that
                    // field sees the change without reading preferences. Low and high frame are
                    // not linked here, so both can be on at once.
                    VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = false;
                    break;
                } else {
                    this.lowFrameToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setLowFrameEnabled(true);
                    VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = true;
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.b40:
                if (PreferenceManager.isHighFrameEnabled()) {
                    this.highFrameToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setHighFrameEnabled(false);
                    // Same dual write as low frame, into the static IS_HIGH_FRAME field.
                    VideoRenderSurfaceViewPlugin.IS_HIGH_FRAME = false;
                    break;
                } else {
                    this.highFrameToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setHighFrameEnabled(true);
                    VideoRenderSurfaceViewPlugin.IS_HIGH_FRAME = true;
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.c2s:
                if (PreferenceManager.isBitrateAdaptEnabled()) {
                    this.bitrateAdaptToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManager.setBitrateAdaptEnabled(false);
                    break;
                } else {
                    this.bitrateAdaptToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManager.setBitrateAdaptEnabled(true);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.djc:
                // The new value is computed before setServiceForeground runs, because that call
                // overwrites service_start_foreground. Example: a stored 0 gives use1 true, so the
                // mode turns on and the Messenger check below applies.
                boolean use1 = !isServiceForeground();
                setServiceForeground(use1);
                // Foreground service mode and Messenger communication exclude each other
                if (use1 && PreferenceManagerLite.isSettingImMessenger()) {
                    // Only turning the mode on touches Messenger; turning it off leaves the
                    // Messenger setting as it is. The restart toast takes the app name from a
                    // string resource.
                    setImMessengerByUser(false);
                    Context context = AppEnvLite.getContext();
                    String str = StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_app_name);
                    ToastUtils.showToast(context, "前台服务模式和Messenger通信方式互斥，现已关闭Messenger通信，请重启" + str + "App");
                }

                break;
            case com.kailintv.xiaotuailiao.R.id.dzp:
                // Flips the stored Messenger setting. The restart toast is shown in both
                // directions, unlike the foreground-service case, which only shows one when it
                // forces Messenger off.
                boolean imMessenger = !PreferenceManagerLite.isSettingImMessenger();
                this.setImMessengerByUser(imMessenger);
                Context context = AppEnvLite.getContext();
                String str = StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_app_name);
                ToastUtils.showToast(context, "通信方式变更，请重启" + str + "App");

                // Enabling Messenger while foreground mode is on switches foreground mode off.
                // Through setServiceForeground this also disables push and stops the
                // BusinessHJReceiver service. Disabling Messenger leaves foreground mode alone.
                if (imMessenger && isServiceForeground()) {

                    setServiceForeground(false);
                }

                break;

            case com.kailintv.xiaotuailiao.R.id.cy4:
                // Off writes 0 instead of removing the key, because a missing key reads as the
                // default 1 and would show the switch on again.
                if (PreferenceManagerLite.getInt("proom_smallgift_new", 1) == 1) {
                    this.smallGiftToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    PreferenceManagerLite.putInt("proom_smallgift_new", 0);
                    break;
                } else {
                    this.smallGiftToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.putInt("proom_smallgift_new", 1);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.co5:
                // The toggle is on while PBR is not blacklisted
                if (PreferenceManager.isPbrEnabled()) {
                    this.blackListToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    // Both branches write black_list_pbr with the opposite of the state shown, so
                    // the key is present after any click on this row.
                    PreferenceManagerLite.putBoolean("black_list_pbr", true);
                    break;
                } else {
                    this.blackListToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    PreferenceManagerLite.putBoolean("black_list_pbr", false);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.b4v:
                if (PreferenceManagerLite.getBoolean("hostin_log", false)) {
                    PreferenceManagerLite.putBoolean("hostin_log", false);
                    this.hostinLogToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    break;
                } else {
                    PreferenceManagerLite.putBoolean("hostin_log", true);
                    this.hostinLogToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.ezj:
                // Both stored version keys are removed before reload() is called, so the reload
                // starts with neither version present. No confirmation or toast is shown.
                PreferenceManagerLite.removePref("goodsversion");
                PreferenceManagerLite.removePref("preloadversion");
                VirtualPreLoadStateMachine.getInstance().reload();
                break;
            case com.kailintv.xiaotuailiao.R.id.b93:
                if (PreferenceManagerLite.getBoolean("huawei_nova5_repair", false)) {
                    PreferenceManagerLite.putBoolean("huawei_nova5_repair", false);
                    this.huaweiNova5RepairToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    break;
                } else {
                    PreferenceManagerLite.putBoolean("huawei_nova5_repair", true);
                    this.huaweiNova5RepairToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.b86:
                if (PreferenceManagerLite.getBoolean("httphost_local_switch", false)) {
                    PreferenceManagerLite.putBoolean("httphost_local_switch", false);
                    // The local-host switch is kept in two places, the boolean preference and
                    // HostErrorCounter.INSTANCE, and each click updates both so they stay equal.
                    HostErrorCounter.INSTANCE.setLocalSwitch(false);
                    this.httpHostLocalToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    break;
                } else {
                    PreferenceManagerLite.putBoolean("httphost_local_switch", true);
                    HostErrorCounter.INSTANCE.setLocalSwitch(true);
                    this.httpHostLocalToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.d0b:
                if (PreferenceManagerLite.getBoolean("qhvc_trace_log", false)) {
                    PreferenceManagerLite.putBoolean("qhvc_trace_log", false);
                    this.qhvcTraceLogToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    break;
                } else {
                    PreferenceManagerLite.putBoolean("qhvc_trace_log", true);
                    this.qhvcTraceLogToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.b9j:
                if (PreferenceManagerLite.getBoolean("live_link_audio_waishe", false)) {
                    PreferenceManagerLite.putBoolean("live_link_audio_waishe", false);
                    this.liveLinkAudioToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
                    break;
                } else {
                    PreferenceManagerLite.putBoolean("live_link_audio_waishe", true);
                    this.liveLinkAudioToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
                    break;
                }
            case com.kailintv.xiaotuailiao.R.id.c7q:
                // The two log-upload cases show a waiting toast and then call uploadLogs with the
                // current user id and true. They differ only in the second argument, 1 here and 0
                // in the next case.
                ToastUtils.showToast(this, "正在上传,请稍候...", true);
                LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 1, true);
                break;
            case com.kailintv.xiaotuailiao.R.id.c7r:
                ToastUtils.showToast(this, "正在上传,请稍候...", true);
                LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 0, true);
                break;
            default:
                break;
        }

    }

    /**
     * Public and static, so it can be called without an activity instance. Only an int of exactly
     * 1 counts as on; a missing key gives the default 0, which means off.
     */
    public static boolean isServiceForeground() {
        return PreferenceManagerLite.getInt("service_start_foreground", 0) == 1;
    }
}
