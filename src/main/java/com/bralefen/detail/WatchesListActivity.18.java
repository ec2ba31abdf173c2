package com.bralefen.detail;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.watchroom.WatchRoomDialogWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.checkin.bean.CheckinEvent;
import com.bralefen.cloudcontrolblock.info.CloudContralBlockEventInfo;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.sud.BaseGameViewModel;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.dispatch.CloseAllHalfPageEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.sharelink.bean.SharelinkColseLinkBean;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.task.H5TaskManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.MyViewPager;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchAuthorInfoCache;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the live-room viewer. The same instance is reused through onNewIntent, so any per-room
 * field not reassigned there keeps the previous room's value.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    public static boolean isActivityVisible;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    private int position;
    private int currentItem;
    public String tag;
    public int tagPosition;
    public SecretLiveView secretLiveView;
    private String from;
    private String settings;
    private ActivityRotateHelper rotateHelper;
    private String extraText;
    private RenderSurfaceView surfaceView;
    private RelativeLayout contentLayout;
    private Button actionButton;
    private EditInputView inputView;
    LiveFeed liveFeed;
    String liveId;
    private String sn;
    private String background;
    private String usign;
    private DispatchChannelInfo dispatchChannelInfo;
    private String action;
    private FaceuGameManager faceuGameManager;
    private String itemName;
    private List<TimeSensitiveData> timeSensitiveList;
    private String sourceLabel;
    Logger logger = new Logger(getClass().getSimpleName());
    private int listType = 0;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    private AuchorBean author = new AuchorBean();
    private boolean isLeaving = false;
    private int guideCount = 0;
    private boolean guideDisabled = false;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPrivacy = false;
    private boolean guideShowing = false;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private MaixuManager maixuManager = new MaixuManager();
    private MyTaskRedPointManager taskRedPointManager = null;
    private String enterAction = "click";
    private H264Widget h264Widget = null;
    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    private volatile boolean isPagerReady = false;
    private volatile boolean guidePending = false;
    private boolean guideAllowed = true;
    private boolean isDistributeUser = false;
    private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<>();
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();
    // Closes the live room when the JS bridge does not answer in time.
    private Runnable closeTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOut do closeLive");
            WatchesListActivity.this.handleBackPress();
        }
    };
    private String transType = "";
    private String subTag = "";
    private LinkedList<LiveLoadingView> loadingViewPool = new LinkedList<>();
    private SparseArray<LiveLoadingView> loadingViewMap = new SparseArray<>();

    /**
     * Teardown order matters in several places below. When shouldShowCloudBlock() is true, the
     * multi-sync pull and its listener, player view, data support, chat push, mode dispatch and
     * the live listeners are left in place, and the link wrapper is released with false.
     */
    @Override
    public void onDestroy() {
        BehaviorHelper.INSTANCE.leavePage("live_room");
        LogManager.getInstance2().i("WatchesActivity", "onDestroy()");
        finishLive();
        ProomStateGetter.release();
        H5TaskManager.Companion.getInstance().setEnabled(false);
        WatchRoomDialogWatcher.getInstance().clear();
        CountdownManager.getInstance().setActive(false);
        CloudControlBlockManager.Companion companion = CloudControlBlockManager.Companion;
        // Clearing the blocked flag only after releaseAndReset lets that call still see the room
        // as blocked.
        if (companion.getInstance().isBlocked()) {
            releaseAndReset();
            companion.getInstance().setBlocked(false);
        }
        ActiveDialogPopManager.INSTANCE.onLiveDestroy();
        BaseGameViewModel gameViewModel = this.discoGameViewModel;
        if (gameViewModel != null) {
            gameViewModel.release();
        }
        // Teardown continues after super.onDestroy, so the remaining steps must not depend on
        // state the base class clears.
        super.onDestroy();
        LivingLog.d("asyncLayoutInflater", "Activity onDestroy");
        FaceuGameManager gameManager = this.faceuGameManager;
        if (gameManager != null) {
            gameManager.release();
            this.faceuGameManager = null;
        }
        if (!shouldShowCloudBlock()) {
            MultiSyncPull.companion.getInstance().stopPull();
        }
        LashouSubscriptManager.getInstance().release();
        QRCodeUtil.getInstance().clear();
        GiftExtraTitleManager.getInstance().clear();
        NobleInvisibleHelper.getInstance().clear();
        if (!shouldShowCloudBlock()) {
            MultiSyncPull.companion.getInstance().removeListener(this);
        }
        unbindLivePlayerService();
        cancelRefreshTimer();
        WatchAuthorInfoCache.getInstance().clear();
        NetworkStateManager.getInstance().unregister(this);
        FansGroupManager.getInstance().clear();
        NobleIdGlobalState.removeListener(this);
        // A static flag shared by every instance; it is cleared here, not in onPause.
        isActivityVisible = false;
        AppEnvLite.setInLiveRoom(false);
        BackAnchorManager.getInstance().release();
        // The rotate listener is cleared before release so a rotation reported during release
        // cannot call back into this activity.
        ActivityRotateHelper currentRotateHelper = this.rotateHelper;
        if (currentRotateHelper != null) {
            currentRotateHelper.setRotateListener(null);
            this.rotateHelper.release();
            this.rotateHelper = null;
        }
        finishLiveSwitch(0);
        GiftThumbnailManager.getInstance().clear();
        ChatMessageLossManager.reset();
        // Dereferenced without a null check, so watchWrapper must still be set here. It is only
        // nulled further down, and only when no cloud block is shown.
        this.watchWrapper.getLinkWatchWrapper().release(!shouldShowCloudBlock());
        FaceuController faceu = faceuController;
        if (faceu != null) {
            faceu.release();
        }
        Ogre3DController ogre = ogreController;
        if (ogre != null) {
            ogre.release();
        }
        if (!shouldShowCloudBlock() && getLayoutManager() != null) {
            getLayoutManager().setLayoutChangeListener(null);
        }
        SecretLiveView secretView = secretLiveView;
        if (secretView != null) {
            secretView.setPrivacyCallBack(null);
            secretLiveView.release();
            secretLiveView = null;
        }
        Button button = this.actionButton;
        if (button != null) {
            button.setOnClickListener(null);
        }
        // The page-change listener is removed first and the adapter is detached further down, so
        // detaching cannot fire page callbacks into a half-released activity.
        MyViewPager pager = viewPager;
        if (pager != null) {
            pager.setOnPageChangeListener(null);
        }
        if (!shouldShowCloudBlock()) {
            SimpleWatchWrapper wrapper = this.watchWrapper;
            if (wrapper != null) {
                DataSupport dataSupport = wrapper.dataSupport;
                if (dataSupport != null) {
                    dataSupport.release();
                }
            }
            PlayView player = playView;
            if (player != null) {
                player.setLiveStateListener(null);
                playView.setLiveWidgetListener(null);
                playView.release();
                playView = null;
            }
        }
        contentLayout = null;
        privacyLiveCallBack = null;
        if (!shouldShowCloudBlock()) {
            liveWidgetListener = null;
            netStatsListener = null;
        }
        pageChangeListener = null;
        if (!shouldShowCloudBlock()) {
            liveStateListener = null;
        }
        MyViewPager pagerView = viewPager;
        if (pagerView != null) {
            pagerView.setAdapter(null);
        }
        pagerAdapter = null;
        EventBusManager.getInstance().getEventBus().post(new CheckinEvent(1));
        EditInputView input = this.inputView;
        // Released before its listener is cleared, so anything the release reports still reaches
        // the listener.
        if (input != null) {
            input.release();
            this.inputView.setListener(null);
            this.inputView = null;
        }
        LaShouBaseManager.getInstance().release();
        LaShouNoticeManager.getInstance().release();
        if (!shouldShowCloudBlock()) {
            ModeDispatch dispatch = this.modeDispatch;
            if (dispatch != null) {
                dispatch.release();
            }
        }
        MaixuManager maixu = this.maixuManager;
        // Stopped before release.
        if (maixu != null) {
            maixu.stop();
            this.maixuManager.release();
        }
        if (!shouldShowCloudBlock()) {
            SimpleWatchWrapper wrapper = this.watchWrapper;
            if (wrapper != null) {
                ChatPushSupport chatPushSupport = wrapper.chatPushSupport;
                // The listener is cleared before release so release cannot call back into this
                // activity.
                if (chatPushSupport != null) {
                    chatPushSupport.setListener(null);
                    this.watchWrapper.chatPushSupport.release();
                    this.watchWrapper.chatPushSupport = null;
                }
                this.watchWrapper.watchEventHelper = null;
            }
        }
        SurfaceView surface = this.surfaceView;
        // Must run before layoutChangeListener is nulled on the next line; otherwise null is
        // passed and the registered listener stays attached.
        if (surface != null) {
            surface.removeOnLayoutChangeListener(layoutChangeListener);
        }
        layoutChangeListener = null;
        this.surfaceView = null;
        WorldRedPackageManager.getInstance().setLiveInfo("", null);
        ScreenShotListenManager.getInstance().stopListen();
        StorePraiseManager.reset();
        ProomStateGetter.getInstance().setActive(false);
        PartyRoomOrderManager.Companion.getInstance().setListener(null);
        MyTaskRedPointManager redPointManager = this.taskRedPointManager;
        if (redPointManager != null) {
            redPointManager.release();
        }
        // watchWrapper is nulled here, after every earlier use in this method.
        if (!shouldShowCloudBlock()) {
            SimpleWatchWrapper wrapper = this.watchWrapper;
            wrapper.watchEventHelper = null;
            wrapper.dataSupport = null;
            this.watchWrapper = null;
        }
        H264Widget widget = h264Widget;
        if (widget != null) {
            // The widget is removed from the shared render engine, which outlives this activity.
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
            h264Widget = null;
        }
        // Posted at the end, after the room's own views and managers are released.
        EventBusManager.getInstance().getEventBus().post(new CloseAllHalfPageEvent());
        SnackBarHelper.getInstance().dismiss();
    }

    /**
     * Despite the name, EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(CloudContralBlockEventInfo info) {
        registerCloudControlListener();
    }

    /**
     * A link is closed only in a public room whose link group is currently linking. In any other
     * room this handler only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharelinkColseLinkBean bean) {
        LivingLog.e("EventBus-CihperParse",
                "222222---\u6536\u5230\u6697\u53f7\u8df3\u8f6c\u5173\u95ed\u8fde\u9ea6\u901a\u77e5");
        if (bean != null) {
            if (ProomStateGetter.getInstance().isPublicRoom()) {
                LivingLog.e("EventBus-CihperParse", "3333---\u5f53\u524d\u4e3a\u516c\u5171\u623f");
                PlayView view = playView;
                if (view != null) {
                    ProomLinkGroup group = view.proomLinkGroup;
                    if (group != null && group.isLinking()) {
                        LivingLog.e("EventBus-CihperParse",
                                "44444---\u81ea\u5df1\u662f\u4e0a\u9ea6\u72b6\u6001---\u5173\u9ea6");
                        playView.proomLinkGroup.closeLink();
                    }
                }
            } else {
                LivingLog.e("EventBus-CihperParse", "55555---\u5f53\u524d\u4e3a\u666e\u901a\u76f4\u64ad\u95f4");
                LivingLog.e("EventBus-CihperParse",
                        "6666666---\u81ea\u5df1\u662f\u4e0a\u9ea6\u72b6\u6001---\u5173\u9ea6");
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused instance may have been marked as leaving by the previous room.
        isLeaving = false;
        LogManager.getInstance2().i("WatchesActivity", "onNewIntent()");
        handlePersonalPartyIntent(true);
        // 1 is the portrait orientation constant. The render engine is told the same so the video
        // layout matches.
        setRequestedOrientation(1);
        VideoRenderEngine.INSTANCE.setLandscape(false);
        // isPrivacy still holds the previous room's value here; it is reassigned from the new feed
        // further down.
        if (isPrivacy) {
            WatchesFeedsModel.INSTANCE.reset(listType);
            removeSecretLiveView();
        }
        LiveFeed parcelableExtra = (LiveFeed) intent.getParcelableExtra("focusinfo");
        // An intent without a feed stops here, after only the orientation reset and the
        // private-room cleanup have run.
        if (parcelableExtra == null) {
            return;
        }
        livingBackHelper.onNewIntent(intent, parcelableExtra);
        WatchesFeedsModel feedsModel = WatchesFeedsModel.INSTANCE;
        feedsModel.reset(listType);
        feedsModel.setTjdot(parcelableExtra != null && !TextUtils.isEmpty(parcelableExtra.tjdot) ? parcelableExtra.tjdot : "");
        clearEmptyFeed();
        // Logged with the previous room's from, live id, author and position, before they are
        // overwritten below.
        String fromValue = from;
        String relateId = this.liveId;
        AuchorBean currentAuthor = this.author;
        EventAgentWrapper.onLivePlayEvent(this, fromValue, relateId, currentAuthor == null ? "" : currentAuthor.uid, UserUtilsLite.getUserId(), position, background, AppEnvLite.getChannel());
        // The previous room is released before any field is switched to the new feed.
        releaseAndReset();
        liveFeed = parcelableExtra;
        handleEnterRoom(parcelableExtra);
        this.liveId = parcelableExtra.relateid;
        background = intent.getStringExtra("background");
        // bean.getUid() is called on the feed's author, so a feed with no author throws here.
        AuchorBean bean = this.author = parcelableExtra.author;
        ActiveDialogPopManager.INSTANCE.onEnterLive(this.liveId, bean.getUid(), isGameLive(), isPRoomLive());
        sn = parcelableExtra.getSn();
        // If the relay is missing or reading it throws, the feed is logged as JSON and usign keeps
        // its previous value.
        try {
            this.usign = parcelableExtra.relay.getUsign();
        } catch (Exception e) {
            LogManagerLite.getInstance().i("WatchesActivity", "get usign error. livefeed=" + parcelableExtra.toJSON().toString());
            LogManagerLite.getInstance().logException("WatchesActivity", e);
        }
        isPrivacy = parcelableExtra.isPrivacy();
        // Only the "focus" tag changes listType (to 7). Any other tag keeps the previous listType,
        // which the reset calls above also used.
        if ("focus".equals(tag = intent.getStringExtra("tag"))) {
            listType = 7;
        }
        tagPosition = intent.getIntExtra("tagposition", 0);
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper != null) {
            WatchEventHelper helper = wrapper.watchEventHelper;
            if (helper != null) {
                helper.setTag(tag);
                this.watchWrapper.watchEventHelper.setTagPosition(tagPosition);
            }
        }
        transType = intent.getStringExtra("trans_type");
        if (pagerManager == null) {
            pagerManager = WatchesPagerManager.getInstance();
        }
        action = intent.getStringExtra("action");
        itemName = intent.getStringExtra("itemName");
        if (parcelableExtra.isDistributeUser == 1) {
            isDistributeUser = true;
        }
        SimpleWatchWrapper sourceWrapper = this.watchWrapper;
        if (sourceWrapper != null) {
            WatchEventHelper helper = sourceWrapper.watchEventHelper;
            if (helper != null) {
                helper.setFirstSource(parcelableExtra.firstSource);
                this.watchWrapper.watchEventHelper.setSecondSource(parcelableExtra.secondSource);
                this.watchWrapper.watchEventHelper.setRankNum(parcelableExtra.rankNum);
            }
        }
        // For feeds without the distribute flag, a non-null thirdSource is prepended to the fixed
        // suffix.
        if (isDistributeUser) {
            sourceLabel = "\u6ed1\u52a8\u63a8\u8350";
        } else {
            sourceLabel = parcelableExtra.thirdSource != null ? parcelableExtra.thirdSource + "\u66f4\u591a" : "\u66f4\u591a";
        }
        PlayView playerView = playView;
        if (playerView != null) {
            playerView.setListTag(tag);
        }
        List<LiveFeed> list = pagerManager.getFeeds(tag);
        // The value captured from this intent at livingBackHelper.onNewIntent above wins over the
        // plain "from" extra.
        from = livingBackHelper.from != null ? livingBackHelper.from : intent.getStringExtra("from");
        settings = intent.getStringExtra("settings");
        ActivityRotateHelper currentRotateHelper = this.rotateHelper;
        if (currentRotateHelper != null) {
            currentRotateHelper.reset();
        }
        subTag = intent.getStringExtra("subtag");
        // A private room requires login. Without it the activity jumps to login and finishes,
        // skipping loader, pager and guide setup. The model then holds only this one feed.
        if (isPrivacy) {
            if (!UserUtilsLite.isLogin()) {
                jumpToLogin();
                finish();
                return;
            }
            WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
            model.reset(listType);
            model.addFeed(listType, parcelableExtra, Boolean.TRUE);
        } else if (list != null && list.size() > 0) {
            WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
            model.reset(listType);
            model.addFeeds(listType, list, Boolean.TRUE);
            position = intent.getIntExtra("position", 0);
        } else {
            // No list for the tag: the feed alone is inserted at index 0 and position is forced to
            // 0.
            WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
            model.reset(listType);
            model.insertFeed(listType, 0, parcelableExtra, Boolean.TRUE);
            position = 0;
        }
        loadMore = buildLoadMore(tag, isDistributeUser, 0);
        SimpleWatchWrapper positionWrapper = this.watchWrapper;
        if (positionWrapper != null) {
            WatchEventHelper helper = positionWrapper.watchEventHelper;
            if (helper != null) {
                helper.setPosition(position);
                // The index is one-based: position 0 is reported as index 1.
                this.watchWrapper.watchEventHelper.setIndex(position + 1);
            }
        }
        WatchesListLoadMore more = loadMore;
        // Only the focus loaders carry an offset that the model must share.
        if (more instanceof FocusLoadMore || more instanceof FocusRoomLoadMore) {
            WatchesFeedsModel.INSTANCE.setFocusOffset(more.getOffset());
        }
        refreshGuessLike();
        WatchesFeedsModel currentModel = WatchesFeedsModel.INSTANCE;
        // A single feed (or none) gives nothing to swipe to, so scrolling is turned off.
        if (currentModel.getCount(listType) <= 1) {
            VerticalViewPager pager = viewPager;
            if (pager != null) {
                pager.setScrollable(false);
            }
        } else {
            VerticalViewPager pager = viewPager;
            if (pager != null) {
                pager.setScrollable(true);
            }
            // The swipe guide is only queued. It needs a ready pager, more than one feed, a player
            // with a gesture detector, and the guide not shown before, disabled or already on
            // screen.
            if (isPagerReady) {
                guideAllowed = true;
                if (currentModel.getCount(listType) > 1) {
                    PlayView checkView = playView;
                    if (checkView != null && checkView.gestureDetector != null && !WatchesGuideView.hasShown() && !guideDisabled && !guideShowing) {
                        guidePending = true;
                    }
                }
            }
        }
        // The list is emptied and restarted from the new room's feed.
        feedList.clear();
        guideCount = PreferenceManagerLite.getWatchGuideCount();
        timeSensitiveList = loadTimeSensitiveData();
        appendFeed(liveFeed);
        // Cached loading views belong to the previous room's pages.
        loadingViewPool.clear();
        loadingViewMap.clear();
        if (getLoadingView() != null) {
            getLoadingView().setBackgroundUrl(background);
            getLoadingView().setTipText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.live_loading_tip));
        }
        PlayView backgroundView = playView;
        if (backgroundView != null) {
            backgroundView.setBackgroundUrl(background);
        }
        PagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SimpleWatchWrapper enterWrapper = this.watchWrapper;
        if (enterWrapper != null) {
            WatchEventHelper helper = enterWrapper.watchEventHelper;
            if (helper != null) {
                helper.setEnterType("\u70b9\u51fb");
            }
        }
        enterAction = "click";
        if (isPrivacy) {
            // A private room is not paged; a refresh is scheduled instead.
            scheduleRefresh(0);
        } else if (viewPager != null) {
            // Pager items are one ahead of feed positions: position 2 selects item 3.
            currentItem = position + 1;
            if (list != null && list.size() != 0) {
                viewPager.setCurrentItem(currentItem, false);
                // Called directly so selection handling runs for this item. A pager already on
                // currentItem does not report the page again.
                pageChangeListener.onPageSelected(currentItem);
            } else {
                viewPager.setCurrentItem(currentItem, false);
                updateLayout(50, 0);
            }
        }
        Button button = this.actionButton;
        if (button != null) {
            // 0 is View.VISIBLE.
            button.setVisibility(0);
            ActivityRotateHelper buttonRotateHelper = this.rotateHelper;
            // The delayed message is only sent in portrait.
            if (buttonRotateHelper != null && !buttonRotateHelper.isLandscape()) {
                handler.sendEmptyMessageDelayed(21001, 1000L);
            }
        }
        loadBlurredBackground();
        // The channel info is refreshed with the feed list just built. It is applied even when the
        // extra is absent, so the player gets null in that case.
        DispatchChannelInfo channelInfo = (DispatchChannelInfo) intent.getParcelableExtra("key_is_dispatch_channel");
        dispatchChannelInfo = channelInfo;
        if (channelInfo != null) {
            channelInfo.updateLiveList(currentModel.getFeeds(listType));
        }
        applyDispatchChannel(dispatchChannelInfo, playView);
        LivingLog.d("WatchesActivity", "onNewIntent,intetntInfo:" + buildTagInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogManager.getInstance2().i("WatchesActivity", "onPause()");
        PlayView view = playView;
        if (view != null) {
            view.onPause();
        }
        ScreenShotListenManager.getInstance().pauseListen();
        ModeDispatch dispatch = this.modeDispatch;
        // Layout dispatch may not exist yet, so it is null-checked.
        if (dispatch != null && dispatch.getLayoutDispatch() != null) {
            this.modeDispatch.getLayoutDispatch().onPause();
        }
    }

    @Override
    public void onPlayerError(String sn, int what, long extra) {
        // The analytics report is wrapped so a failure there cannot skip the warning report below.
        try {
            LogManager.getInstance2().i("WatchesActivity", "playererror  sn:" + sn + " what:" + what + " extra:" + extra);
            HashMap hashMap = new HashMap();
            hashMap.put("uid", UserUtilsLite.getUserId());
            hashMap.put("liveId", this.liveId);
            // An empty sn is left out of the map rather than sent as "".
            if (!TextUtils.isEmpty(sn)) {
                hashMap.put("sn", sn);
            }
            hashMap.put("err", String.valueOf(what));
            // The extra code is sent with a fixed prefix: extra 3 becomes "onPlayerError 3".
            hashMap.put("errorCode", "onPlayerError " + extra);
            ReportManager.reportEvent("live_play_error", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WarningReportService.instance.reportWatchSnFailure(this.liveId, sn, what, extra);
    }

    @Override
    public void onPlayerFirstFrameTimeout(String sn) {
        WarningReportService.instance.reportWatchDelayTimeout(this.liveId, sn);
    }
}
