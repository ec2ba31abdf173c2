/*
 * Builds a settings screen of on/off switches backed by stored preferences, plus two log-upload
 * buttons and a button that copies device identifiers to the clipboard. onCreate inflates the
 * layout, finds each switch image, paints it on or off from its stored value and registers the
 * activity as the one click listener for all of them. onClick then routes on the clicked view's
 * id. Each toggle branch reads the stored value, flips the icon and writes the opposite value, so
 * the preference stays the source of truth and the icon only mirrors it. Some rows appear only
 * when a preference flag or a marker file in the log directory allows it, and the lifecycle
 * methods are wrapped in begin and end trace calls.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.apm.bitmap.BitmapMonstor;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view on the screen shares one handler
 * that tells them apart by view id.
 */
public class ActivityLogMode extends BaseActivity implements View.OnClickListener {
    private TextView uploadLogButton0;
    private TextView uploadLogButton1;
    private TextView copyInfoButton;
    private TopBarView topBar;
    private ImageView logSwitchIcon;
    private ImageView secondLogSwitchIcon;
    private ImageView watchesMonitorIcon;
    /**
     * Stays null unless the marker-file check in onCreate succeeds, which is why the click branch
     * for this id checks it for null first.
     */
    private ImageView debugToggleIcon;
    private ImageView h265SwitchIcon;

