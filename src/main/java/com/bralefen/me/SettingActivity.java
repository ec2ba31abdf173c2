/*
 * Settings screen: builds its toggles and entry rows from local preferences and user state,
 * reconciles some of them with server queries, and writes user changes back either to local
 * preferences or through profile-modification requests. onCreate registers with the system event
 * bus, inflates the layout and wires every view. It then paints toggle state and fires the
 * anchor-info and bound-accounts requests. onResume re-reads verification, floating-window and
 * followed-sixin state. onClick dispatches by view id to screen launches, local preference flips
 * or network-backed toggles whose callbacks check isFinishing before touching views. Bus events of
 * type 15, 44 and 45 refresh, log out or close the screen, and a background thread deletes cached
 * files and reports the freed size.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.blacklist.ActivityBlackList;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.NotificationPointManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.me.accountswitch.MessageMaxIdCacheManager;
import com.bralefen.me.bean.BindAccountData;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.me.fieldcontrol.FieldControlActivity;
import com.bralefen.me.nobilitysetting.NobilityHideSettingActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.linkpk.LinkPkUtils;
import com.bralefen.pk.linkpk.bean.PkRejectConfigBean;
import com.bralefen.privacy.bean.FollowedSixinBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.AccoutSafeActivity;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.BlackBGViewLoading;
import com.bralefen.vip.VipMemberManager;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.qihoo.utils.NetworkUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry rows are looked up in initViews and route their clicks to onClick, which switches on
     * the view id rather than on these fields.
     */
    private View aboutUsEntry; // 关于我们入口
    private View clearCacheEntry; // 清除缓存入口
    private View bugReportEntry; // bug反馈入口
    private View accountSabentry; // 帐号安全
    private View messageSettingEntry; // 消息推送入口
    private View notificationSettingEntry; // 消息通知入口
    private View childModeEntry; // 青少年模式入口
    private View shengkaEntry; // 生卡管理入口
    private View distancePrivacyEntry;//距离保护
    /**
     * The MCN row and its divider keep their layout-default visibility unless the
     * "mcn_switch_setting" preference is true and pageIndex is 0.
     */
    private View mcnEntry;
    private View mcnDivider;

    private TopBarView topBar;
    /**
     * Shows the followed-sixin option with on/off drawables; it is repainted by
     * refreshSettingViews, by refreshFollowedSixinStatus on every resume, and by clicks.
     */
    private ImageView protectionToggle;
    private ImageView rejectSayHiToggle; //阻止打招呼开关
    /**
     * Uses selected state, mirroring UserUtils.isRejectOrderPk; RefuseInviteStatusListener
     * overwrites it with what the server reports.
     */
    private ImageView linkInviteToggle; // 拒绝连麦邀请开关
    private ImageView linkPkToggle; // 拒绝连麦Pk邀请开关
    /**
     * Uses selected state, mirroring UserUtils.isRejectLinkInvite; a click changes it only after
     * the server answers errno 0.
     */
    private ImageView rejectLinkInviteToggle; // 拒绝连麦邀请开关
    private ImageView nearbyToggle;
    private ImageView privacyToggle;
    private LinearLayout nobilityEntry;
    private View nobilityDivider;
    /**
     * The resolution views are looked up only when the resolution setting is enabled and stay null
     * otherwise. Their click listeners are attached in the same branch, so onClick reaches the
     * resolution case only when the views exist.
     */
    private LinearLayout resolutionLayout;
    private View resolutionDivider;
    private ImageView resolutionToggle;
    private TextView resolutionTitle;
    private TextView resolutionDesc;
    private ImageView smallWindowToggle;
    private TextView smallWindowText;
    private ImageView watchFloatToggle;
    private TextView watchFloatText;
    private LinearLayout bottomLayout;

    /**
     * Set from the one_protection value of the reject-link-pk query and stored under the
     * "isProtectionTurnOn" preference, which the protection click reads to decide whether to ask
     * for confirmation.
     */
    private boolean oneProtectionOn = false;

    private LinearLayout guardRankLayout;
    private View guardRankDivider;
    /**
     * Cancelled in onDestroy when non-null.
     */
    private HttpTask requestTask;
    private BlackBGViewLoading loadingView;
    private TextViewWithFont privilegeText;
    private TextViewWithFont privilegeHintText;
    /**
     * Shown when refreshBindAccounts finds a new message for a bound account; while it is visible,
     * an account click also logs "my_news_click".
     */
    private TextViewWithFont unreadNewsBadge;

    private View blackListEntry; // 黑名单入口
    private View fieldControlEntry;
    private TextView verifyStatusText;
    private View accountSwitchEntry; // 账户切换入口
    /**
     * Request code for the web page opened from the nobility row; onActivityResult refetches
     * anchor info for this code instead of finishing the screen.
     */
    private static final int REQUEST_CODE_OPEN_HONORS = 641;
    /**
     * Read from the "pageIndex" extra with default 0; it only gates whether the MCN row is shown.
     */
    private int pageIndex;

    /**
     * Backed by the int preference "setting_gift_capture_save_album_switch", where a missing value
     * counts as 1 (selected).
     */
    private ImageView giftCaptureSaveToggle; // 设置礼物捕捉自动保存相册开关
    /**
     * Backed by the int preference "setting_live_timer_count_switch", where a missing value counts
     * as 0 (off drawable).
     */
    private ImageView liveTimerCountToggle;

    /**
     * Kept so that a clear-cache click is ignored while a previous clearing thread is still alive.
     */
    private Thread clearCacheThread;
    /**
     * Running total of the sizes of deleted files, reset to 0 at the start of each clearCache run
     * and added to from the clearing thread.
     */
    long cacheBytes = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true/false onTrace pair brackets the whole method body.
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBusManager.getInstance().getSystemBus().isRegistered(this)) {
            EventBusManager.getInstance().getSystemBus().register(this);
        }
        pageIndex = getIntent().getIntExtra("pageIndex", 0);

        // Order matters: initViews looks up views in this layout, and refreshSettingViews
        // dereferences the fields that initViews assigns.
        setContentView(R.layout.f0);
        initViews();
        refreshSettingViews();
        // Default result is OK; onActivityResult may replace it with the result of a child screen
        // before finishing.
        setResult(RESULT_OK);
        fetchAnchorInfo();
        refreshBindAccounts();
        SettingActivityLiteHook.init(this);
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onCreate", false);
    }

    /**
     * Uploads the two follow flags and the timezone without switching off any extra option.
     */
    private void syncFollowSettings() {
        uploadProfileOptions(null);
    }

    /**
     * Builds a profile map with Y/N for option_follow and option_followed_sixin, read from the
     * already-updated local state, adds hiddenName as "N" when it is non-empty, adds the timezone
     * and hands it to saveSettings. A null or empty hiddenName adds nothing;
     * showProtectionOffDialog passes "one_protection" to switch it off in the same upload.
     */
    private void uploadProfileOptions(String hiddenName) {
        Map<String, String> profiles = new HashMap<>();
        if (UserUtils.isOptionFollow()) {
            profiles.put("option_follow", "Y");
        } else {
            profiles.put("option_follow", "N");
        }
        if (UserUtils.isOptionFollowedSixin()) {
            profiles.put("option_followed_sixin", "Y");
        } else {
            profiles.put("option_followed_sixin", "N");
        }
        if (!TextUtils.isEmpty(hiddenName)) {
            profiles.put(hiddenName, "N");
        }
        // Raw offset in milliseconds is reduced to signed whole hours, ignoring daylight saving.
        // UTC+8 gives 28,800,000 / 1000 / 60 / 60 = 8, formatted "+8"; UTC-5 gives "-5"; a +5:30
        // zone (19,800,000 ms) is truncated by integer division to "+5".
        profiles.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
        UserNetHelper.saveSettings(profiles);
    }

    /**
     * Reads the reject-link-pk flag from UserUtils, so callers must store the new value first, as
     * the PK click does; it sends reject_linkpk as Y/N plus the timezone.
     */
    public static void uploadRejectLinkPk() {
        Map<String, String> profiles = new HashMap<>();
        if (UserUtils.isRejectLinkPk()) {
            profiles.put("reject_linkpk", "Y");
        } else {
            profiles.put("reject_linkpk", "N");
        }
        profiles.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
        UserNetHelper.saveSettings(profiles);
    }

    /**
     * Asks the server for the followed-sixin option and stores it locally before checking whether
     * the screen is finishing, so local state updates even if the screen is closing. A null
     * response or empty value is routed to onFailure, which does nothing, leaving local state and
     * toggle unchanged.
     */
    private void refreshFollowedSixinStatus() {
        LinkPkUtils.INSTANCE.queryFollowedSixin(new ModelRequestListener<FollowedSixinBean>() {

            @Override
            public void onAsyncResponse(FollowedSixinBean response) {
            }

            @Override
            public void onResponse(FollowedSixinBean response) {
                if (response == null || TextUtils.isEmpty(response.getOption_followed_sixin())) {
                    onFailure(null, -1, "", null);
                    return;
                }
                if (TextUtils.equals(response.getOption_followed_sixin(), "Y")) {
                    UserUtils.setOptionFollowedSixin(true);
                    if (SettingActivity.this.isFinishing()) {
                        return;
                    }
                    protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);

                } else {
                    UserUtils.setOptionFollowedSixin(false);
                    if (SettingActivity.this.isFinishing()) {
                        return;
                    }
                    protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, FollowedSixinBean response) {
            }

        });
    }

    /**
     * With the check-device option on, shows a status string with a leading icon; otherwise it
     * clears the text. The right arrow is kept in both cases. It runs on every resume, so
     * returning from the account-safety screen repaints it.
     */
    private void updateAccountStatusText() {
        if (UserUtils.isOptionCheckDevice()) {
            verifyStatusText.setText(StringUtils.getString(R.string.cyy));
            verifyStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.avo, 0,
                    com.bralefen.byteeffect.R.drawable.arrow_right, 0);
        } else {
            verifyStatusText.setText("");
            verifyStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.bralefen.byteeffect.R.drawable.arrow_right,
                    0);
        }
    }

    /**
     * Sends the inverted reject-link-invite flag but changes neither local state nor the toggle
     * until the server returns errno 0. On an error code or network failure, the toggle keeps its
     * old state and the server message is shown.
     */
    private void toggleRejectLinkInvite() {
        boolean connected = HttpUtilsLite.isNetworkConnected(this);
        if (!connected) {
            ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
            return;
        }
        // Target value, not the current one: if the flag is currently false, "Y" is sent and true
        // is stored on success.
        final boolean reject = !UserUtils.isRejectLinkInvite();
        final Map<String, String> profiles = new HashMap<String, String>();
        if (reject) {
            profiles.put("reject_link_invite", "Y");
        } else {
            profiles.put("reject_link_invite", "N");
        }

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                // Skips view updates once the screen is finishing, because the response can arrive
                // after the user has left.
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                if (response.errno == 0) {
                    UserUtils.setRejectLinkInvite(reject);
                    rejectLinkInviteToggle.setSelected(reject);
                    ToastUtils.showToast(SettingActivity.this, "设置成功");
                } else {
                    ToastUtils.showToast(SettingActivity.this, response.errmsg + "");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(SettingActivity.this, "" + errmsg);
            }
        };

        // Flattens the map into a JSON object whose string form is posted as the "profiles"
        // parameter; a put that throws is logged and that key is left out.
        JSONObject profileJson = new JSONObject();
        Set<Map.Entry<String, String>> profileEntrys = profiles.entrySet();
        for (Map.Entry<String, String> entry : profileEntrys) {
            try {
                profileJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.MODIFY_PROFILES, listener);
        request.addPostParameter("profiles", profileJson.toString());
        HttpClient.addRequest(request);

    }

    /**
     * Flips the hidden-nearby option locally first, then uploads the new Y/N value with the
     * timezone; unlike toggleRejectLinkInvite, nothing waits for server confirmation. It shows a
     * toast and changes nothing when there is no network.
     */
    private void toggleHiddenNearby() {
        boolean connected = HttpUtilsLite.isNetworkConnected(this);
        if (!connected) {
            ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
            return;
        }

        if (UserUtils.isOptionHiddenNearby()) {
            UserUtils.setOptionHiddenNearby(false);
        } else {
            UserUtils.setOptionHiddenNearby(true);
        }
        Map<String, String> profiles = new HashMap<String, String>();
        if (UserUtils.isOptionHiddenNearby()) {
            profiles.put("option_hidden_nearby", "Y");
        } else {
            profiles.put("option_hidden_nearby", "N");
        }
        profiles.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
        UserNetHelper.saveSettings(profiles);
    }

    /**
     * Here reject holds the current value, not the target. The map sends its inverse, and on
     * success the stored value and drawable flip: current true sends "N" and then stores false
     * with the off drawable; current false sends "Y" and stores true.
     */
    private void toggleRejectSayHi() {
        boolean connected = HttpUtilsLite.isNetworkConnected(this);
        if (!connected) {
            ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
            return;
        }
        final boolean reject = UserUtils.isRejectSayHi();
        final Map<String, String> profiles = new HashMap<String, String>();
        if (reject) {
            profiles.put("rejectSayHi", "N");
        } else {
            profiles.put("rejectSayHi", "Y");
        }

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                if (response.errno == 0) {
                    if (reject) {
                        UserUtils.setRejectSayHi(false);
                        rejectSayHiToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    } else {
                        UserUtils.setRejectSayHi(true);
                        rejectSayHiToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }
                    ToastUtils.showToast(SettingActivity.this, "设置成功");
                } else {
                    ToastUtils.showToast(SettingActivity.this, response.errmsg + "");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(SettingActivity.this, "" + errmsg);
            }
        };

        JSONObject profileJson = new JSONObject();
        Set<Map.Entry<String, String>> profileEntrys = profiles.entrySet();
        for (Map.Entry<String, String> entry : profileEntrys) {
            try {
                profileJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.MODIFY_PROFILES, listener);
        request.addPostParameter("profiles", profileJson.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Receives results of the refuse-invite query and of refuse-invite changes. The weak reference
     * lets the activity be collected while a request is pending. Each callback returns early when
     * the activity is gone, is marked destroyed, or has no toggle yet.
     */
    private static class RefuseInviteStatusListener implements OnRefuseInviteStatusListener {

        WeakReference<SettingActivity> activityRef;

        RefuseInviteStatusListener(SettingActivity activity) {
            this.activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void onRefuseInviteChanged(boolean refuse) {
            if (activityRef == null) {
                return;
            }
            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (!activity.destroyed && activity.linkInviteToggle != null) {
                activity.linkInviteToggle.setSelected(refuse);
            }
        }

        @Override
        public void onRefuseInviteFailed(boolean refuse) {
            if (activityRef == null) {
                return;
            }
            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (!activity.destroyed && activity.linkInviteToggle != null) {
                activity.linkInviteToggle.setSelected(refuse);
                ToastUtils.showToast(activity.getApplicationContext(), "设置失败");
            }
        }
    }

    /**
     * Both listeners are created once per activity and reused by refreshSettingViews and the
     * link-invite click.
     */
    private RefuseInviteStatusListener refuseInviteListener = new RefuseInviteStatusListener(this);
    private RejectLinkPkStatusListener rejectLinkPkListener = new RejectLinkPkStatusListener(this);

    /**
     * Parses reject_linkpk and one_protection from the PK-reject query. The one_protection result
     * is written to the field and the "isProtectionTurnOn" preference before the weak reference is
     * checked, so the preference updates even when the activity is no longer reachable through it.
     */
    private class RejectLinkPkStatusListener implements ModelRequestListener<PkRejectConfigBean> {

        WeakReference<SettingActivity> activityRef;

        RejectLinkPkStatusListener(SettingActivity activity) {
            this.activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void onAsyncResponse(PkRejectConfigBean response) {
        }

        @Override
        public void onResponse(PkRejectConfigBean response) {
            if (activityRef == null) {
                return;
            }
            // A null response or empty reject_linkpk is treated as a failure, whose handler does
            // nothing, so the toggle keeps its local value.
            if (response == null || TextUtils.isEmpty(response.getReject_linkpk())) {
                onFailure(null, -1, "", null);
                return;
            }
            boolean reject = TextUtils.equals(response.getReject_linkpk(), "Y");
            oneProtectionOn = TextUtils.equals(response.getOne_protection(), "Y");
            PreferenceManagerLite.putBoolean("isProtectionTurnOn", oneProtectionOn);
            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (!activity.destroyed && activity.linkPkToggle != null) {
                activity.linkPkToggle.setSelected(reject);
            }
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg, PkRejectConfigBean response) {
        }

    }

    /**
     * Looks up every view and attaches this activity as click listener. It also sets the initial
     * visuals that refreshSettingViews does not cover: resolution, floating window, say-hi and
     * privilege texts. It must run after setContentView and before refreshSettingViews.
     */
    private void initViews() {

        topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView.setText(StringUtils.getString(R.string.bkr));
        onSettingsChanged();

        aboutUsEntry = findViewById(R.id.ax);
        aboutUsEntry.setOnClickListener(this);

        fieldControlEntry = findViewById(R.id.apc);
        fieldControlEntry.setOnClickListener(this);

        accountSwitchEntry = findViewById(R.id.c8);
        accountSwitchEntry.setOnClickListener(this);
        unreadNewsBadge = (TextViewWithFont) findViewById(R.id.c3);

        clearCacheEntry = findViewById(R.id.a70);
        clearCacheEntry.setOnClickListener(this);
        bugReportEntry = findViewById(R.id.v4);
        bugReportEntry.setOnClickListener(this);
        accountSabentry = findViewById(R.id.ca);
        accountSabentry.setOnClickListener(this);
        verifyStatusText = (TextView) findViewById(R.id.c5);
        messageSettingEntry = findViewById(R.id.cak);
        messageSettingEntry.setOnClickListener(this);

        childModeEntry = findViewById(R.id.a4x);
        childModeEntry.setOnClickListener(this);

        shengkaEntry = findViewById(R.id.cmk);
        shengkaEntry.setOnClickListener(this);
        mcnEntry = findViewById(R.id.c_s);
        mcnEntry.setOnClickListener(this);
        mcnDivider = findViewById(R.id.c_t);

        // The MCN row and divider are shown only when the preference is true and the screen was
        // opened with pageIndex 0.
        if (PreferenceManagerLite.getBoolean("mcn_switch_setting", false) && pageIndex == 0) {
            mcnEntry.setVisibility(View.VISIBLE);
            mcnDivider.setVisibility(View.VISIBLE);
        }

        notificationSettingEntry = findViewById(R.id.caj);
        notificationSettingEntry.setOnClickListener(this);
        distancePrivacyEntry = findViewById(R.id.c41);
        distancePrivacyEntry.setOnClickListener(this);

        blackListEntry = findViewById(R.id.na);
        blackListEntry.setOnClickListener(this);

        protectionToggle = (ImageView) findViewById(R.id.e0b);
        protectionToggle.setOnClickListener(this);

        rejectSayHiToggle = (ImageView) findViewById(R.id.e07);
        rejectSayHiToggle.setOnClickListener(this);

        rejectLinkInviteToggle = (ImageView) findViewById(R.id.dzc);
        rejectLinkInviteToggle.setOnClickListener(this);

        linkInviteToggle = (ImageView) findViewById(R.id.e06);
        linkInviteToggle.setOnClickListener(this);

        linkPkToggle = (ImageView) findViewById(R.id.e05);
        linkPkToggle.setOnClickListener(this);

        nearbyToggle = (ImageView) findViewById(R.id.dzt);
        nearbyToggle.setOnClickListener(this);

        guardRankLayout = (LinearLayout) findViewById(R.id.btr);
        guardRankLayout.setOnClickListener(this);
        guardRankDivider = findViewById(R.id.bts);

        nobilityEntry = (LinearLayout) findViewById(R.id.buf);
        nobilityEntry.setOnClickListener(this);

        nobilityDivider = findViewById(R.id.bug);
        if (PreferenceManager.isResolutionSettingEnabled()) {
            resolutionDivider = findViewById(R.id.bxf);
            resolutionLayout = (LinearLayout) findViewById(R.id.bqc);
            resolutionToggle = (ImageView) findViewById(R.id.dz_);
            resolutionTitle = (TextView) findViewById(R.id.ebi);
            resolutionDesc = (TextView) findViewById(R.id.ebj);

            resolutionLayout.setOnClickListener(this);
            resolutionToggle.setOnClickListener(this);
            resolutionDivider.setVisibility(View.VISIBLE);
            resolutionLayout.setVisibility(View.VISIBLE);
            resolutionDesc.setVisibility(View.VISIBLE);
            // Only 720 counts as on; any other stored value, such as the 504 or 360 written by the
            // resolution click, shows the off state.
            if (PreferenceManager.getResolutionSelect() == 720) {
                resolutionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                resolutionTitle.setText(R.string.b6c);
                resolutionDesc.setText(R.string.b6d);
            } else {
                resolutionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                resolutionTitle.setText(R.string.b6e);
                resolutionDesc.setText(R.string.b6f);
            }
        }
        watchFloatToggle = findViewById(R.id.e0c);
        watchFloatToggle.setOnClickListener(this);
        watchFloatText = findViewById(R.id.elu);
        smallWindowToggle = findViewById(R.id.e0d);
        smallWindowToggle.setOnClickListener(this);
        smallWindowText = findViewById(R.id.elt);
        // Needs the four floating-window views above to be assigned first.
        refreshWatchFloatSettings();

        bottomLayout = (LinearLayout) findViewById(R.id.bsz);
        bottomLayout.setOnClickListener(this);

        privacyToggle = (ImageView) findViewById(R.id.e00);
        privacyToggle.setOnClickListener(this);
        privilegeText = (TextViewWithFont) findViewById(R.id.dwj);
        privilegeHintText = (TextViewWithFont) findViewById(R.id.dwi);


        // The loading overlay is shown and hidden around the logout job.
        loadingView = (BlackBGViewLoading) findViewById(R.id.alf);
        loadingView.setLoadingText(StringUtils.getString(R.string.dn));

        // The say-hi toggle is painted from local state only here and after a successful server
        // change.
        if (UserUtils.isRejectSayHi()) {
            rejectSayHiToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            rejectSayHiToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }

        // Needs privilegeText and privilegeHintText, assigned just above.
        refreshPrivilegeEntry();

        giftCaptureSaveToggle = (ImageView) findViewById(R.id.dzm);
        giftCaptureSaveToggle.setOnClickListener(this);

        liveTimerCountToggle = findViewById(R.id.dzu);
        liveTimerCountToggle.setOnClickListener(this);
    }

    /**
     * True when VipMemberManager reports the user's grade code as either rank-hidden or
     * low-access. It decides whether the nobility row opens the native hide-setting screen or a
     * web page, and which privilege text is shown.
     */
    private boolean isNobilityPrivileged() {
        String gradeCode = UserUtils.getGradeCode();
        return VipMemberManager.getInstance().isRankHidden(gradeCode)
                || VipMemberManager.getInstance().isLowAccess(gradeCode);
    }

    public void onSettingsChanged() {

    }

    public void onClickTopLeftListener(View v) {
        finish();
    }

    /**
     * Only opens the confirmation dialog; logging out happens in logoutAccount after the user taps
     * OK.
     */
    public void onClickLogoutListener(View v) {
        showLogoutDialog();
    }

    public void onClickSwitchAccountListener(View v) {
        AccountSwitchActivity.start(this);
    }

    /**
     * Runs the logout as a JobWorker task: onStart shows the loading overlay; doInBackground logs
     * out through AccountManager and posts a type-2 UserBean with errno 0 on the global bus;
     * onComplete exits the account through YouKeManager and hides the overlay.
     */
    private void logoutAccount() {
        JobWorker.submit(new JobWorker.Task<Void>() {

            @Override
            public Void doInBackground() throws IOException, JSONException {
                AccountManager.getInstance().logout();
                UserBean bean = new UserBean(2);
                bean.errno = 0;
                EventBusManager.getInstance().getGlobalBus().post(bean);
                return super.doInBackground();
            }

            @Override
            public void onComplete(Void e) {
                super.onComplete(e);
                YouKeManager.getInstance().exitAccount(SettingActivity.this);
                hideLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();

            }

        });
    }

    @Override
    protected void onDestroy() {
        // The pending task is cancelled and the bus registration from onCreate is undone, so no
        // callback or event reaches a destroyed screen through them.
        super.onDestroy();
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (EventBusManager.getInstance().getSystemBus().isRegistered(this)) {
            EventBusManager.getInstance().getSystemBus().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so it may touch views directly. Type 15 repaints the settings
     * and refetches anchor info and bindings; type 44 logs out without the confirmation dialog;
     * type 45 closes the screen; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean user) {
        switch (user.type) {
            case 15:
                refreshSettingViews();
                fetchAnchorInfo();
                refreshBindAccounts();
                break;
            case 44:
                logoutAccount();
                break;
            case 45:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onResume", true);
        super.onResume();
        // These three are refreshed on every resume because other screens or system settings can
        // change them while this one is paused.
        updateAccountStatusText();
        refreshWatchFloatSettings();
        refreshFollowedSixinStatus();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onResume", false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Posts a ME_INFO request with need=knight. A response is ignored when the screen is finishing
     * or the user is logged out. Otherwise a non-null response is saved as the user and as anchor
     * info, and the privilege texts are repainted. It runs from onCreate, after a type-15 event
     * and after the honors page returns.
     */
    public void fetchAnchorInfo() {
        ModelRequestListener listener = new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onAsyncResponse(AuchorMeBean response) {
            }

            @Override
            public void onResponse(AuchorMeBean response) {
                if (isFinishing()) {
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                if (response != null) {
                    UserHttpManager.saveUser(response);
                    UserUtils.setAuchorMeInfo(response);
                    refreshPrivilegeEntry();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean response) {
            }
        };
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.ME_INFO, listener);
        request.addPostParameter("need", "knight");
        HttpClient.addRequest(request);
    }


    /**
     * Paints toggles from local state, then fires the refuse-invite and reject-link-pk queries,
     * whose listeners later overwrite linkInviteToggle and linkPkToggle with server values.
     */
    public void refreshSettingViews() {
        // Guard rank visibility: 0 hides the row and divider, 1 or 2 show them, and any other
        // value leaves their current visibility untouched.
        if (UserUtils.getOptionHiddenGuardRank() == 0) {
            guardRankLayout.setVisibility(View.GONE);
            guardRankDivider.setVisibility(View.GONE);
        } else if (UserUtils.getOptionHiddenGuardRank() == 1) {
            guardRankLayout.setVisibility(View.VISIBLE);
            guardRankDivider.setVisibility(View.VISIBLE);
        } else if (UserUtils.getOptionHiddenGuardRank() == 2) {
            guardRankLayout.setVisibility(View.VISIBLE);
            guardRankDivider.setVisibility(View.VISIBLE);
        }
        if (UserUtils.isOptionFollowedSixin()) {
            protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);

        } else {
            protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        linkInviteToggle.setSelected(UserUtils.isRejectOrderPk());
        linkPkToggle.setSelected(UserUtils.isRejectLinkPk());
        if (UserUtilsLite.isNearbyToggleOn()) {
            nearbyToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);

        } else {
            nearbyToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        // Default 1 means a user who never touched the switch sees it selected.
        if (PreferenceManagerLite.getInt("setting_gift_capture_save_album_switch", 1) == 0) {
            giftCaptureSaveToggle.setSelected(false);
        } else {
            giftCaptureSaveToggle.setSelected(true);
        }

        if (PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0) == 0) {
            liveTimerCountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        } else {
            liveTimerCountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        }

        if (PreferenceManager.isExtraSettingVisible()) {
            findViewById(R.id.bxi).setVisibility(View.VISIBLE);
            findViewById(R.id.bsl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bxi).setVisibility(View.GONE);
            findViewById(R.id.bsl).setVisibility(View.GONE);
        }

        int level = UserUtils.getAuthorLevel();
        int limited = PrivilegeManager.getInstance().getHiddenNearbyMinLevel2();
        boolean hiddenSwitch = UserUtils.isOptionHiddenNearby();

        // Results arrive asynchronously through the two reusable listener fields.
        LinkNetUtils.queryRefuseInvite(this.refuseInviteListener);
        LinkPkUtils.INSTANCE.queryRejectLinkPk(this.rejectLinkPkListener);
        privacyToggle.setSelected(UserUtils.isOptionHiddenOnlineStatus());
        rejectLinkInviteToggle.setSelected(UserUtils.isRejectLinkInvite());
    }

    /**
     * Only bind events of type 1 or 2 trigger a badge refresh; null events, other types and events
     * arriving while finishing are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindAccountInfo account) {
        if (isFinishing()) {
            return;
        }
        if (account != null && (account.type == 1 || account.type == 2)) {
            refreshBindAccounts();
        }
    }

    /**
     * Fetches the bound-account list and shows the badge only when the list is non-empty and
     * MessageMaxIdCacheManager reports a new message for it. A null or empty response hides the
     * badge, and a failure leaves it as it was.
     */
    private void refreshBindAccounts() {
        ModelRequestListener<BindAccountData> listener = new ModelRequestListener<BindAccountData>() {

            @Override
            public void onAsyncResponse(BindAccountData response) {
            }

            @Override
            public void onResponse(BindAccountData response) {
                boolean hasTipVisible = false;
                if (response != null && response.list != null && response.list.size() > 0) {
                    hasTipVisible = MessageMaxIdCacheManager.getInstance().hasNewMessage(response.list);
                }
                unreadNewsBadge.setVisibility(hasTipVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BindAccountData response) {
            }
        };
        ModelRequest request = new ModelRequest(0, HttpConstant.Account.BIND_LIST, listener);
        HttpClient.addRequest(request);
    }

    /**
     * If auto-float is on and overlay permission was previously granted but is now missing, both
     * preferences are turned off and a toast explains it. The toggles are then painted from the
     * resulting state. For example, a user who revoked the overlay permission in system settings
     * finds the feature off when coming back.
     */
    private void refreshWatchFloatSettings() {
        if (PreferenceManager.isWatchLiveAutoFloat()) {
            if (PreferenceManagerLite.getBoolean("watch_live_auto_float_permission_ok", false)) {
                if (!WatchesLiveFloatWindowHelper.INSTANCE.canDrawOverlayCompat(this)) {
                    PreferenceManagerLite.putBoolean("watch_live_auto_float", false);
                    PreferenceManagerLite.putBoolean("watch_live_auto_float_permission_ok", false);
                    ToastUtils.showToastRes(getApplicationContext(), R.string.d81);
                }
            }
        }
        if (PreferenceManager.isWatchLiveAutoFloat()) {
            watchFloatToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            watchFloatText.setText(R.string.blr);
        } else {
            watchFloatToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            watchFloatText.setText(R.string.bls);
        }
        if (PreferenceManager.isWatchLiveAutoFloatVideoMode()) {
            smallWindowToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            smallWindowText.setText(R.string.blq);
        } else {
            smallWindowToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            smallWindowText.setText(R.string.blu);
        }
        // Below Lollipop, the auto-float toggle and the small-window text view are disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            watchFloatToggle.setEnabled(false);
            smallWindowText.setEnabled(false);
        }
    }

    /**
     * Three cases: a bean with privilege shows only the hint; a bean without privilege shows the
     * bean's message, or a default string when the message is empty; no bean shows the default
     * string.
     */
    private void refreshPrivilegeEntry() {
        HiddenPrivilegeBean bean = UserUtils.getHiddenPrivilege();
        if (bean != null) {
            if (isNobilityPrivileged()) {
                privilegeText.setVisibility(View.GONE);
                privilegeHintText.setVisibility(View.VISIBLE);
            } else {
                privilegeText.setVisibility(View.VISIBLE);
                privilegeHintText.setVisibility(View.GONE);
                privilegeText.setText(TextUtils.isEmpty(bean.getMessage()) ? StringUtils.getString(R.string.bla) : bean.getMessage());
            }
        } else {
            privilegeText.setVisibility(View.VISIBLE);
            privilegeHintText.setVisibility(View.GONE);
            privilegeText.setText(StringUtils.getString(R.string.bla));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ax: // 关于我们
            startActivity(new Intent(this, AboutUsActivity.class));
            break;
        case R.id.apc:
            startActivity(new Intent(this, FieldControlActivity.class));
            break;
        case R.id.c8: // 我的帐号
            if (unreadNewsBadge.getVisibility() == View.VISIBLE) {
                EventAgentWrapper.onEvent(this, "my_news_click");
            }
            EventAgentWrapper.onEvent(this, "my_account_click");
            AccountSwitchActivity.start(this);
            break;
        case R.id.a70: // 清除缓存
            // A click while a previous clearing thread is still alive is ignored, so two runs
            // never delete and count at once.
            if (clearCacheThread == null || !clearCacheThread.isAlive()) {
                clearCache();
            }
            break;
        case R.id.v4: // bug 反馈
            startActivity(new Intent(this, BugReportActivity.class));
            break;
        case R.id.ca: // 帐号安全
            startActivity(new Intent(this, AccoutSafeActivity.class));
            break;
        case R.id.cak: // 消息推送
            startActivity(new Intent(this, MessageSettingActivity.class));
            break;
        case R.id.caj: // 消息通知
            startActivity(new Intent(this, NotificationSettingActivity.class));
            EventAgentWrapper.onEvent(this, "notification_enter");
            NotificationPointManager.reportMessageInboxEntry();
            break;
        case R.id.c41: // 距离保护
            startActivity(new Intent(this, DistancePrivacyActivity.class));
            break;
        case R.id.na: // 黑名单
            startActivity(new Intent(this, ActivityBlackList.class));
            break;
        case R.id.dzm: // 设置礼物捕捉自动保存相册开关
            // Missing value counts as 1, so the first click on a fresh install turns the switch
            // off and stores 0.
            int captureSwitch = PreferenceManagerLite.getInt("setting_gift_capture_save_album_switch", 1);
            if (captureSwitch == 0) {
                PreferenceManagerLite.putInt("setting_gift_capture_save_album_switch", 1);
                giftCaptureSaveToggle.setSelected(true);

            } else {
                PreferenceManagerLite.putInt("setting_gift_capture_save_album_switch", 0);
                giftCaptureSaveToggle.setSelected(false);
            }

            break;

        case R.id.dzu:
            if (PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0) == 0) {
                PreferenceManagerLite.putInt("setting_live_timer_count_switch", 1);
                liveTimerCountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);

            } else {
                PreferenceManagerLite.putInt("setting_live_timer_count_switch", 0);
                liveTimerCountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            }

            break;
        // Turning the option off while "isProtectionTurnOn" is true asks for confirmation, and the
        // dialog does the change. syncFollowSettings still runs right away with the unchanged
        // state. For example, with the option on and protection on, it uploads "Y" now, and OK
        // later uploads "N" together with one_protection "N".
        case R.id.e0b:
            if (UserUtils.isOptionFollowedSixin()) {
                if (PreferenceManagerLite.getBoolean("isProtectionTurnOn", false)) {
                    showProtectionOffDialog();
                } else {
                    UserUtils.setOptionFollowedSixin(false);
                    protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                }

            } else {
                UserUtils.setOptionFollowedSixin(true);
                protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            }
            syncFollowSettings();
            break;
        case R.id.e07:// 阻止打招呼开关
            toggleRejectSayHi();

            break;

        // Stores and shows the new value immediately, then sends it; refuseInviteListener sets the
        // toggle to the server's result or restores it on failure. The toast appears only when
        // refusing is being enabled.
        case R.id.e06: // 拒绝连麦邀请
            boolean connected = HttpUtilsLite.isNetworkConnected(this);
            if (!connected) {
                ToastUtils.showToastRes(getApplicationContext(), com.qihoo.qchat.R.string.network_disabled);
                return;
            }
            // Holds the inverted reject-order-pk flag; the same value is stored, shown and sent.
            boolean connectable = !UserUtils.isRejectOrderPk();
            UserUtils.setRejectOrderPk(connectable);
            linkInviteToggle.setSelected(connectable);
            if (connectable) {
                ToastUtils.showToastRes(getApplicationContext(), R.string.bil);
            }
            LinkNetUtils.setRefuseInvite(connectable, refuseInviteListener);

            break;
        // The local flag must be stored before uploadRejectLinkPk, which reads it back. The toast
        // is shown whichever way the switch moves.
        case R.id.e05: // 拒绝PK连麦邀请
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
                return;
            }
            boolean pkrejectable = !UserUtils.isRejectLinkPk();
            UserUtils.setRejectLinkPk(pkrejectable);
            linkPkToggle.setSelected(pkrejectable);
            uploadRejectLinkPk();
            ToastUtils.showToastRes(this, R.string.bkp);
            break;
        case R.id.dzo:
            toggleHiddenNearby();

            break;
        case R.id.dzt:
            // Purely local: the nearby toggle changes a stored flag and its drawable without any
            // upload.
            if (UserUtilsLite.isNearbyToggleOn()) {
                UserUtilsLite.setNearbyToggleOn(false);
                nearbyToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
            } else {
                UserUtilsLite.setNearbyToggleOn(true);
                nearbyToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
            }

            break;
        // Selection is flipped first and then used as the new option value. uploadPrivacySetting
        // re-checks the network before sending.
        case R.id.e00: // 隐身
            boolean isConnected = HttpUtilsLite.isNetworkConnected(this);
            if (!isConnected) {
                ToastUtils.showToastRes(getApplicationContext(), com.qihoo.qchat.R.string.network_disabled);
                return;
            }
            privacyToggle.setSelected(!privacyToggle.isSelected());
            UserUtils.setOptionHiddenOnlineStatus(privacyToggle.isSelected());
            uploadPrivacySetting();
            break;
        case R.id.btr:
            startActivity(new Intent(SettingActivity.this, GuardRankActivity.class));
            break;
        // Privileged users open the native hide-setting screen. Others open the bean's web page
        // for a result, so onActivityResult can refetch anchor info. With no bean or an empty URL,
        // nothing happens.
        case R.id.buf: {
            JumpUtils.H5Inner h5Inner;
            if (isNobilityPrivileged()) {
                startActivity(new Intent(this, NobilityHideSettingActivity.class));
            } else {
                HiddenPrivilegeBean bean = UserUtils.getHiddenPrivilege();
                if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                    h5Inner = JumpUtils.H5Inner.create(bean.getUrl());
                    h5Inner.setShowTitle(false);
                    h5Inner.startForResult(this, REQUEST_CODE_OPEN_HONORS);
                }
            }
            break;
        }
        case R.id.a4x: // 限制未成年人模式
            startActivity(new Intent(this, ChildModeOpenActivity.class));
            break;
        case R.id.cmk: {// 生卡管理
            startActivity(new Intent(this, ActivityShengkaSetting.class));
            break;
        }
        // Flips between 720 and a lower value. From 720 it stores 504 when
        // BlackWhiteList.isSupport504 is true, otherwise 360. Any other stored value, for example
        // 360, becomes 720.
        case R.id.dz_: {// 观看直播中画质清晰度
            if (PreferenceManager.getResolutionSelect() == 720) {
                PreferenceManagerLite.putInt(
                        "resolution_select",
                        BlackWhiteList.isSupport504() ? 504 : 360);
                resolutionToggle
                        .setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                resolutionTitle
                        .setText(R.string.b6e);
                resolutionDesc
                        .setText(R.string.b6f);
            } else {
                PreferenceManagerLite.putInt(
                        "resolution_select",
                        720);
                resolutionToggle
                        .setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                resolutionTitle
                        .setText(R.string.b6c);
                resolutionDesc
                        .setText(R.string.b6d);
            }
            break;
        }
        // Flips the "watch_live_auto_float" preference, treating a missing value as on, and
        // repaints the toggle and text to match.
        case R.id.e0c: {
            if (PreferenceManagerLite.getBoolean("watch_live_auto_float", true)) {
                PreferenceManagerLite.putBoolean("watch_live_auto_float", false);
                watchFloatToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                watchFloatText.setText(R.string.bls);
            } else {
                PreferenceManagerLite.putBoolean("watch_live_auto_float", true);
                watchFloatToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                watchFloatText.setText(R.string.blr);
            }
            break;
        }
        // An analytics event is logged only when video mode is switched off.
        case R.id.e0d: {
            if(PreferenceManager.isWatchLiveAutoFloatVideoMode()){
                PreferenceManagerLite.putBoolean("watch_live_auto_float_video_mode", false);
                smallWindowToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                smallWindowText.setText(R.string.blu);
                EventAgentWrapper.onEvent(getApplicationContext(), "switch_small_window_mode_video");
            } else {
                PreferenceManagerLite.putBoolean("watch_live_auto_float_video_mode", true);
                smallWindowToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                smallWindowText.setText(R.string.blq);
            }
            break;
        }
        case R.id.dzc:
            toggleRejectLinkInvite();
            break;
        case R.id.c_s:
            JumpUtils.H5Inner.create(H5UrlConstants.MCN_SETTING)
                    .start();
            break;
        default:
            break;
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation for switching off the followed-sixin option while one-tap protection is on. OK
     * turns the option off, clears "isProtectionTurnOn" and uploads with one_protection set to
     * "N". Cancel changes nothing.
     */
    private void showProtectionOffDialog() {
        CustomDialogV2 dialogV2 = new CustomDialogV2(this);

        dialogV2.setContent("本次操作会同时关闭您的“一键守护”功能");
        dialogV2.setDismissListener(new CustomDialogV2.DismissListener() {

            @Override
            public void onCLickOk() {
                UserUtils.setOptionFollowedSixin(false);
                protectionToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                PreferenceManagerLite.putBoolean("isProtectionTurnOn", false);
                uploadProfileOptions("one_protection");
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object object) {
            }
        });
        dialogV2.show();

    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * OK logs the exit event and then runs the same logout path as a type-44 bus event.
     */
    private void showLogoutDialog() {
        CustomDialogV2 dialogV2 = new CustomDialogV2(this);

        dialogV2.setTitle("退出登录");
        dialogV2.setContent("您正在操作退出当前账号，是否确认退出？");
        dialogV2.setDismissListener(new CustomDialogV2.DismissListener() {

            @Override
            public void onCLickOk() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(),"exit_account_id_verify_click");
                logoutAccount();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object object) {
            }
        });
        dialogV2.show();
    }

    /**
     * Clears the Fresco cache, then deletes files in four directories: .mp4 files in the video
     * directory and plain files, not subdirectories, in the cache, app-cache and cache-file
     * directories. Their sizes are summed and shown in a toast. Any exception stops the remaining
     * steps and skips the toast. A directory that cannot be listed yields null and is skipped.
     */
    private void clearCache() {
        cacheBytes = 0L;


        clearCacheThread = new Thread(ShadowThread.makeThreadName("SettingActivity-clear", "\u200bcom.bralefen.me.SettingActivity$7")) {
            @Override
            public void run() {
                try {
                    FrescoImageLoader.getInstance().clearCache();
                    File videoDir = new File(DiskUtils.getVideoDir());
                    File[] files = videoDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            if (s.endsWith(".mp4"))
                                return true;
                            else
                                return false;
                        }
                    });
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                // Size is read before deletion, because File.length returns 0 for
                                // a file that no longer exists.
                                cacheBytes += file.length();
                                file.delete();
                            }
                        }
                    }

                    videoDir = new File(DiskUtils.getCacheDir());
                    files = videoDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            if (file.isFile()) {
                                return true;
                            }
                            return false;
                        }
                    });

                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                cacheBytes += file.length();
                                file.delete();
                            }
                        }
                    }

                    videoDir = new File(FileUtilsLite.getAppCacheDir(SettingActivity.this.getApplication()));
                    files = videoDir.listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File file) {
                            if (file.isFile()) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                cacheBytes += file.length();
                                file.delete();
                            }
                        }
                    }

                    videoDir = new File(FileUtilsLite.getCacheFileDir());
                    files = videoDir.listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File file) {
                            if (file.isFile()) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                cacheBytes += file.length();
                                file.delete();
                            }
                        }
                    }

                    // The toast reports the total formatted by Utils.formatFileSize; for example,
                    // three files of 1 MB each sum to 3,145,728 bytes.
                    ToastUtils.showToast(SettingActivity.this, StringUtils.getString(R.string.bi4, Utils.formatFileSize(cacheBytes)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ShadowThread.setThreadName(clearCacheThread, "\u200bcom.bralefen.me.SettingActivity");
        clearCacheThread.start();
    }


    /**
     * Sends only the hidden-online-status key as Y/N, without a timezone, using the flag the
     * privacy click has just stored.
     */
    private void uploadPrivacySetting() {
        boolean connected = HttpUtilsLite.isNetworkConnected(this);
        if (!connected) {
            ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
            return;
        }
        Map<String, String> profiles = new HashMap<String, String>();
        if (UserUtils.isOptionHiddenOnlineStatus()) {
            profiles.put(UserUtils.optionHiddenOnlineStatusKey, "Y");
        } else {
            profiles.put(UserUtils.optionHiddenOnlineStatusKey, "N");

        }
        UserNetHelper.saveSettings(profiles);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onStart", false);
    }

    /**
     * For the honors request it refetches anchor info and keeps the screen open. For any other
     * request, an OK or CANCELED result is copied as this screen's result and the screen finishes.
     * For example, a child returning RESULT_CANCELED makes settings finish with CANCELED, while
     * another result code keeps the OK set in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onSettingsChanged();
        if (requestCode == REQUEST_CODE_OPEN_HONORS) {
            fetchAnchorInfo();
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Callbacks for refuse-invite queries and changes made through LinkNetUtils. The changed
     * callback carries the state to show; the failed callback carries the value the toggle should
     * return to.
     */
    public interface OnRefuseInviteStatusListener {
        void onRefuseInviteChanged(boolean refuse);

        void onRefuseInviteFailed(boolean currentStatus);
    }
}
