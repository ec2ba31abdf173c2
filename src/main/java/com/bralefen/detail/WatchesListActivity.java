package com.bralefen.detail;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.detail.view.MuteBtnView;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.event.EnterPkModeBean;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.guard.view.GuardTipsView;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.LiveLinkStreamReport;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IPlayerNetStatsListener;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.LiveWidgetListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/** 观看直播的Activity */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    private SparseArray<LiveLoadingView> loadingViews = new SparseArray<>();
    private boolean surfaceSizeMatched = false;
    private boolean layoutAdjusted = false;
    /**
     * Static, so the value is shared by every instance and outlives this activity.
     */
    public static boolean isActivityVisible;
    public static boolean autoMuteCancelled;
    private InviteHelper inviteHelper;
    private String enterSource;
    private String traceId;
    MuteBtnView muteBtnView;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    EnterPkModeBean pkModeBean;
    private int currentIndex;
    private int pageIndex;
    private boolean isLiveRoomOpened;
    public String exitTraceId;
    private DialogUserProfileManager userProfileManager;
    public int tagPosition;
    public String exitRelateId;
    public SecretLiveView secretLiveView;
    public String exitLiveType;
    public String exitSessionId;
    public String src;
    private String appChannel;
    private String appEnv;
    public String cachedRoomId;
    private WatchTaskManager watchTaskManager;
    public boolean isAutoPlay;
    private ActivityRotateHelper rotateHelper;
    private String category;
    private boolean openMulti;
    private String channelName;
    private String lastCategory;
    private int minisizeState;
    private String itemName;
    private String action;
    private boolean firstFrameShown;
    private RenderSurfaceView surfaceView;
    private SeiBean seiBean;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    private VipBean vipInfo;
    LiveFeed liveFeed;
    private boolean audioMode;
    String liveId;
    private long firstFrameCostTime;
    private String sn;
    private String clickSource;
    private String backgroundImage;
    private String anchorId;
    private String channel;
    private String anchorAvatar;
    private String usign;
    public String tag;
    private Timer audioTimer;
    private DispatchChannelInfo dispatchChannelInfo;
    private TimerTask audioTimerTask;
    private boolean isLinkMode;
    private SeiManager seiManager;
    private String intermediate;
    private String sourceTag;
    private FaceuGameManager faceuGameManager;
    private String moduleType;
    private List<TimeSensitiveData> timeSensitiveDataList;
    private String originType;

    Logger logger = new Logger(this.getClass().getSimpleName());

    private int retryCount = 0;
    /**
     * Volatile so that reads from non-UI threads see the latest value.
     */
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.Companion.getFloatingWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean fullScreen = false;
    private int loadCount = 0;
    /** 1: idle, 2: playing */
    private int playState = 1;
    private boolean isFirstLoad = false;
    private AtomicBoolean exiting = new AtomicBoolean(false);
    private DebugLookView debugLookView = null;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isDragging = false;
    private boolean isFollowed = false;
    private boolean privacyLiveActive = false;
    private boolean isFirstFrame = true;
    private long lastSwitchTime = 0L;
    private boolean isActivityHidden = false;
    private boolean showAfter = false;
    private boolean needOpenPlayView = false;
    private boolean hasSlid = false;
    private long enterTimeMs = 0L;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean guessLikeEnabled = false;
    private boolean isBackPending = false;
    private boolean autoPlay = true;
    private MaixuManager maixuManager = new MaixuManager();
    private LiveFeed pRoomFeed = new LiveFeed();
    private boolean isSlidingup = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean isAdShown = false;
    private MyTaskRedPointManager redPointManager = null;
    private String clickFrom = "click";
    private WatchLiveCallback watchLiveCallback = WatchLiveCallback.DEFAULT;
    private H264Widget h264Widget = null;
    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    /**
     * These flags are volatile so that writes on one thread are visible to readers on another.
     */
    private volatile boolean guideEnabled = false;
    private volatile boolean shouldShowGuide = false;
    private volatile boolean guideFlagG = false;
    private volatile boolean guideFlagH = false;
    private volatile boolean guideFlagI = false;
    private long guideCount = 0L;
    private boolean onForeground = true;
    private boolean hasPendingPopup = false;
    /**
     * Copy-on-write lets readers iterate a snapshot while other code adds or removes feeds,
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<>();
    private boolean isPaused = false;
    private boolean isStopped = false;
    private boolean isFinishEnd = false;
    private boolean autoFloatPending = false;
    private int guessLikeCursor = -1;
    private LiveLinkStreamReport linkStreamReport = new LiveLinkStreamReport();
    private final WatchTimeManger watchTimeManger = new WatchTimeManger();
    /**
     * The supplier is evaluated on each query, so the popup manager sees the current play
     * readiness rather than a snapshot.
     */
    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(() -> isPlayReady());
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    int remainSlideCount = 0;
    boolean isProcess = false;
    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();

    /**
     * Fallback for when the before-close reply from the page times out, so the live still closes
     * through handleBackPress.
     */
    private Runnable closeTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            LogManager.getInstance().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOut do closeLive");
            handleBackPress();
        }
    };

    /**
     * Same timeout fallback, but it closes through handleBackPressed instead of handleBackPress.
     */
    private Runnable closeTimeoutBackRunnable = new Runnable() {

        @Override
        public void run() {
            LogManager.getInstance().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOutBack do closeLive");
            handleBackPressed();
        }
    };

    private Set<String> reportedRelateIds = new HashSet<String>();

    private AtomicBoolean dialogShowing = new AtomicBoolean(false);

    /**
     * playView and its helpers may not exist yet, or may already be gone, when game events arrive,
     * so each call is null-checked.
     */
    private FaceuGameManager.IFaceUGameListener faceUGameListener = new FaceuGameManager.IFaceUGameListener() {
        @Override
        public void onGameData(FaceUGameData data) {
            if (playView != null && playView.gameHelper != null) {
                playView.gameHelper.onGameData(data);
            }
        }

        @Override
        public boolean isActivityInvalid() {
            return Utils.isActivityInvalid(WatchesListActivity.this);
        }

        @Override
        public void onGameClose() {
            if (playView != null && playView.proomLayout != null) {
                playView.proomLayout.closeGame();
            }
        }

        @Override
        public boolean isActivityFinishing() {
            return WatchesListActivity.this.isFinishing();
        }

        @Override
        public void onGameJson(JSONObject object) {
            if (playView != null && playView.gameHelper != null) {
                playView.gameHelper.onGameJson(object);
            }
        }

        @Override
        public void onGameStart() {
        }
    };

    private PopupWindow popupWindow = null;
    private GuardTipsView guardTipsView = null;
    private ProomFollowDialoag proomFollowDialog = null;

    private Runnable syncCompatDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The timestamp is saved before the dialog is built, so it is recorded even if show()
            // does not display.
            PreferenceManagerLite.putLong("SyncCompatDialog", System.currentTimeMillis());
            WatchesListActivity activity = WatchesListActivity.this;
            activity.asContext();
            CustomDialogConfirm confirm = new CustomDialogConfirm(activity);
            confirm.setContent(StringUtils.getString(com.qihoo.qchatkit.R.string.synccompat_text));
            confirm.setTitle(StringUtils.getString(com.qihoo.qchatkit.R.string.synccompat_title));
            confirm.setConfirmText(StringUtils.getString(com.qihoo.qchatkit.R.string.synccompat_right));
            confirm.show();
        }
    };

    private View.OnLayoutChangeListener surfaceLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // bounds unchanged: nothing to relayout unless forced
            if (!shouldShowCloudBlock() && left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return;
            }
            // The work is posted to the main-looper handler so the sizes are read after the
            // current layout pass has finished, not halfway through it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Match state is only refreshed while a surface exists. Otherwise the previous
                    // value is kept.
                    if (surfaceView != null) {
                        surfaceSizeMatched = DisplayUtils.isSizeMatched(surfaceView.getWidth(), surfaceView.getHeight());
                    }
                    refreshRenderSurface();
                    if (playView != null && playView.linkLayout != null) {
                        playView.linkLayout.onLayoutChanged();
                    }
                    // Proom layouts are refreshed only in proom mode, and only when the layout
                    // exists.
                    if (ProomStateGetter.getInstance().isProomMode() && playView != null
                            && playView.proomLayout != null) {
                        playView.proomLayout.updateLayout();
                        playView.proomLayout.updateViews();
                    }
                }
            });
        }
    };

    /**
     * Converted once, when the field is initialised, using the display density. At density 2.0
     * this is 160 px.
     */
    private int defaultOffsetPx = DisplayUtils.dip2px(80.0F);
    private long lastReportBackgroundTime = 0L;
    volatile boolean isExiting = false;

    private SecretLiveView.PrivacyLiveCallBack privacyLiveCallBack = new SecretLiveView.PrivacyLiveCallBack() {
        @Override
        public void onPrivacyLiveStart(String sn, String usign, String channel, String from) {
            // Callbacks that arrive while finishing are dropped, so no stream switch starts on a
            // dying activity.
            if (isFinishing())
                return;
            privacyLiveActive = true;
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {//神秘主播参与互动
                watchWrapper.chatPushSupport.startInteract();
            }
            // Switching the stream needs both sn and from to be non-empty. Otherwise only the
            // interact start and the anchor refresh take effect.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(from)) {
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.usign = from;
                if (getLoadingView() != null) {
                    getLoadingView().showLoading(true);
                }
                secretLiveView.setVisibility(View.GONE);
                // Each message is removed before it is re-sent, so at most one of each is pending.
                // They are queued 1031 first, then 1010.
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0L);
                handler.removeMessages(1010);
                handler.sendEmptyMessageDelayed(1010, 0L);
            }
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                // This refresh runs even when the sn check above failed.
                watchWrapper.dataSupport.refreshAnchorInfo(anchorBean.getUid());
            }
        }

        @Override
        public void onCallLiveOver() {
            if (playView != null) {
                if (anchorBean != null) {
                    LivingLog.info("zs-live", "WatchesListActivity  onCallLiveOver----666666-----mAuchorBean===" + anchorBean.toString());
                }
                // liveFeed is dereferenced here, so this path expects a feed to be set whenever
                // playView exists.
                showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
            }
        }

        @Override
        public void onCallStart(String sn, String usign, String channel) {
            // All three values must be non-empty. Otherwise the call start leaves the stream
            // fields, the report and playView visibility untouched.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(usign) && !TextUtils.isEmpty(channel)) {
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.usign = usign;
                reportWatchStatus(true);
                if (playView != null) {
                    // The pull view is hidden while the call stream plays, and onCallEnd shows it
                    // again.
                    playView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onCallEnd() {
            // The order undoes onCallStart: show the pause view, lock paging, then make playView
            // visible again.
            finishLiveSwitch(4);
            if (getLoadingView() != null) {
                getLoadingView().showPauseView();
            }
            if (viewPager != null) {
                viewPager.setScrollable(false);
            }
            if (playView != null) {
                playView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onExit() {
            // Exit ends the whole activity, not just the secret-live view.
            finish();
        }

        @Override
        public void onPrepare() {
        }
    };

    private int slideCount = 0;
    private String lastSn = "";
    private String lastUid = "";
    private String lastChannel = "";
    private String subCategory = "";

    private PersonalPartyCreateInfo personalPartyInfo = null;

    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();

    private IPlayerNetStatsListener netStatsListener = new IPlayerNetStatsListener() {
        @Override
        public void onPlayerNetStats(int videoWidth, long downloadByte, long uploadByte, long videoFps,
                                     long videofps, final long serverDelay, long serverBirate, long delayTime,
                                     long deltaBitrate, long bEMVSBPolluted, int StreamOpenCost, int StreamConnectCostMin,
                                     String extraData) {
            // Integer division floors both values. For example, 250000 + 6000 bytes logs bps:250,
            // and a serverBirate of 250000 logs bitrate:1953.
            LivingLog.debug("network", "onPlayerNetStats bps:" + (downloadByte + uploadByte) / 1024L + ",bitrate:" + 8L * serverBirate / 1024L + " - " + StreamOpenCost + " - " + StreamConnectCostMin + " - " + extraData);
            if (DebugInfoManager.isEnabled()) {
                // The stats callback gives no thread guarantee, so the debug view is updated
                // through the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (debugLookView != null) {
                            debugLookView.updateNetInfo(serverDelay,
                                    (downloadByte + uploadByte) / 1024L, serverBirate * 8L / 1024L);
                        }
                    }
                });
            }
        }
    };

    private LiveWidgetListener liveWidgetListener = new LiveWidgetListener() {
        @Override
        public void onRenderStart(String s, String s1, RenderItemInfo.RenderType renderType) {
            // The render start is forwarded with both stream identifiers unchanged.
            onFirstFrame(s, s1);
        }

        @Override
        public void onStreamConnected(String s, String s1) {
            if (isFirstFrame) {
                handler.sendEmptyMessage(34);
            }
            // Type 2 is posted on every connection, not only on the first one.
            MinisizeWatchInfo minisizeWatchInfo = new MinisizeWatchInfo();
            minisizeWatchInfo.setType(2);
            EventBusManager.getInstance().getDefaultBus().post(minisizeWatchInfo);
        }

        @Override
        public void onBuffering(String s, String s1) {
            // Buffering only matters after onInfo 2001 has set playState to 2. Before the first
            // frame, or after completion or an error, it is ignored.
            if (playState == 2) {
                LiveFeed feed = liveFeed;
                if (feed != null && feed.isPaused()) {
                    // Posted to the UI thread because the widget callback may arrive on another
                    // thread. isActivityHidden is checked when the post runs, not when it is
                    // queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getLoadingView() != null && !isActivityHidden) {
                                getLoadingView().showPauseView();
                            }
                        }
                    });
                } else {
                    // Party-room feeds return here, so they skip the stall report, the tip and the
                    // minisize type-3 event below.
                    if (liveFeed.isPRoom) {
                        return;
                    }
                    final String tipText;
                    // stalled within 40s after switching to this live
                    if (System.currentTimeMillis() - lastSwitchTime <= 40000L) {
                        tipText = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.watch_buffering_recent_tip);
                        LogManager.getInstance().d("WatchesActivityonBufferingUpdate() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                        if (playView != null) {
                            playView.resumeGiftRecorder();
                        }
                    } else {
                        tipText = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.watch_buffering_tip);
                    }
                    WarningReportService.instance.reportWatchStuck(liveId, s1, tipText);
                    LivingLog.debug("wzt-net", "tips:" + tipText);
                    // tipText is final so the posted Runnable can capture it. The hidden check
                    // again happens at run time.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getLoadingView() != null && !isActivityHidden) {
                                getLoadingView().showTip(tipText);
                            }
                        }
                    });
                }
                // Type 3 is posted for every buffering callback while playing, including paused
                // feeds.
                MinisizeWatchInfo minisizeWatchInfo = new MinisizeWatchInfo();
                minisizeWatchInfo.setType(3);
                EventBusManager.getInstance().getDefaultBus().post(minisizeWatchInfo);
            }
        }

        @Override
        public void onCompletion() {
            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                watchWrapper.eventHelper.recordWatchTime(liveFeed, isGiftSequencePlaying());
            }
            // Resetting to idle makes later buffering callbacks do nothing until the next first
            // frame.
            playState = 1;
        }

        @Override
        public void onError(final int what, final long extra) {
            LogManagerLite.getInstance().i("link", "watch live error sn:" + sn + " - what:" + what + " - extra:" + extra);
            // With a null handler the method returns before recording watch time and before
            // resetting playState.
            if (handler == null) return;
            // If obtainMessage returns null, a plain Message is used so the error still reaches
            // the handler.
            Message msg = handler.obtainMessage();
            if (null == msg) {
                msg = new Message();
            }
            msg.what = 11002;
            msg.arg1 = what;
            // The long extra is cast to int, which keeps only its low 32 bits. For example,
            // 0x100000005 arrives as 5.
            msg.arg2 = (int) extra;
            handler.sendMessage(msg);

            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                watchWrapper.eventHelper.recordWatchTime(liveFeed, isGiftSequencePlaying());
            }

            // Reset to idle after an error, so later buffering callbacks do nothing until the next
            // first frame.
            playState = 1;
        }

        @Override
        public void onInfo(int what, long extra) {
            if (handler != null && what == 2001) {
                // Setting this lets onStreamConnected send message 34 again on the next
                // connection.
                isFirstFrame = true;
                // The field must hold the start timestamp when info 2001 arrives; this turns it
                // into a duration in place. For example, a start of 10000 ms and a now of 11500 ms
                // leaves 1500, and the toast shows "1.5". After this line the field holds a
                // duration, so it has to be set to a start time again before the next 2001.
                firstFrameCostTime = System.currentTimeMillis() - firstFrameCostTime;
                // The cost toast only shows when the preference is exactly 1.
                if (PreferenceManagerLite.getInt(PreferenceManager.KEY_FIRST_FRAME_TOAST, 0) == 1) {
                    getFragmentActivity();
                    ToastUtils.showToast(WatchesListActivity.this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.first_frame_cost_toast, String.valueOf(firstFrameCostTime / 1000.0F)));
                }
                playState = 2;
                Message msg = handler.obtainMessage();
                if (null == msg) {
                    msg = new Message();
                }
                msg.what = 11001;
                msg.arg1 = what;
                // The long extra is cast to int, which keeps only its low 32 bits.
                msg.arg2 = (int) extra;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onSeiMeta(String sn, int streamtype, long timestamp, byte[] data) {
            if (seiManager != null) {
                // SEI payloads are only parsed once seiManager exists; earlier ones are dropped.
                seiManager.parseSei(sn, data);
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            LivingLog.debug("WatchesActivity", "mainLiveWidgetcallback onSizeChanged=" + width + " - " + height + "mHandler=" + handler);
            final int w = width;
            final int h = height;
            // Size changes can come from a render thread. The fields and view sizing are only
            // touched on the main thread, and the stored size is reused later by setViewVideoSize
            // callers.
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    videoWidth = w;
                    videoHeight = h;
                    setViewVideoSize(videoWidth, videoHeight, isLiveRoomOpened);
                    if (DebugInfoManager.isEnabled() && debugLookView != null) {
                        debugLookView.updateVideoSize(videoWidth, videoHeight);
                    }
                }
            });
        }

        @Override
        public void onTargetFrame(byte[] bytes, int width, int height) {
            proomLinkCompat.feedGroupData(bytes, width, height);
        }

        @Override
        public void onFrameStat(String sn, String uid, int frameCount) {
        }
    };
}
