package com.bralefen.detail;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.event.FansGroupEventBus;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.HideGiftPanelEvent;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.KtvManager;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.manager.game.GameManager;
import com.bralefen.detail.manager.game.GameSwitchBean;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.env.AppEnvLite;
import com.bralefen.event.EnterPkModeBean;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.bean.JoinClubBean;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.knightgroup.bean.event.CloseCurrentActivityBean;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.live.task.AnchorTaskEventBean;
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.ActivePopType;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.ProomBugReportManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.bean.MemberSettingInfo;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    private InviteHelper inviteHelper;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    EnterPkModeBean pkModeBean;
    private int tagPosition;
    public String tag;
    public int exitPosition;
    public String exitRelateId;
    public SecretLiveView secretLiveView;
    public String exitLiveType;
    public String currentUid;
    private String from;
    public String exitTraceId;
    private WatchTaskManager watchTaskManager;
    private String sn;
    private String channel;
    private String channelTag;
    private boolean guideShown;
    private RenderSurfaceView renderView;
    private SeiBean seiBean;
    private RelativeLayout rootLayout;
    private Button button;
    private EditInputView inputView;
    LiveFeed liveFeed;
    String liveId;
    private String background;
    private String usign;
    private String appChannel;
    private String channelName;
    public String channelId;
    private SeiManager seiManager;
    private String goHomeTab;
    Logger logger = new Logger(getClass().getSimpleName());
    private int feedsIndex = 0;
    public volatile boolean isActive = false;
    /**
     * Built at construction around the float window helper's existing wrapper.
     */
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int playState = 0;
    private int currentPage = 1;
    private boolean autoJumping = false;
    private AtomicBoolean exiting = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so handleMessage and posted Runnables run on the UI thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isRetry = false;
    private boolean isActivityHidden = false;
    private boolean isNotifyPlay = false;
    private long lastTimestamp = 0L;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean roomEntered = false;
    private boolean roomPrepared = false;
    private boolean proomFlag = false;
    private boolean pendingRestore = false;
    private MyTaskRedPointManager redPointManager = null;
    private boolean hasPendingPopup = false;
    private final WatchTimeManger watchTimeManager = new WatchTimeManger();
    /**
     * The manager gets a callback rather than a value, so it reads play readiness each time it
     * asks.
     */
    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(() -> isPlayReady());
    private Ogre3DController ogreController = new Ogre3DController();
    boolean autoFloatPending = false;
    private AtomicBoolean dialogShowing = new AtomicBoolean(false);
    private PopupWindow popupWindow = null;
    private ProomFollowDialoag proomFollowDialog = null;
    private long enterTimeMs = 0L;
    private String subTag = "";
    private String lastCategory = "";
    private AtomicBoolean isFishPondHandled = new AtomicBoolean(false);
    private int retryCount = 0;
    private int currentLoadedIndex = -1;
    private AtomicBoolean feedsLoading = new AtomicBoolean(false);
    /**
     * The hide callback can fire from any thread, so it posts one reused Runnable to the
     * main-looper handler and stopGiftSequence always runs on the main thread.
     */
    private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {
        private Runnable hideRunnable = () -> onHideOnMainThread();

        private void onHideOnMainThread() {
            WatchesListActivity.this.stopGiftSequence();
        }

        @Override
        public void onHide() {
            WatchesListActivity.this.handler.post(this.hideRunnable);
        }
    };
    /**
     * Starts true for every new activity instance.
     */
    private boolean firstMutePromptPending = true;

    /**
     * Tears down the state held for the current room when leaving it. Steps gated on
     * shouldShowCloudBlock keep the data, chat push, sync, profile and audio parts running while
     * that check is true.
     */
    public void releaseWatchState() {
        LogManager.getInstance2().i("dy_layout", "WatchesListActivity releaseFragment()");

        // Wrapped so an exception from the report manager cannot stop the rest of the teardown.
        try {
            ProomBugReportManager.INSTANCE.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.watchTimeManager != null) {
            this.watchTimeManager.release();
        }

        if (this.popupManager != null) {
            this.popupManager.release();
        }

        // Shared proom state survives when it is marked retained.
        if (ProomStateGetter.hasState() && !ProomStateGetter.isRetained()) {
            ProomStateGetter.clearState();
        }

        // The leave event is sent while liveId, liveFeed and pkModeBean still describe the room
        // being left.
        if (!this.shouldShowCloudBlock() && this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            this.watchWrapper.eventHelper.onLeaveLive(this.liveId, this.liveFeed, this.pkModeBean);
        }

        if (this.handler != null) {
            // The log line below names 66667 as the fish pond popup message.
            this.handler.removeMessages(66667);
            LivingLog.info("WatchesActivity", "--remove MSG_WHAT_FISH_POND_POPUP from releaseFragment--");
            this.handler.removeMessages(66668);
            this.handler.removeMessages(66666);
            this.handler.removeMessages(1032);
            this.handler.removeMessages(6789);
            this.handler.removeMessages(6790);
            CountdownManager.getSharedInstance().getTimerMap().clear();
        }

        KtvPlayer.getInstance().release();
        KtvManager.getInstance().release();
        // Watch time is recorded before the recorded flags are reset, so recordWatchTime still
        // sees this room's state; swapping these steps would record against cleared flags.
        if (this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            this.watchWrapper.eventHelper.recordWatchTime(this.liveFeed, this.isGiftSequencePlaying());
            this.watchWrapper.eventHelper.setLiveRecorded(false);
            this.watchWrapper.eventHelper.setPRoomRecorded(false);
        }

        this.retryCount = 0;
        // Set before the tasks are cancelled and sync is stopped below.
        this.exiting.set(true);
        this.autoJumping = false;
        if (!this.shouldShowCloudBlock()) {
            if (this.watchWrapper != null && this.watchWrapper.dataSupport != null) {
                this.watchWrapper.dataSupport.cancelTasks();
            }

            if (this.watchWrapper != null && this.watchWrapper.chatPushSupport != null) {
                this.watchWrapper.chatPushSupport.unregisterEventBus();
                this.watchWrapper.chatPushSupport.resetRoomState();
            }

            MultiSyncPull.Companion.getInstance().stopSync();
        }

        if (this.handler != null) {
            // This drops every pending message and Runnable on the handler, including a hide
            // Runnable queued by hideListener, so a gift-sequence stop still waiting in the queue
            // is discarded.
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.ogreController != null) {
            this.ogreController.pause();
        }

        this.finishLiveSwitch(0);
        this.pendingRestore = false;
        ActivityUtils.lastPage = "";
        ActivityUtils.lastPageExtra = "";
        if (!this.shouldShowCloudBlock()) {
            if (this.watchWrapper != null && this.watchWrapper.getProfileGroup() != null) {
                this.watchWrapper.getProfileGroup().dismiss();
            }

            if (this.playView != null && this.playView.multiPkGroup != null) {
                this.playView.multiPkGroup.resetLinkState();
            }

            this.hasPendingPopup = false;
        }

        // Reset here and pushed to the chat push support so the next room starts with the fish
        // pond popup not handled.
        this.isFishPondHandled.set(false);
        if (this.watchWrapper != null && this.watchWrapper.chatPushSupport != null) {
            this.watchWrapper.chatPushSupport.setFishPondHandled(this.isFishPondHandled.get());
        }

        this.resetThrottleIfNeeded("");
        // The loading view is reset only while the activity is visible.
        if (this.getLoadingView() != null && !this.isActivityHidden) {
            this.getLoadingView().reset();
        }

        if (!this.shouldShowCloudBlock() && this.playView != null) {
            // Audio state is synced before the play view is told the user left this liveId.
            this.syncAudioState();
            this.playView.onUserLeave(this.liveId);
        }

        if (this.watchTaskManager != null) {
            this.watchTaskManager.stopTask();
        }

        FansGroupDialogFragment.dismissFansGroup(this);
        RemindDialogFragment.dismissRemind(this.getSupportFragmentManager());
        if (!this.shouldShowCloudBlock()) {
            if (this.seiManager != null) {
                this.seiManager.reset();
            }

            if (this.modeDispatch != null) {
                this.modeDispatch.setSuspended(false);
            }
        }

        this.seiBean = null;
        if (this.inputView != null) {
            this.inputView.dismissInput();
        }

        if (!this.shouldShowCloudBlock()) {
            this.isPaused = false;
        }

        // The exit event is sent only when the position is positive and both tag and trace id are
        // non-empty; clearing the trace id afterwards means each trace id is reported at most
        // once.
        if (this.exitPosition > 0 && !TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(this.exitTraceId)) {
            EventAgentWrapper.onLiveFromExitEvent(this, String.valueOf(System.currentTimeMillis()), this.currentUid, this.exitRelateId, this.exitLiveType, String.valueOf(this.exitPosition), this.tag, "android", this.exitTraceId);
            this.exitTraceId = "";
        }

        if (this.watchWrapper != null) {
            this.watchWrapper.eventHelper.clearWatchState();
        }

        LivingLog.debug("WatchesActivity", "stopFragment...");
        LogManagerLite.getInstance().i("WatchesActivity", "stopFragment");
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }

        this.dialogShowing.set(false);
        this.guideShown = false;
        // Matching is by relateid, so every cached feed sharing this room's relateid loses its
        // invite mark, as well as the held liveFeed.
        if (this.liveFeed != null) {
            // clear the invite mark on the cached copy of the current feed
            WatchesFeedsModel.INSTANCE.traverseFeeds(this.feedsIndex, new Function1<LiveFeed, Boolean>() {
                @Override
                public Boolean invoke(LiveFeed feed) {
                    if (feed.relateid.equals(WatchesListActivity.this.liveFeed.relateid) && feed.isFromInvite()) {
                        feed.setFromInvite(false);
                    }

                    return Boolean.FALSE;
                }
            });
            this.liveFeed.setFromInvite(false);
        }

        GiftManagerCache.getInstance().clearCache();
        WatchesLiveFloatWindowHelper floatWindowHelper = WatchesLiveFloatWindowHelper.INSTANCE;
        // Member settings are always cleared; proom users are kept while the cloud block check is
        // true.
        floatWindowHelper.setMemberSettings(null);
        if (!this.shouldShowCloudBlock()) {
            floatWindowHelper.setProomUsers(null);
        }

        this.stopStickers();
        LiveContributeRankManager.getInstance().clearRanks();
        ActiveDialogPopManager.instance.beginCheck(ActivePopType.LIVE_POP);
        if (this.playView != null) {
            this.playView.setBlurVisible(false);
            this.playView.setRoomGuideDisabled(false);
        }
    }

    public LiveFeed getLiveFeed() {
        return this.liveFeed;
    }

    public void removeSecretLiveView() {
        if (this.secretLiveView != null) {
            if (this.rootLayout != null) {
                this.rootLayout.removeView(this.secretLiveView);
                this.secretLiveView = null;
            }
        }
    }

    /**
     * Runs the full teardown, then turns off paging so the pager cannot be swiped until it is
     * enabled again.
     */
    public void releaseAndReset() {
        this.releaseWatchState();
        if (!this.shouldShowCloudBlock() && this.playView != null) {
            this.playView.removeFinishView();
        }

        if (this.viewPager != null) {
            this.viewPager.setPagingEnabled(false);
        }

    }

    @Override
    public void onJoinClubResult(JoinClubBean bean, boolean success) {
        if (this.playView != null) {
            this.playView.hideHostFocusNow();
        }

        // Reported whenever a bean arrives, whatever the success flag says.
        if (bean != null) {
            FinderEventsManager.reportJoinClub(bean.anchor_uid, this.getLiveId());
        }

    }

    /**
     * Skipped with no network or when the preference check is set; the response is only logged.
     */
    public void requestFishPondPopup() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            LivingLog.info("WatchesActivity", "--requestFishPondPopup--no network!");
        } else if (PreferenceManagerLite.isFeatureDisabled()) {
            LivingLog.info("WatchesActivity", "--requestFishPondPopup--hasShowFishPondDialog today!");
        } else {
            JsonRequestListener listener = new JsonRequestListener() {
                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject jsonObject) {
                    LivingLog.error("WatchesActivity", "requestFishPondPopup----msg=" + msg + "    errno====" + errno);
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    LivingLog.info("WatchesActivity", "requestFishPondPopup -- jsonObject:" + jsonObject);
                }
            };
            HttpClient.addRequest(new JsonRequest(0, HttpConstant.FISH_POND_POPUP, listener));
        }
    }

    /**
     * Hot words are enabled only while the back view is hidden.
     */
    @Override
    public void onBackVisibilityChanged(boolean visible) {
        if (this.playView != null) {
            this.playView.setHotWordEnabled(!visible);
        }

    }

    /**
     * Pushed straight to the float window helper; releaseWatchState sets it back to null.
     */
    public void setFloatWindowMembers(List<MemberSettingInfo> list) {
        WatchesLiveFloatWindowHelper.INSTANCE.setMemberSettings(list);
    }

    /**
     * Runs on an EventBus background thread; nothing happens unless the activity is still running
     * and a user is logged in.
     */
    @Subscribe(
        threadMode = ThreadMode.BACKGROUND
    )
    public void onEventAsync(ChangeUserBean event) {
        if (!this.isFinishing()) {
            if (UserUtilsLite.isLogin()) {
                if (event != null) {
                    // proomFlag is set before the task is queued, so the task below takes the
                    // switch-account branch when the event marks an account switch. A null event
                    // leaves the flag as it was.
                    this.setProomFlag(event.isSwitchAccount);
                }

                ThreadHelper.execute(new Runnable() {
                    // Red dot changes always go through runOnUiThread, whatever thread delivers
                    // the unread result.
                    private void dispatchTabState(boolean enabled) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (enabled) {
                                    if (WatchesListActivity.this.playView != null && WatchesListActivity.this.playView.messageEntry != null) {
                                        WatchesListActivity.this.playView.messageEntry.showRedDot(true);
                                    }
                                } else if (WatchesListActivity.this.playView != null && WatchesListActivity.this.playView.messageEntry != null) {
                                    WatchesListActivity.this.playView.messageEntry.hideRedDot();
                                }

                            }
                        });
                    }

                    @Override
                    public void run() {
                        // Checked again because the activity may start finishing between the event
                        // and this task running.
                        if (!WatchesListActivity.this.isFinishing()) {
                            WatchesListActivity.this.releaseModeDispatch();
                            CommentAreaBlockManager.getInstance().reload();
                            if (WatchesListActivity.this.proomFlag) {
                                WatchesListActivity.this.onSwitchAccountSuccess();
                            } else {
                                PushDataManager.getInstance().checkUnread(enabled -> {
                                    this.dispatchTabState(enabled);
                                });
                                if (WatchesListActivity.this.playView != null) {
                                    WatchesListActivity.this.playView.onRedPacketClick();
                                }

                                if (WatchesListActivity.this.redPointManager != null) {
                                    WatchesListActivity.this.redPointManager.refresh(0);
                                }
                            }

                            if (WatchesListActivity.this.watchTaskManager != null) {
                                WatchesListActivity.this.watchTaskManager.reset();
                                WatchesListActivity activity = WatchesListActivity.this;
                                // With no feed, tjdot is sent as an empty string.
                                String tjdot = activity.liveFeed != null ? activity.liveFeed.tjdot : "";
                                WatchesListActivity.this.watchTaskManager.startTask(WatchesListActivity.this.liveId, WatchesListActivity.this.subTag, tjdot, "scroll");
                            }

                            // Pull-to-refresh is turned off when the list was opened from the
                            // FOCUSES source.
                            if (TextUtils.equals(WatchesListActivity.this.from, Events.VideoFrom.FOCUSES.name()) && WatchesListActivity.this.viewPager != null) {
                                WatchesListActivity.this.viewPager.setRefreshEnabled(false);
                            }

                        }
                    }
                });
            }
        }
    }

    @Subscribe(
        threadMode = ThreadMode.BACKGROUND
    )
    public void onEventAsync(SwitchAccountEvent event) {
        if (!this.isFinishing()) {
            // Only type 1 switch events trigger the proom link check.
            if (event.type == 1) {
                this.isProomLinked();
            }

        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GameSwitchBean bean) {
        GameManager.Companion companion = GameManager.Companion;
        LivingLog.info(companion.getTag(), "\u6536\u5230\u6e38\u620f\u5207\u6362\u901a\u77e5:" + bean);
        companion.getInstance().startGame(this, bean.getAppRoomId(), bean.getMgId());
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(AnchorTaskEventBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getOpenScheme())) {
            boolean isTaskScheme = TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getFollowScheme()) || TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getShareScheme()) || TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getGiftScheme()) || TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getCommentScheme());
            if (isTaskScheme) {
                ToastUtils.showToast(AppEnvLite.getContext(), "该场景暂不支持本任务");
            }
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ProomFollowGuideBean bean) {
        try {
            if (bean != null && !this.isActivityHidden) {
                // At most one follow dialog is open at a time, and only for a guide whose room id
                // matches the current proom.
                if (TextUtils.equals(bean.getRoomId(), this.getProomId()) && this.proomFollowDialog == null) {
                    this.proomFollowDialog = new ProomFollowDialoag(this, com.kailintv.xiaotuailiao.R.style.gp);
                    if (TextUtils.equals(bean.getTriggerType(), "2")) {
                        // For trigger type "2" the watch time is whole seconds since enterTimeMs
                        // on the elapsedRealtime clock, e.g. entered at 90000 ms and now 215500 ms
                        // gives 125 s, since the division truncates.
                        bean.setWatchTime((SystemClock.elapsedRealtime() - this.enterTimeMs) / 1000L);
                    }

                    this.proomFollowDialog.bindData(bean);
                    this.proomFollowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field on dismiss lets the next matching guide open a
                            // new dialog.
                            WatchesListActivity.this.proomFollowDialog = null;
                        }
                    });
                    this.proomFollowDialog.show();
                }

            }
        } catch (Exception e) {
            // The field is also cleared on failure, or a half-built dialog would block every later
            // guide.
            this.proomFollowDialog = null;
            e.printStackTrace();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(CloseCurrentActivityBean bean) {
        DialogDisturbWatcher.getInstance().setShowing(14, false);
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(HideGiftPanelEvent event) {
        GiftView giftView = this.playView.giftView;
        if (giftView != null) {
            giftView.hide(false);
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GiftViewEventBean event) {
        if (this.playView != null && this.playView.profileGroup != null) {
            this.playView.profileGroup.dismiss();
        }

        if (this.playView.giftView != null) {
            this.playView.giftView.hide(false);
            this.playView.giftView.showPanel(event.type);
            // Only a positive itemId on a type 2 event selects a backpack item, and it is picked
            // by id alone.
            if (event.type == 2 && event.itemId > 0L && event.itemId != 0L) {
                BackpackItem item = new BackpackItem();
                item.item_id = event.itemId;
                this.playView.giftEventDispatcher.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SELECT_BACKPACK_ITEM, "scheme", item));
            }
        }

        // The fans group check runs for every gift view event, whatever its type and whether or
        // not the gift view exists.
        this.onFansGroupEvent(event.authorUid);
        // A type 1 event selects a gift by id or by name; with only a name, itemId 0 becomes
        // giftid "0".
        if (event.type == 1 && (event.itemId > 0L || !TextUtils.isEmpty(event.itemName)) && this.playView.giftView != null) {
            GiftModel model = new GiftModel();
            model.giftname = event.itemName;
            model.giftid = String.valueOf(event.itemId);
            this.playView.giftView.selectGift(model);
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(FansGroupEventBus event) {
        // The dialog opens only for the anchor of the room currently held in anchorBean.
        if (this.anchorBean != null && TextUtils.equals(this.anchorBean.uid, event.uid)) {
            FansGroupDialogFragment.showFansGroup(this, event.uid);
        }

    }
}
