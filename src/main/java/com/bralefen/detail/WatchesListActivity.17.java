package com.bralefen.detail;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.lifecycle.Observer;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.ab.FinderABManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.KtvManager;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffectManager;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.FastLoginTokenHelper;
import com.bralefen.main.activedialog.manager.ActiveDialogNet;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.ActivePopType;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.task.H5TaskManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.CloseCameraActivityBroadCastReceiver;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.Logger;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtualimage.info.VirtualStateBean;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.wallet.bean.PocketBean;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;
import com.shumei.ShumeiUtils;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * This is the live-room viewer. It implements many callbacks so room helpers can report back, and
 * it registers itself with global managers during onCreate.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback,
        QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    /**
     * This static is set true in onCreate and gates pocket-failure delivery to the current
     * dispatch.
     */
    public static boolean isActivityVisible;
    /**
     * This static is reset on re-entry without auto-jump, see onCreate.
     */
    public static boolean autoMuteCancelled;
    private InviteHelper inviteHelper;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private int currentIndex;
    private int pageIndex;
    private boolean fullScreen;
    public String tag;
    private DialogUserProfileManager userProfileManager;
    private WatchTaskManager watchTaskManager;
    public boolean autoScrollPending;
    private ActivityRotateHelper rotateHelper;
    private String sourceTag;
    private String channelTag;
    private String anchorId;
    private String background;
    private String appEnv;
    private RenderSurfaceView surfaceView;
    private SeiBean seiBean;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    LiveFeed liveFeed;
    private boolean isFollowed;
    String liveId;
    private String sn;
    private String roomFrom;
    private String channel;
    private String usign;
    public String channelId;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean roomReady;
    private SeiManager seiManager;
    private String channelName;
    private FaceuGameManager faceuGameManager;
    private List<TimeSensitiveData> timeSensitiveDataList;
    Logger logger = new Logger(this.getClass().getSimpleName());
    private int retryCount = 0;
    public volatile boolean released = false;
    /**
     * Field initializers run before onCreate, so this wrapper takes the float window's last
     * wrapper before onCreate calls closeAndClearWrapper. Moving that clear call earlier than
     * construction would hand it nothing.
     */
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getLastWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int delayOffset = 0;
    private int playState = 1;
    private boolean autoJumping = false;
    private AtomicBoolean exiting = new AtomicBoolean(false);
    private DebugLookView debugLookView = null;
    /**
     * This handler is bound to the main looper, so posted work runs on the UI thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private boolean privacyAuthorized = false;
    private boolean firstResume = true;
    private long lastSwitchTime = 0L;
    private boolean firstFrameShown = false;
    private boolean stopped = false;
    private long createTime = 0L;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean layoutReady = false;
    private boolean hasResumed = false;
    private boolean autoPlay2 = true;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    private volatile boolean guideEnabled = false;
    private long guideCount = 0L;
    private boolean autoPlay = true;
    private boolean isAutoPlay = false;
    private boolean floatWindowOpened = false;
    private boolean liveRoomSwitch = false;
    private final WatchTimeManger watchTimeManager = new WatchTimeManger();
    FaceuController faceuController = new FaceuController();
    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();
    private AtomicBoolean dialogShowing = new AtomicBoolean(false);
    private PopupWindow popupWindow = null;
    private int scrollCount = 0;
    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
    /**
     * Reports no link while linkHelper is null. refresh is a no-op.
     */
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public boolean isLinkMicOn() {
            if (linkHelper == null) {
                return false;
            }
            return linkHelper.isLinking();
        }

        @Override
        public void refresh() {}
    };
    AtomicBoolean exitHandled = new AtomicBoolean(false);
    private volatile boolean initDone = false;
    private boolean autoJump = false;
    private boolean autoShowMuteView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each exit from onCreate must emit the matching false trace, both the early return and
        // the end.
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The enter time is recorded before any other setup work.
        if (watchWrapper != null && watchWrapper.eventHelper != null) {
            watchWrapper.eventHelper.recordEnterTime();
        }
        BehaviorHelper.instance.onPageVisible("live_room");
        // If reading the extra fails, channelName stays null and is treated as empty below.
        try {
            channelName = getIntent().getStringExtra("lahuoConnect");
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveRoomSwitch = PreferenceManagerLite.getLiveRoomSwitch();
        try {
            // The assignment in the condition matters. When the mute view is requested, autoJump
            // is forced true and setAutoJump is skipped, so the factory keeps its earlier flag.
            if (autoShowMuteView = getIntent().getBooleanExtra("isAutoShowMuteView", false)) {
                autoJump = true;
            } else {
                // Entering without auto-jump while the factory still reports auto-jump counts as
                // re-entry. That reports the event and resets the static autoMuteCancelled before
                // the factory flag is overwritten with the intent value.
                if (!(autoJump = getIntent().getBooleanExtra("isAutoJump", false)) && LiveWidgetFactory.instance.isAutoJump()) {
                    FinderEventsManager.reportLiveEvent("\u4e8c\u6b21\u8fdb\u623f");
                    autoMuteCancelled = false;
                }
                LiveWidgetFactory.instance.setAutoJump(autoJump);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePersonalPartyIntent(false);
        H5TaskManager.Companion.getInstance().setInLiveRoom(true);
        CloudControlBlockManager.Companion.getInstance().setBlocked(false);
        // Entering with a non-empty extra refreshes the login token and shows the live pop after
        // 3000 ms. The active-dialog request, scene switch and check run only in the other case.
        if (!TextUtils.isEmpty(channelName)) {
            FastLoginTokenHelper.refreshToken();
            ThreadUtils.postDelayed(() -> showLivePopDialog(), 3000L);
        } else {
            ActiveDialogNet.requestPop(ActivePopType.LIVE_POP);
            ActiveDialogPopManager.instance.switchScene(ActiveDialogPopManager.instance.getLiveRoomScene(), "all");
            ActiveDialogPopManager.instance.beginCheck(ActivePopType.LIVE_POP);
        }
        VipMemberManager.getInstance().requestConfigVersion();
        // guideCount is only loaded when the guide will be shown.
        guideEnabled = WatchesGuideView.shouldShowGuide();
        if (guideEnabled) {
            autoPlay = true;
            guideCount = WatchesGuideView.getChangeLiveNum();
        }
        userProfileManager = new DialogUserProfileManager(this);
        RepeatGiftEffectManager.getInstance().prepareConfig();
        WatchesLiveFloatWindowHelper.INSTANCE.closeAndClearWrapper();
        JobWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Inside this anonymous Runnable, unqualified hashCode() resolves to the
                // Runnable's own hash, not the activity's. Registration runs on a JobWorker
                // thread, not the main thread.
                CloseCameraActivityBroadCastReceiver.register(WatchesListActivity.this, "WatchesActivity" + hashCode());
            }
        });
        // Global gift, comment, stage and virtual-image state is reset so nothing carries over
        // from an earlier room.
        GiftViewPlatFromState.reset();
        CommentAreaBlockManager.getInstance().clear();
        ProomStateGetter.getInstance().setOnStage(false);
        EventBusManager.getInstance().getEventBus().post(new VirtualStateBean());
        VirtualGiftManager.getInstance().setPlaying(false);
        DebugInfoManager.loadMonitorSwitch();
        BuffGiftManager.getInstance().bind(this);
        NobleIdGlobalState.addListener(this);
        GiftExtraTitleManager.getInstance().addListener(this);
        // These global flags mark that a live room is showing, for other screens and dialogs to
        // read.
        isActivityVisible = true;
        AppEnvLite.setWatching(true);
        DialogDisturbWatcher.getInstance().setLiveRoomShowing(true);
        activityIndex = SnackBarBaseFragmentActivity.ACTIVITY_INDEX_WATCHLIST;
        LaShouBorderMedalAuchorBeanHelper.getInstance().clear();
        // Keeps the screen on while watching.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShumeiUtils.init(this.getApplicationContext());
        anchorId = UserUtilsLite.getUid();
        appEnv = AppEnvLite.getEnvName();
        rotateHelper = new ActivityRotateHelper(this);
        rotateHelper.setRotateListener(this);
        // Views can only be looked up after this call.
        setContentView(R.layout.ari);
        actionButton = findViewById(R.id.c00);
        int statusH = DisplayUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        // The top margin is 7.1 dp plus the status bar. At 3x density that is about 21 px, plus a
        // 72 px status bar, for about 93 px.
        params.topMargin = DensityUtil.dip2px(7.1f) + statusH;
        actionButton.setLayoutParams(params);

        // On a failed intent parse nothing below runs: no surface, listeners, sync or SEI
        // handling.
        if (!parseIntent(getIntent())) {
            ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onCreate", false);
            return;
        }

        inviteHelper = new InviteHelper(this);
        inviteHelper.startObserve();
        surfaceView = findViewById(R.id.azd);
        // The main wrapper and the link wrapper draw to the same target surface.
        watchWrapper.setTargetScreenSurface(surfaceView.getTargetSurface());
        surfaceView.addOnLayoutChangeListener(layoutChangeListener);
        VideoRenderEngine.INSTANCE.setWarningListener(this);
        faceuController.init();
        watchWrapper.getLinkWatchWrapper().setScreenSurface(surfaceView.getTargetSurface());
        updateVideoSize(false, false);
        watchTaskManager = new WatchTaskManager();
        // A private room waits longer before layout when authorized. When not authorized it only
        // schedules a refresh.
        if (isPaused2) {
            if (privacyAuthorized) {
                updateLayout(500, 0);
            } else {
                scheduleRefresh(200);
            }
        } else {
            updateLayout(50, 0);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        // The portal layout is given the screen surface before the layout manager is shared with
        // the link wrapper.
        LiveLayoutBase newFeedLayout = getLayoutManager().getLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        LiveLayoutDatas prepareData = new LiveLayoutDatas();
        prepareData.setSurface(getScreenSurface());
        newFeedLayout.setLayoutDatas(prepareData);
        watchWrapper.getLinkWatchWrapper().setLayoutManager(getLayoutManager());
        getLayoutManager().addLayoutChangeListener(this);
        watchWrapper.registerChatListener();
        watchWrapper.dataSupport.setFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
            private void applyClub(ClubBean clubBean) {
                if (playView != null) {
                    playView.updateHostFocus(anchorBean, clubBean);
                }
            }

            @Override
            public void onFeedLoaded(BaseFocusFeed feed, String relateId, boolean fromPush) {
                // Callbacks can arrive after finish, so they are ignored then.
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (feed instanceof LiveFeed) {
                    LiveFeed tempLiveFeed = (LiveFeed) feed;
                    // This drops stale results: when a feed is already current, a response for any
                    // other relateId is ignored.
                    if (liveFeed != null) {
                        LogManager.getInstance().i("proom", "watch getFeedInfo, success, mLiveFeed.relateid:" + liveFeed.relateid + ", relateId:" + relateId + ", isProom:" + liveFeed.isPRoom + ", tempId:" + tempLiveFeed.relateid + ", pr_layout:" + tempLiveFeed.isPRLayout());
                        if (!TextUtils.equals(liveFeed.relateid, relateId)) {
                            return;
                        }
                    }
                    LiveFeed oldFeed = liveFeed;
                    // Party-room data is inherited from the previous feed so the new feed stays
                    // inside the same public room.
                    if (oldFeed != null && oldFeed.isPRoom) {//如果上一个流是pr room，inherit出来
                        tempLiveFeed.publicroominfo = oldFeed.publicroominfo;
                        tempLiveFeed.isPRoom = oldFeed.isPRoom;
                        tempLiveFeed.fromWhere = oldFeed.fromWhere;
                        tempLiveFeed.clearFromAfterUse = oldFeed.clearFromAfterUse;
                    }
                    // Attribution, ranking, corner and invite fields are always copied from the
                    // previous feed. The new feed keeps the entry source it was opened with rather
                    // than the server's values.
                    tempLiveFeed.fromWhere = oldFeed.fromWhere;
                    tempLiveFeed.is_flow_card = oldFeed.is_flow_card;
                    tempLiveFeed.tjdot = oldFeed.tjdot;
                    tempLiveFeed.trace = oldFeed.trace;
                    tempLiveFeed.firstSource = oldFeed.firstSource;
                    tempLiveFeed.secondSource = oldFeed.secondSource;
                    tempLiveFeed.thirdSource = oldFeed.thirdSource;
                    tempLiveFeed.rankNum = oldFeed.rankNum;
                    tempLiveFeed.rankNumInsert = oldFeed.rankNumInsert;
                    tempLiveFeed.corner_id = oldFeed.corner_id;
                    tempLiveFeed.setFromInvite(oldFeed.isFromInvite());
                    tempLiveFeed.setInviteType(liveFeed.getInviteType());
                    tempLiveFeed.setCallback(liveFeed.getCallback());
                    tempLiveFeed.setCallbackDone(liveFeed.isCallbackDone());
                    // PK mode is set only on the transition into a party room, not when moving
                    // between party rooms.
                    if (!(liveFeed != null && liveFeed.isPartyRoom()) && tempLiveFeed.isPartyRoom()) {
                        ProomStateGetter.getInstance().setPkMode(true);
                    }
                    if (tempLiveFeed.isGroupPartyRoom() && playView != null && playView.partyRoomHelper != null) {
                        playView.partyRoomHelper.setEnabled(false);
                    }
                    if (watchTimeManager != null) {
                        watchTimeManager.start(eventTimeListener);
                    }

                    // A feed is taken on the ordinary path when the current feed already uses the
                    // PR layout or the new one does not. Only a switch from a non-PR layout to a
                    // PR layout goes through the full release-and-reset branch below.
                    if ((liveFeed != null && liveFeed.isPRLayout()) || !tempLiveFeed.isPRLayout()) {
                        liveFeed = tempLiveFeed;
                        if (isAutoPlay) liveFeed.isDistributeUser = 1;
                        handleEnterRoom(liveFeed);
                        watchWrapper.dataSupport.requestChatHistory(liveId);
                        // A PR room does not use the single-stream wrapper, so it is released.
                        if (tempLiveFeed.isPRoom) {
                            releaseWatchWrapper();
                        }

                        LiveWidget widget = watchWrapper.getLinkWatchWrapper().getMainWidget();
                        if (widget != null) {
                            widget.setStatsListener(netStatsListener);
                        }

                        // The debug overlay is created once and reused across feeds.
                        if (DebugInfoManager.isEnabled()) {
                            if (debugLookView == null) {
                                debugLookView = new DebugLookView(WatchesListActivity.this);
                                rootLayout.addView(debugLookView);
                                debugLookView.setInfoCallBack(new DebugLookView.OnInfoCallBack() {
                                    @Override
                                    public String buildDebugInfo() {
                                        // Debug info is built only for PR rooms with layout
                                        // contents. Any exception yields an empty string.
                                        try {
                                            if (getLayoutManager() != null) {
                                                if (liveFeed.isPRoom) {
                                                    LiveMicLayoutBean layoutBean = getLayoutManager().getCurrentLayout().getLayoutDatas().getMicLayoutBean();
                                                    if (layoutBean != null && layoutBean.getContents() != null) {
                                                        StringBuffer builder = new StringBuffer(DebugInfoManager.wrapWhiteFont("layout_mode:") + DebugInfoManager.wrapYellowFont(String.valueOf(layoutBean.getLayout_mode())) + "\n");
                                                        for (ContentsBean bean : layoutBean.getContents()) {
                                                            builder.append(DebugInfoManager.wrapWhiteFont(bean.getLayout_index() + ":"));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.getContent().getSn() + ","));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.isHostRole() + ","));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.getType() + ","));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.getContent().getAuthor().getUid() + "\n"));
                                                        }
                                                        return builder.toString();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return "";
                                    }
                                });
                            }
                            debugLookView.setLiveFeed(liveFeed);
                            if (debugLookView != null) {
                                debugLookView.setVideoSize(videoWidth, videoHeight);
                            }
                            viewPager.addDebugView(debugLookView);
                        }
                        // The feed must still match the requested relateId before room state,
                        // globals and sync keys are switched.
                        if (liveFeed != null && TextUtils.equals(liveFeed.relateid, relateId)) {
                            // In a PR room the loading view and back button are hidden and the
                            // pager is locked, so swiping cannot leave the room.
                            if (liveFeed.isPRoom) {
                                if (getLoadingView() != null) {
                                    getLoadingView().hide();
                                }
                                if (actionButton != null) actionButton.setVisibility(View.INVISIBLE);
                                if (viewPager != null) viewPager.setLocked(true);
                                if (initDone) {
                                    checkGuideState();
                                }
                            }
                            liveId = feed.relateid;
                            anchorBean = liveFeed.author;
                            ActiveDialogPopManager.instance.updateLiveInfo(liveId, anchorBean.getUid(), isGameLive(), isPRoomLive());
                            if (anchorBean == null) {
                                return;
                            }
                            ActivityUtils.currentLiveId = liveId;
                            ActivityUtils.currentAuthorId = TextUtils.isEmpty(anchorBean.uid) ? anchorBean.userid : anchorBean.uid;
                            // Only type 1 takes the full enter-room path. Any other type shows the
                            // finish view or refreshes feeds below.
                            if (feed.type == 1) {
                                // autoPlay2 is cleared after the first full entry. Later failures
                                // then refresh feeds instead of showing the finish view.
                                autoPlay2 = false;
                                if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                                    modeDispatch.getCurrentDispatch().setDispatchChannelInfo(dispatchChannelInfo);
                                    modeDispatch.getCurrentDispatch().setEnterParams(isFirstLoad, tag);
                                    modeDispatch.getCurrentDispatch().setLiveFeed(liveFeed);
                                }
                                if (watchWrapper != null && watchWrapper.dataSupport != null) {
                                    watchWrapper.dataSupport.requestPocket(anchorBean.getUid());
                                }
                                LivingLog.d("WatchesActivity", "FansGroupManager.getInstance().getSimpleClubInfo");
                                FansGroupManager.getInstance().getSimpleClubInfo(anchorBean.getUid(), bean -> applyClub(bean));
                                WatchHistoryManager.getInstance().addWatchHistory(relateId, anchorBean.getUid(), liveFeed.title);
                                ChatJsonUtils.saveAuthor(relateId, anchorBean);
                                if (playView != null) {
                                    playView.setH5Visible(false, isPaused);
                                    playView.initFlyComments();
                                }
                                // The privacy flag is set from this feed, and authorization
                                // defaults to its previous value when privacy_info is absent.
                                isPaused2 = liveFeed.isPrivacy();
                                PrivacyInfo privacy = liveFeed.privacy_info;
                                if (privacy != null) {
                                    privacyAuthorized = privacy.isAuthorized();
                                }

                                if (isPaused2) {
                                    // FLAG_SECURE blocks screenshots and screen recording of
                                    // private rooms. It is cleared in the other branch so it does
                                    // not carry over to the next room.
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                    // Without authorization the secret view is shown and the
                                    // stream info is never passed on, so playback does not start.
                                    if (!privacyAuthorized) {
                                        showSecretLive(liveFeed);
                                    } else {
                                        if (liveFeed.relay != null) {
                                            updateLiveInfo(isPaused2, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, fromPush, false);
                                        }
                                        if (watchWrapper.chatPushSupport != null) {
                                            watchWrapper.chatPushSupport.showInputBar();
                                        }
                                    }
                                } else {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                    if (liveFeed.relay != null) {
                                        updateLiveInfo(isPaused2, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, fromPush, false);
                                    }
                                }
                                if (liveFeed.isPaused()) {
                                    LogManager.getInstance().d("WatchesActivity" + "getFeedInfoSuccess() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                                    if (playView != null) playView.resumeGiftRecorder();
                                    // The paused message only replaces the loading view if no
                                    // frame has been shown yet. Message 21001 is queued after 1000
                                    // ms only in portrait.
                                    if (getLoadingView() != null && !firstFrameShown) {
                                        getLoadingView().showMessage(StringUtils.getString(R.string.b6z));
                                        getLoadingView().paused = true;
                                        if (rotateHelper != null && !rotateHelper.isLandscape())
                                            handler.sendEmptyMessageDelayed(21001, 1000L);
                                    }
                                }
                                applyRecordSwitch();
                                // Every room key is registered before resetSyncTime and startSync
                                // below, so the first sync covers all of them. Each key gets 0L.
                                if (!TextUtils.isEmpty(liveId)) {
                                    //这几个tag，进房默认拉
                                    MultiSyncPull.Companion syncPull = MultiSyncPull.Companion;
                                    syncPull.getInstance().putSyncKey("h5_wan", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("room_notice", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("activity_icon", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("activity_icon_new", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("stream", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("room_h5", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("live_info", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("outlayGift", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("link_member_setting", liveId, 0L);
                                    //这几个tag，非连麦
                                    if (!ProomStateGetter.getInstance().isLinking()) {
                                        syncPull.getInstance().putSyncKey("link_pk", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("link", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("link_mic", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("compat", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_layout", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_link", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_game", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("imageOccupy", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_sticker", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("link_room_member_setting", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("anchor_program_list", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("liveContributeRank", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("emperor_worship", liveId, 0L);
                                    }
                                }
                                String authorId;
                                if (anchorBean != null) {
                                    authorId = anchorBean.getUid();
                                } else {
                                    authorId = "";
                                }
                                // buff_price is keyed by the anchor's uid, not by the live id.
                                if (!TextUtils.isEmpty(authorId))
                                    MultiSyncPull.Companion.getInstance().putSyncKey("buff_price", authorId, 0L);
                                if (ProomStateGetter.getInstance().isLinking()) {
                                    String roomid = liveFeed.publicroom;
                                    if (!TextUtils.isEmpty(roomid)) {
                                        MultiSyncPull.Companion syncPull = MultiSyncPull.Companion;
                                        syncPull.getInstance().putSyncKey("p_room", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_setting", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_layout", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_user", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_game", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_rank_user2author", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_boss", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_t_score_beans_day", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_income", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_avatar_frame", roomid, 0L);
                                        // p_naming is skipped for party rooms.
                                        if (liveFeed != null && !liveFeed.isPartyRoom()) {
                                            syncPull.getInstance().putSyncKey("p_naming", roomid, 0L);
                                        }
                                    }
                                }
                                // The order is reset, then observer attach, then start. The H5
                                // observer is attached before the first sync results arrive.
                                MultiSyncPull.Companion.getInstance().resetSyncTime();
                                if (playView != null) {
                                    MultiSyncPull.Companion.getInstance().addObserver(playView.h5SyncObserver);
                                }
                                MultiSyncPull.Companion.getInstance().startSync(liveId);
                                if (playView != null && playView.heatView != null) {
                                    playView.heatView.setHeat(feed.current_heat, feed.highest_heat);
                                    playView.heatView.setWatchingCount(feed.watching);
                                }
                                if (playView != null) {
                                    playView.checkDanmakuGuide();
                                    if (FinderABManager.isDayFirstSendMsgInRoomOpen()) playView.scheduleGuideTimers();
                                }
                            } else {
                                // If nothing has been entered yet, the finish view is shown and
                                // paging is disabled. Otherwise the feed list is refreshed to move
                                // on.
                                if (autoPlay2) {
                                    showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
                                    if (viewPager != null) {
                                        viewPager.setCanScroll(false);
                                    }
                                } else {
                                    refreshFeeds(fromPush);
                                }
                            }

                        } else {
                            LogManager.getInstance().i("proom", "watch getFeedInfo, success, not same mLiveFeed.relateid:" + liveFeed.relateid + ", relateId:" + relateId + ", mLiveFeed.isPRoom:" + liveFeed.isPRoom);
                        }
                    } else {
                        // Linking is marked on before releaseAndReset so the reset sees the room
                        // as linking. The new feed is then forced to isPRoom and the layout is
                        // redone at once with no delay.
                        ProomStateGetter.getInstance().setLinking(true);
                        LogManager.getInstance().i("WatchesActivity", "oncreate stopFragment");
                        releaseAndReset();
                        liveFeed = tempLiveFeed;
                        if (isAutoPlay) liveFeed.isDistributeUser = 1;
                        liveFeed.isPRoom = true;
                        handleEnterRoom(liveFeed);
                        watchWrapper.dataSupport.requestChatHistory(liveId);
                        releaseWatchWrapper();
                        liveId = tempLiveFeed.relateid;
                        if (liveFeed.relay != null) {
                            channel = liveFeed.relay.channel;
                            usign = liveFeed.relay.getUsign();
                        }
                        ActiveDialogPopManager.instance.updateLiveInfo(liveId, anchorBean.getUid(), isGameLive(), isPRoomLive());
                        updateLayout(0, 0);
                    }
                } else {
                    showFinishWatchView(feed.relateid, feed, feed.author, true);
                }
            }

            @Override
            public void onFeedFailed(int error, String msg, boolean fromPush) {
                // Late failures after finish are ignored.
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (playView != null) {
                    playView.setH5Visible(false, isPaused);
                }
                LayoutDispatchBase baseDispatch = modeDispatch.getCurrentDispatch();
                if (baseDispatch != null) {
                    baseDispatch.setDispatchChannelInfo(dispatchChannelInfo);
                }

                LogManager.getInstance().i("proom", "watch getFeedInfo failed");
                // 1506 and 1802 are handled like a room that is no longer live. 1099 shows the
                // server message and closes the activity, returning before autoPlay2 is cleared.
                if (error == 1506 || error == 1802) {
                    if (autoPlay2) {
                        showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
                    } else {
                        refreshFeeds(fromPush);
                    }
                } else if (error == 1099) {
                    ToastUtils.showShort(WatchesListActivity.this, msg);
                    WatchesListActivity.this.finish();
                    return;
                } else {
                    // The finish view needs a current feed, anchor and play view. Without them
                    // only the toast is shown.
                    if (liveFeed != null && anchorBean != null && playView != null) {
                        showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, fromPush);
                    }
                    ToastUtils.showShort(WatchesListActivity.this, StringUtils.getString(R.string.b8e));
                }
                // autoPlay2 is cleared on every failure except the one that finishes the activity.
                autoPlay2 = false;
            }

            @Override
            public void start() {
                // Comments are cleared when a feed request starts, before any result arrives.
                if (playView != null) playView.commentView.clearMessages();
            }
        });
        watchWrapper.dataSupport.setPocketListener(new DataSupport.OnGetPocketListener() {
            @Override
            public void onPocketFailed(int error, String msg, String uid) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null && isActivityVisible) {
                    modeDispatch.getCurrentDispatch().onPocketResult(uid, null);
                }
            }

            @Override
            public void onPocketLoaded(String uid, JSONObject result) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                PocketBean pocketBean = null;
                // A missing or unparsable account field leaves pocketBean null, and the result is
                // dropped silently.
                if (result.has("account")) {
                    try {
                        pocketBean = JSONUtils.fromJson(PocketBean.class, result.optString("account"));
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }

                if (pocketBean == null) {
                    return;
                }

                // This drops a pocket for anyone other than the current anchor, for example a late
                // reply after switching rooms.
                if (anchorBean == null || !TextUtils.equals(pocketBean.uid, anchorBean.getUid()))
                    return;

                if (modeDispatch == null || modeDispatch.getCurrentDispatch() == null) {
                    return;
                }
                // The datetime is formatted as yyyyMMdd and parsed to an eight-digit long. If it
                // does not parse, the result falls back to GiftConstant.defaultDay.
                long day = NumberUtils.parseLong(TimeUtils.format(pocketBean.datetime, "yyyyMMdd"), GiftConstant.defaultDay);
                modeDispatch.getCurrentDispatch().setIncome(day, pocketBean.getIncome());
                modeDispatch.getCurrentDispatch().onPocketResult(uid, result);
            }
        });

        watchWrapper.dataSupport.setRoomConfigListener(new DataSupport.OnLiveRoomConfigListener() {

            @Override
            public void onRoomConfigLoaded(LiveRoomConfigBean liveRoomConfigBean) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                // A null config is ignored. User icons are handled before the config goes to the
                // dispatch.
                if (liveRoomConfigBean == null) {
                    return;
                }
                liveRoomConfigBean.handleUserIcon();
                if (modeDispatch == null || modeDispatch.getCurrentDispatch() == null) {
                    return;
                }
                modeDispatch.getCurrentDispatch().setRoomConfig(liveRoomConfigBean);
            }

            @Override
            public void onRoomConfigFailed() {
            }
        });

        watchWrapper.dataSupport.setTakeTagListener(new DataSupport.OnTakeTagListener() {
            @Override
            public void onTakeTagWithDialog(String orderId, RequestTakeTag info, DialogShowListener listener) {
                // A true result means no dialog is needed. An open caption fragment also
                // suppresses it.
                if (info.result) {
                    return;
                }
                if (hasCaptionFragment()) return;
                if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                    modeDispatch.getCurrentDispatch().showTakeTagDialog(listener);
                }
            }

            @Override
            public void onTakeTagLoaded(String orderId, RequestTakeTag info) {
                // Completion is reported only for a false result.
                if (!info.result) {
                    if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                        modeDispatch.getCurrentDispatch().onTakeTagDone();
                    }
                }
            }

            @Override
            public void onTakeTagFailed() {
            }

            @Override
            public void onTakeTagEmpty() {
            }
        });
        watchWrapper.dataSupport.setHistoryListener(new DataSupport.OnGetHistoryMessagesListener() {
            @Override
            public void onHistoryLoaded(String relateId, List<ChatMsg> messages) {
                // History is added only if the user is still in the room it was requested for.
                if (TextUtils.equals(liveId, relateId)) {
                    if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                        watchWrapper.chatPushSupport.addHistoryMessages(messages);
                    }
                }
            }
        });
        dismissActiveDialog();
        asContext();
        //检查网络
        int networkValid = HttpUtilsLite.getNetworkType(this);
        // Types 0 and 2 show the same toast, and only 0 also sets isFollowed. Types 3 and 5 show a
        // different toast.
        if (networkValid == 0) {
            isFollowed = true;
            ToastUtils.showShort(BaseApplication.getContext(), StringUtils.getString(R.string.b8e));
        } else if (networkValid == 5 || networkValid == 3) {
            ToastUtils.showShort(BaseApplication.getContext(), StringUtils.getString(R.string.b66));
        } else if (networkValid == 2) {
            ToastUtils.showShort(BaseApplication.getContext(), StringUtils.getString(R.string.b8e));
        }
        NetworkStateManager.getInstance().register(this);
        PartyRoomOrderManager.Companion.getInstance().setWatchesLinkGetter(linkStatusGetter);
        seiManager = SeiManager.getInstance();
        this.watchWrapper.setSeiManager(seiManager);
        seiManager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public void onLinkSei(String song_id, long curTime, long timeStamp) {
                // These statics are written on the SEI callback thread. The lyric update itself is
                // posted to the main-looper handler.
                KtvManager.lastRequestTime = curTime;
                KtvManager.songId = song_id;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (modeDispatch != null) {
                                // Lyric progress is extrapolated to now. If curTime is 30000 and
                                // 1200 ms have passed since timeStamp, 31200 is sent.
                                long diff = System.currentTimeMillis() - timeStamp;
                                long ideal = diff + curTime;
                                modeDispatch.sendLyricProgress(song_id, ideal);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean isReady() {
                // SEI lyric sync is reported ready only while KTV is active.
                return KtvPlayer.isKtving;
            }

            @Override
            public void onSei(int sei_type, @javax.annotation.Nullable SeiBean dispatch) {
                // Every SEI resets the play view and hides loading, whatever its type.
                resetPlayView();
                LogManager.getInstance().i("WatchesActivity", "dispatch = " + dispatch);
                if (getLoadingView() != null)
                    getLoadingView().hide();
                // type 1 is the audio live SEI
                if (sei_type == 1) {
                    LivingLog.d("sei", String.format("SeiConstant.SEI_TYPE_AUDIO"));
                    seiBean = dispatch;
                    handleAudioLiveSei(seiBean);
                }
            }
        });

        faceuGameManager = new FaceuGameManager();
        faceuGameManager.init(getScreenSurface(), LiveWidgetFactory.instance.getCameraWidgetByUid(UserUtilsLite.getUid()));
        faceuGameManager.setSeiManager(seiManager);
        faceuGameManager.setGameListener(faceuGameListener);
        // elapsedRealtime is monotonic and does not change with wall-clock adjustments.
        createTime = SystemClock.elapsedRealtime();

        FrameLayout gameContainer = findViewById(R.id.aui);
        // A null view clears the container. A non-null view is added full size without removing
        // earlier ones.
        discoGameViewModel.gameView.observe(this, new Observer<View>() {
            @Override
            public void onChanged(View view) {
                if (view == null) {
                    gameContainer.removeAllViews();
                } else {
                    gameContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
        // Closes the trace opened at the top of onCreate.
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onCreate", false);
    }
}