    private TextView channelLabel;
    /**
     * Row holding the watches-monitor switch, made visible in onCreate only when a preference flag
     * allows it.
     */
    private LinearLayout monitorSwitchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens a trace for onCreate; the matching call with false at the end closes it once all
        // view setup is done.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d5);
        monitorSwitchLayout = findViewById(R.id.bx4);
        // The row is shown only when the stored int is exactly 1; for any other value, including a
        // missing key read as the default 0, visibility is left as the layout defines it.
        if (PreferenceManagerLite.getInt("key_watches_monitor_switch_show", 0) == 1) {
            monitorSwitchLayout.setVisibility(View.VISIBLE);
        }
        channelLabel = findViewById(R.id.c7o);
        // Shows the build channel from AppEnvLite after a fixed label, so the screen reports which
        // channel this install came from.
        channelLabel.setText("渠道：" + AppEnvLite.getChannel());
        ((TextView) findViewById(R.id.c7p)).setText("smEnableQhNXiaotuailiaoBdcN");
        // The top bar's id comes from another module's R class, so the layout must include that
        // module's bar view for this lookup to return non-null.
        topBar = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView.setText("日志模式");
        uploadLogButton0 = (TextView) findViewById(R.id.c7r);
        logSwitchIcon = (ImageView) findViewById(R.id.f2g);
        uploadLogButton0.setOnClickListener(this);
        uploadLogButton1 = (TextView) findViewById(R.id.c7q);
        uploadLogButton1.setOnClickListener(this);
        copyInfoButton = (TextView) findViewById(R.id.auo);
        copyInfoButton.setOnClickListener(this);
        // Every int-backed switch follows this rule: on only when the stored value is exactly 1; a
        // missing key reads as 0 and shows off.
        if (PreferenceManagerLite.getInt(PreferenceManager.KEY_LOG_SWITCH, 0) == 1)
            logSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        else {
            logSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        logSwitchIcon.setOnClickListener(this);
        secondLogSwitchIcon = (ImageView) findViewById(R.id.c27);
        if (PreferenceManagerLite.getInt(PreferenceManager.KEY_SECOND_LOG_SWITCH, 0) == 1)
            secondLogSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        else {
            secondLogSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        secondLogSwitchIcon.setOnClickListener(this);
        watchesMonitorIcon = findViewById(R.id.f2f);
        if (PreferenceManagerLite.getInt("key_watches_monitor_switch_new", 0) == 1) {
            watchesMonitorIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            watchesMonitorIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        watchesMonitorIcon.setOnClickListener(this);
        h265SwitchIcon = findViewById(R.id.ak3);
        if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
            h265SwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            h265SwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        h265SwitchIcon.setOnClickListener(this);

        useLowSwitchIcon = findViewById(R.id.ak8);
        if (PreferenceManagerLite.getInt("key_use_low_switch", 0) == 1) {
            useLowSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            useLowSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        useLowSwitchIcon.setOnClickListener(this);

        liveExtraSwitchIcon = findViewById(R.id.ak2);
        // These switches go through dedicated getters rather than a raw int key, so how their
        // value is stored is decided inside PreferenceManager, not here.
        if (PreferenceManager.isLiveExtraSwitchOn()) {
            liveExtraSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            liveExtraSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        liveExtraSwitchIcon.setOnClickListener(this);

        liteSwitchIcon = findViewById(R.id.c0z);
        // Paints the hard-decode switch from the cached value, and the click branch for c0z reads
        // the same cached getter before writing through setPlayerHardDecode.
        if (PreferenceManagerLite.isPlayerHardDecodeCached()) {
            liteSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            liteSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        liteSwitchIcon.setOnClickListener(this);
        testSwitchIcon = findViewById(R.id.dp5);
        if (PreferenceManager.isTestSwitchOn()) {
            testSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            testSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        testSwitchIcon.setOnClickListener(this);
        testToggleIcon = findViewById(R.id.dp4);
        if (PreferenceManager.isTestToggleOn()) {
            testToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            testToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        testToggleIcon.setOnClickListener(this);
        bitmapMonitorToggleIcon = findViewById(R.id.n8);
        if (PreferenceManager.isBitmapMonitorEnabled()) {
            bitmapMonitorToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            bitmapMonitorToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        bitmapMonitorToggleIcon.setOnClickListener(this);
        View dbExport = findViewById(R.id.d_q);
        View myBtn = findViewById(R.id.dam);
        // Both views are hidden here, and no click listener is attached to them in onCreate.
        dbExport.setVisibility(View.GONE);
        myBtn.setVisibility(View.GONE);
        // Any exception while locating or reading the marker file skips the rest of this block,
        // leaving the debug row hidden, while onCreate goes on with the remaining setup.
        try {
            // The debug switch row is only shown when the "mm_log" marker file contains "open"
            File file = new File(FileUtilsLite.getLogDir(), "mm_log");
            if (file.exists()) {
                String content = FileUtilsLite.readFileToString(file.getAbsolutePath());
                // Trimming lets a file holding "open" followed by a newline still match; a null
                // read leaves the row hidden.
                if (content != null && "open".equals(content.trim())) {
                    findViewById(R.id.aca).setVisibility(View.VISIBLE);
                    debugToggleIcon = (ImageView) findViewById(R.id.acb);
                    // The listener is attached only on this path, so clicks with id acb can reach
                    // onClick only after the row has been made visible.
                    debugToggleIcon.setOnClickListener(this);
                    if (PreferenceCacheManagerLite.isWatchesDebugEnabled()) {
                        debugToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    } else {
                        debugToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }
                }
            }

        } catch (Exception e) {

        }
        // Paints both log switch icons again from the same keys read near the top of onCreate;
        // with KEY_LOG_SWITCH stored as 1 both passes pick the on drawable, so the result is the
        // same.
        if (PreferenceManagerLite.getInt(PreferenceManager.KEY_LOG_SWITCH, 0) == 1) {
            logSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {

            logSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        if (PreferenceManagerLite.getInt(PreferenceManager.KEY_SECOND_LOG_SWITCH, 0) == 1) {
            secondLogSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {

            secondLogSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }

        // Styles both upload buttons with the pink selector and text color from code, on top of
        // whatever the layout sets.
        uploadLogButton0.setBackgroundResource(com.qihoo.qchatkit.R.drawable.pink_btn_selector_bingbing);
        uploadLogButton0.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.pink_btn_text_color));
        uploadLogButton1.setBackgroundResource(com.qihoo.qchatkit.R.drawable.pink_btn_selector_bingbing);
        uploadLogButton1.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.pink_btn_text_color));
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onCreate", false);
    }

    @Override
    public void onRestart() {
        // Like onResume and onStart below, wraps only the super call between a begin trace (true)
        // and an end trace (false).
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Closes the screen; it takes a View so it matches the signature of a click handler.
     */
    public void onClickTopLeftListener(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids that match no branch do nothing.
        int id = v.getId();
        // The two upload buttons differ only in the second argument passed to uploadLogs (0 here,
        // 1 for c7q); both show a waiting toast first and pass the current user id.
        if (id == R.id.c7r) {
            ToastUtils.showToast(this, "正在上传,请稍候...", true);
            LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 0, true);
        } else if (id == R.id.c7q) {
            ToastUtils.showToast(this, "正在上传,请稍候...", true);
            LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 1, true);

        } else if (id == R.id.f2g) {
            // Turning off removes the key instead of writing 0, so the next read falls back to the
            // default 0. Example: stored 1, tap gives icon off and key removed; tap again, getInt
            // returns 0, so icon on and 1 is written.
            if (PreferenceManagerLite.getInt(PreferenceManager.KEY_LOG_SWITCH, 0) == 1) {
                logSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.removePref(PreferenceManager.KEY_LOG_SWITCH);
            } else {
                logSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManagerLite.putInt(PreferenceManager.KEY_LOG_SWITCH, 1);
            }
        } else if (id == R.id.c27) {
            // Same remove-or-write-1 toggle as above, applied to the second log switch key.
            if (PreferenceManagerLite.getInt(PreferenceManager.KEY_SECOND_LOG_SWITCH, 0) == 1) {
                secondLogSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.removePref(PreferenceManager.KEY_SECOND_LOG_SWITCH);
            } else {
                secondLogSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManagerLite.putInt(PreferenceManager.KEY_SECOND_LOG_SWITCH, 1);
            }
        } else if (id == R.id.f2f) {
            // The key is spelled out here and in onCreate, so a rename must change both places or
            // the icon and the stored flag will disagree.
            if (PreferenceManagerLite.getInt("key_watches_monitor_switch_new", 0) == 1) {
                watchesMonitorIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.removePref("key_watches_monitor_switch_new");
            } else {
                watchesMonitorIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManagerLite.putInt("key_watches_monitor_switch_new", 1);
            }
        } else if (id == R.id.ak3) {
            // The same literal key is read in onCreate; the icon changes before the write, but
            // both happen in the same call, so the screen and the preference agree once the
            // handler returns.
            if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
                h265SwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.removePref("key_live_h265_switch");
            } else {
                h265SwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManagerLite.putInt("key_live_h265_switch", 1);
            }
        } else if (id == R.id.ak8) {
            if (PreferenceManagerLite.getInt("key_use_low_switch", 0) == 1) {
                useLowSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.removePref("key_use_low_switch");
            } else {
                useLowSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManagerLite.putInt("key_use_low_switch", 1);
            }
        } else if (id == R.id.acb) {
            // debugToggleIcon is assigned only when the marker file enables the row, so this guard
            // ignores the click otherwise.
            if (debugToggleIcon != null) {
                if (PreferenceCacheManagerLite.isWatchesDebugEnabled()) {
                    debugToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    // Turning off writes by a literal key while the state is read through
                    // isWatchesDebugEnabled, so changing the key here means checking that getter
                    // too; turning on stores 1 under the same key.
                    PreferenceCacheManagerLite.removeKey("key_watches_debug_switch_506");
                } else {
                    debugToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    PreferenceCacheManagerLite.putInt("key_watches_debug_switch_506", 1);
                }
            }
        } else if (id == R.id.ak2) {
            // Boolean-backed switch: the setter receives the opposite of the getter's current
            // value, and the icon is updated to match.
            if (PreferenceManager.isLiveExtraSwitchOn()) {
                liveExtraSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManager.setLiveExtraSwitchOn(false);
            } else {
                liveExtraSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManager.setLiveExtraSwitchOn(true);
            }
        } else if (id == R.id.c0z) {
            // Flips the player hard-decode setting through its setter, using the cached getter to
            // decide the current state.
            if (PreferenceManagerLite.isPlayerHardDecodeCached()) {
                liteSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.setPlayerHardDecode(false);
            } else {
                liteSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManagerLite.setPlayerHardDecode(true);

            }
        } else if (id == R.id.dp5) {
            // Two separate test flags, each flipped through its own getter and setter pair.
            if (PreferenceManager.isTestSwitchOn()) {
                testSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManager.setTestSwitchOn(false);
            } else {
                testSwitchIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManager.setTestSwitchOn(true);
            }

        } else if (id == R.id.dp4) {
            if (PreferenceManager.isTestToggleOn()) {
                testToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManager.setTestToggleOn(false);
            } else {
                testToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManager.setTestToggleOn(true);
            }

        } else if (id == R.id.n8) {
            // Besides storing the flag, this switch also stops the running bitmap monitor or
            // starts it, so the change takes effect without a restart.
            if (PreferenceManager.isBitmapMonitorEnabled()) {
                bitmapMonitorToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManager.setBitmapMonitorEnabled(false);
                BitmapMonstor.INSTANCE.stop();
            } else {
                bitmapMonitorToggleIcon.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                PreferenceManager.setBitmapMonitorEnabled(true);
                BitmapMonstor monitor = BitmapMonstor.INSTANCE;
                // init is given the application context from AppEnvLite before start, and this
                // runs on each switch-on, not only the first.
                monitor.init(AppEnvLite.getContext());
                monitor.start();
            }
        } else if (id == R.id.d_q) {
            QChatAgent.getInstance().exportDB();
            ToastUtils.showShortToast(AppEnvLite.getContext(), "导出成功！");
        } else if (id == R.id.dam) {
            HashMap<String, String> map = new HashMap<>();
            map.put("version", "2.17.4");
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "qdas_upgrad_test", map);
            ToastUtils.showShortToast(AppEnvLite.getContext(), "打点成功！");
        } else if (id == R.id.auo) {
            try {
                // Builds a JSON object with keys m2, oaid and imei and copies its string form to
                // the clipboard along with a confirmation message.
                JSONObject jo = new JSONObject();
                jo.put("m2", QHStatAgent.getM2(getApplicationContext()));
                jo.put("oaid", Utils.getOaid());
                jo.put("imei", Utils.getImei());
                UserUtils.copyToClipboard(jo.toString(), "已复制");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These fields are declared after the methods that use them; Java allows this for instance
     * fields, and all six are assigned in onCreate before any click can reach onClick.
     */
    private ImageView testToggleIcon;
    private ImageView testSwitchIcon;
    private ImageView liveExtraSwitchIcon;
    private ImageView liteSwitchIcon;
    private ImageView useLowSwitchIcon;
    private ImageView bitmapMonitorToggleIcon;

}
