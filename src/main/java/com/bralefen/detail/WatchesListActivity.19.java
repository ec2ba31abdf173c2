package com.bralefen.detail;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.LivePlayerService;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.ActivePopType;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.PushChannelUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.wallet.MyWalletCache;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.HashSet;
import java.util.Set;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback,
        OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
        PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener,
        IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper,
        LivingBackFragment.Listener, LiveDialogListener {
    private InviteHelper inviteHelper;
    private PlayView playView;
    private WatchesListLoadMore loadMore;
    private String localPrivateId;
    private String statTag;
    private RenderSurfaceView renderSurfaceView;
    private RelativeLayout rootLayout;
    private EditInputView editInputView;
    LiveFeed liveFeed;
    String liveId;
    private long firstFrameCostTime;
    private String sn;
    private String statUrl;
    private String statSrc;
    public String statRevPocketId;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean statChannelTag;
    Logger logger = new Logger(getClass().getSimpleName());
    private int networkRetry = 0;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getCachedPlayer());
    private AuchorBean anchorBean = new AuchorBean();
    private int currentPage = 1;
    private boolean autoJumping = false;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused2 = false;
    private boolean isRestarted = false;
    private boolean isActivityHidden = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean serviceBound = false;
    private WatchLiveCallback liveCallback = WatchLiveCallback.instance;
    private volatile boolean guideEnabled = false;
    private volatile boolean pendingGuessGuide = false;
    private volatile boolean pendingClearGuide = false;
    private volatile boolean pendingGiftGuide = false;
    private long guideCount = 0L;
    private boolean autoPlay = true;
    private Ogre3DController ogreController = new Ogre3DController();
    boolean autoFloatPending = false;
    private Set<String> reportedRelateIds = new HashSet<>();
    private long enterTimeMs = 0L;
    /**
     * Both callbacks only log; the binding itself is what keeps the service running while the
     * activity is in the background.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LivingLog.debug("xchen_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LivingLog.debug("xchen_service", "onServiceDisconnected");
        }
    };

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onResume", true);
        super.onResume();
        LogManager.getInstance2().i("WatchesActivity", "onResume()");
        if (this.playView != null) {
            this.playView.refreshH5Layout();
        }
        if (!this.isActivityHidden) {
            ScreenShotListenManager.getInstance().startListen();
        }
        if (this.modeDispatch != null && this.modeDispatch.getLayoutDispatch() != null) {
            this.modeDispatch.getLayoutDispatch().onResume();
        }
        // This undoes what onStop set up for background play. A throw here is logged and swallowed
        // so the rest of onResume still runs.
        try {
            cancelRefreshTimer();
            unbindLivePlayerService();
            if (this.proomLinkCompat.isLinkSupported()) {
                VideoRenderEngine.instance.setCachedWidgetsInBackground(false);
            }
        } catch (Throwable th) {
            LivingLog.error("WatchesActivity", "stopService", th);
        }
        TreasureBoxManager.getInstance().resume();
        // The pending auto-float request is consumed exactly once. If overlay permission is
        // missing, the auto-float preference is turned off so the next resume does not try again.
        if (this.autoFloatPending) {
            this.autoFloatPending = false;
            if (WatchesLiveFloatWindowHelper.instance.canDrawOverlay()) {
                showFloatLive(false);
            } else {
                ToastUtils.showShort(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.d87);
                PreferenceManagerLite.putBoolean("watch_live_auto_float", false);
            }
        }
        AppListPermissionMgr.instance.show(AppListPermissionMgr.CALL_TYPE.CALL_TYPE_WATCH_LIVE, this, null);
        showNotificationGuide();
        if (isPRoomLive() && !isGroupPartyRoom() && !PreferenceManagerLite.isFeatureDisabled() && !ProomStateGetter.isInProom()) {
            LivingLog.info("WatchesActivity", "--send MSG_WHAT_FISH_POND_POPUP from onResume--");
            // This is the delayed message named in the log above. It is sent 3000 ms after resume,
            // only for a public room that is not a group party, with the feature enabled and the
            // user not already in a public room.
            this.handler.sendEmptyMessageDelayed(66668, 3000L);
            ActiveDialogPopManager.instance.updateEnvStatus(true);
        }
        ActiveDialogPopManager activeDialogPopManager = ActiveDialogPopManager.instance;
        LivingLog.info("scott", "WatchListActivity onResume 判断isCheck: " + activeDialogPopManager.getCheckRunning().get());
        // A new live-pop check starts only when none is running, so repeated resumes do not stack
        // checks.
        if (!activeDialogPopManager.getCheckRunning().get()) {
            activeDialogPopManager.beginCheck(ActivePopType.LIVE_POP);
        }
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onResume", false);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Result of the permission request made by the upgrade flow
        if (i == 10086) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. An empty result array, such as
            // from a cancelled request, counts as denied.
            if (iArr.length > 0 && iArr[0] == 0) {
                Upgrade.installPendingApk(this, false);
            } else {
                // Below API 26 a denial ends silently. From API 26 on, installs need the per-app
                // unknown-sources permission, so a dialog is shown.
                if (Build.VERSION.SDK_INT < 26) {
                    return;
                }
                Upgrade.showUnknownSourcesDialog(this);
            }
        }
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onStart", true);
        super.onStart();
        LogManager.getInstance2().i("WatchesActivity", "onStart()");
        CountdownManager.getSharedInstance().setCountingEnabled(true);
        CountdownManager.getSharedInstance().setPaused(false);
        VideoRenderEngine.instance.startCameras();
        if (this.ogreController != null) {
            this.ogreController.resume();
        }
        getFragmentActivity();
        EventAgentWrapper.onPagestart(this, getClass().getName());
        // These steps are skipped only when isPaused2 is set without a restart. The same guard in
        // onStop keeps the two paths paired.
        if (!this.isPaused2 || this.isRestarted) {
            if (this.playView != null) {
                this.playView.setPkMode(false);
            }
            if (this.autoJumping && !this.isActivityHidden) {
                if (this.liveFeed == null || !this.liveFeed.isPRoom) {
                    // With multi-PK link users present, the group replays on a delay instead of
                    // reporting watch status right away.
                    if (this.playView != null && this.playView.multiPkGroup != null && this.playView.multiPkGroup.hasLinkUser()) {
                        this.playView.multiPkGroup.delayedRePlay(this);
                    } else {
                        reportWatchStatus(false);
                    }
                } else {
                    this.proomLinkCompat.setLinkGroupFlag(this.autoJumping);
                }
            }
            if (this.playView != null) {
                this.playView.resumeDanmaku();
            }
            VideoRenderEngine.instance.setAllInBackground(false);
        }
        this.autoJumping = false;
        MyWalletCache.getInstance().refresh();
        SnackBarHelper.getInstance().markEnteredRoom();
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onStart", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogManager.getInstance2().i("WatchesActivity", "onStop()");
        CountdownManager.getSharedInstance().setPaused(true);
        CountdownManager.getSharedInstance().setCountingEnabled(false);
        ActiveDialogPopManager.instance.updateEnvStatus(false);
        // An early return here skips the service binding, the keyboard pause event, the module
        // pause and setting autoJumping. The next onStart then neither replays nor reports.
        if (shouldShowCloudBlock()) {
            return;
        }
        // The player service is bound only when the activity is stopping without finishing, and
        // only on API 26 and above.
        if (!isFinishing()) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    String name = this.anchorBean.getVerifiedName();
                    if (!ProomStateGetter.isInProom() && this.liveFeed != null && this.liveFeed.isPRoom) {
                        // A public room the user has not joined shows its room name instead of the
                        // anchor's. It falls back to "公共房" when publicroominfo or its name is
                        // missing.
                        name = (this.liveFeed == null || this.liveFeed.publicroominfo == null || TextUtils.isEmpty(this.liveFeed.publicroominfo.prname)) ? "公共房" : this.liveFeed.publicroominfo.prname;
                    }
                    Intent intent = new Intent(AppEnvLite.getContext(), (Class<?>) LivePlayerService.class);
                    intent.putExtra(LivePlayerService.extraUserNameKey, name);
                    LivingLog.debug("xchen_service", "watchesActivity onStop");
                    // Binding is what starts LivePlayerService: flag 1 is
                    // Context.BIND_AUTO_CREATE. serviceBound records whether the bind succeeded,
                    // and onResume unbinds.
                    this.serviceBound = bindService(intent, this.serviceConnection, 1);
                }
                if (this.proomLinkCompat.isLinkSupported()) {
                    scheduleAudioModeTimer();
                }
            } catch (Throwable th) {
                Log.e("WatchesActivity", "startForegroundService", th);
            }
        }
        CommentKeyboardPauseEvent commentKeyboardPauseEvent = new CommentKeyboardPauseEvent();
        commentKeyboardPauseEvent.type = 1;
        EventBusManager.getInstance().getBus().post(commentKeyboardPauseEvent);
        ScreenShotListenManager.getInstance().stopListen();
        if (this.playView != null) {
            this.playView.pauseAllModules();
        }
        // This is set before setPkMode so the play view gets true here. onStart reads it to replay
        // or report, then clears it.
        this.autoJumping = true;
        if (!this.isPaused2 || this.isRestarted) {
            if (!shouldShowCloudBlock()) {
                VideoRenderEngine.instance.setAllInBackground(true);
            }
            if (this.playView != null) {
                this.playView.setPkMode(this.autoJumping);
            }
        }
        this.proomLinkCompat.stopLinkGroup();
        if (this.playView != null && this.playView.multiPkGroup != null) {
            this.playView.multiPkGroup.stopLinkAndDismiss();
        }
        VideoRenderEngine.instance.stopCameras();
        persistTimeSensitiveData();
    }

    public void startWatchLive(int i, int i2, boolean z) {
        // elapsedRealtime is monotonic, so this entry time is unaffected by wall-clock changes.
        this.enterTimeMs = SystemClock.elapsedRealtime();
        // The invite timestamp is updated only the first time each relateid is watched in this
        // activity instance.
        if (this.liveFeed != null && !this.reportedRelateIds.contains(this.liveFeed.relateid)) {
            this.reportedRelateIds.add(this.liveFeed.relateid);
            if (this.liveFeed.isFromInvite() && this.inviteHelper != null) {
                this.inviteHelper.updateInviteAt(this.liveFeed.relateid, this.liveFeed.getInviteType());
            }
        }
        this.liveCallback.tryMakeCallback2(this.liveFeed);
        if (this.inviteHelper != null && this.liveFeed != null) {
            this.inviteHelper.clearInvite(this.liveFeed.relateid);
        }
        // Loading UI and timers restart only when the feed belongs to the current room.
        if (isRelatedToCurrentRoom()) {
            resetState();
            this.isActivityHidden = false;
            this.firstFrameCostTime = System.currentTimeMillis();
            if (getLoadingView() != null) {
                // i2 is both the loading delay and the delay of message 1031. The value 300 shows
                // the loader at once and keeps its background setting unchanged.
                if (i2 == 300) {
                    getLoadingView().showLoadingImmediately(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdg));
                } else {
                    getLoadingView().showLoading(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdg));
                    getLoadingView().setShowBackground(z);
                }
            }
            // Each message is removed before being re-sent, so switching rooms quickly leaves one
            // pending copy, timed from the latest switch.
            this.handler.removeMessages(1031);
            this.handler.sendEmptyMessageDelayed(1031, i2);
            this.handler.removeMessages(1010);
            this.handler.sendEmptyMessageDelayed(1010, i);
            // 6790 is always cancelled but re-sent only when the condition below holds. A room
            // switch therefore drops any subscribe prompt still pending from the previous room.
            this.handler.removeMessages(6790);
            // Followed anchors get the Huawei subscribe prompt after a delay
            if ((!this.liveFeed.isPRoom || ProomStateGetter.isInProom()) && PushChannelUtils.isHuaweiPushEnabled() && this.liveFeed.author != null && this.liveFeed.author.followed && this.handler != null) {
                this.handler.sendEmptyMessageDelayed(6790, HuaWeiSubscribeManager.companion.getDelayTime());
            }
        }
        // Guide thresholds: the clear guide becomes pending once the guess guide has shown and at
        // least 2 counted switches exist. The guess guide becomes pending at 3 counted switches.
        if (this.guideEnabled && !this.isPaused2) {
            if (WatchesGuideView.isCancelGuideShown() && this.autoPlay) {
                this.guideCount++;
                WatchesGuideView.setChangeLiveNum(this.guideCount);
            }
            if (WatchesGuideView.isGuessGuideShown()) {
                if (!WatchesGuideView.isClearGuideShown() && this.guideCount >= 2) {
                    this.pendingClearGuide = true;
                }
            } else if (this.guideCount >= 3) {
                this.pendingGuessGuide = true;
            }
            if (!WatchesGuideView.isNewUserOver()) {
                WatchesGuideView.markNewUserOver();
            }
            if (!WatchesGuideView.isGiftOverLoaded() && this.autoPlay) {
                this.pendingGiftGuide = true;
            }
        }
        // autoPlay is cleared after every call. The count and gift guide above only advance on
        // calls made while it is true.
        this.autoPlay = false;
        updateRelateIdState();
    }

    /**
     * With z true, a consumed restored flag means this playback was restored. Neither the
     * live-start event nor the proom start and watch times are reset, so earlier timing is kept.
     * With z false the flag is never consumed and those times are always reset.
     */
    public void reportWatchStatus(boolean z) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        boolean consumeRestoredFlag = false;
        if (z && this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            consumeRestoredFlag = this.watchWrapper.consumeRestoredFlag();
            if (!consumeRestoredFlag) {
                this.watchWrapper.eventHelper.setVideoStartTime(elapsedRealtime);
                this.watchWrapper.eventHelper.setPlayDuration(currentTimeMillis);
                this.watchWrapper.eventHelper.reportLiveEvent(this.liveId, this.liveFeed);
            }
        }
        if (!(this.watchWrapper == null || this.watchWrapper.eventHelper == null || consumeRestoredFlag)) {
            this.watchWrapper.eventHelper.setProomStartTime(elapsedRealtime);
            this.watchWrapper.eventHelper.setWatchTime(currentTimeMillis);
        }
        // Link play and watch start are reported only once a render surface exists. startWatch
        // also needs both liveId and sn to be non-empty.
        if (this.renderSurfaceView == null) {
            return;
        }
        if (!(this.watchWrapper == null || this.watchWrapper.getLinkWatchWrapper() == null)) {
            this.watchWrapper.getLinkWatchWrapper().startLinkPlay(getUid());
        }
        if (!TextUtils.isEmpty(this.liveId) && !TextUtils.isEmpty(this.sn) && this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            this.watchWrapper.eventHelper.startWatch(this.liveId, this.sn);
        }
    }

    @Override
    public String getStatSrc() {
        return this.statSrc;
    }

    /**
     * Returns null when there is no watch wrapper, and callers check for it.
     */
    LiveLoadingView getLoadingView() {
        if (this.watchWrapper == null) {
            return null;
        }
        return this.watchWrapper.getLiveLoadingView();
    }

    public LinkWatchWrapper getLinkWatchWrapper() {
        if (this.watchWrapper == null) {
            return null;
        }
        return this.watchWrapper.getLinkWatchWrapper();
    }
}
