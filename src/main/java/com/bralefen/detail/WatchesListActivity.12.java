package com.bralefen.detail;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.core.view.ViewCompat;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.LivePlayerService;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.event.ShowInputEventBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.bossclub.wish.my.MyWish;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowPermissionListener;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.dylayout.render.DyMediaRenderView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.home.channels.hot.DistributeFeedParams;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.Size;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback,
        QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,
        LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener,
        FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper,
        LivingBackFragment.Listener, LiveDialogListener {

    private String anchorNickname;
    private String anchorAvatar;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private int currentIndex;
    public String tag;
    public int tagPosition;
    private String from;
    private String pageSource;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String sourceTag;
    private String anchorId;
    private String pushType;
    private String channelName;
    private String pushId;
    private boolean audioMode2;
    private RenderSurfaceView surfaceView;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    LiveFeed liveFeed;
    String liveId;
    private long lastSwitchTime;
    private String sn;
    private String reportExtra;
    private String background;
    private String backgroundImage;
    private String channel;
    private String backgroundVideo;
    private String usign;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean switchPending;
    private String roomTitle;
    private String categoryName;
    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;

    /**
     * Volatile because isActive is read from other threads.
     */
    public volatile boolean isActive = false;

    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int scrollState = 0;
    private AtomicBoolean exiting = new AtomicBoolean(false);

    /**
     * Bound to the main looper, so every message and post here runs on the UI thread whichever
     * thread sends it.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    private long createTime = 0L;
    private boolean isBackPending = false;
    private long enterTime = 0L;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();

    public ModeDispatch modeDispatch = new ModeDispatch();

    private boolean fullScreen = false;
    private H264Widget h264Widget = null;
    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    private boolean isAutoPlay = false;

    /**
     * Iteration works on a snapshot, so adding feeds while another thread reads the list never
     * throws ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<LiveFeed>();

    private boolean firstFrameFlag = false;
    private boolean hasPendingPopup = false;
    int minisizeState = 0;
    boolean autoFloatPending = false;

    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();

    private AtomicBoolean dialogShowing = new AtomicBoolean(false);
    private ProomFollowDialoag proomFollowDialog = null;
    private int switchCount = 0;
    private String transType = "";
    private int loadMode = 0;
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<LiveLoadingView>();

    AtomicBoolean isRefreshing = new AtomicBoolean(false);

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LivingLog.d("jdoe_service", "onServiceConnected");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            LivingLog.d("jdoe_service", "onServiceDisconnected");
        }
    };

    /**
     * onHide may be called off the main thread. Posting to the main-looper handler makes
     * stopGiftSequence run there, and one Runnable instance is reused for every post.
     */
    private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {

        private Runnable hideR = new Runnable() {

            @Override
            public void run() {
                runHideAction();
            }
        };

        private void runHideAction() {
            WatchesListActivity.this.stopGiftSequence();
        }

        @Override
        public void onHide() {
            WatchesListActivity.this.handler.post(hideR);
        }
    };

    /**
     * Every listed key for liveId is set back to version 0 before syncing starts. The first pull
     * then returns full data for the new room instead of a delta against the old one.
     */
    private void clearLiveSyncKeys() {
        // Reset the sync versions of the room's keys before syncing it
        MultiSyncPull.Companion.getInstance().putSyncKey("link_pk", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("link", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("link_mic", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("h5_wan", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("room_notice", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon_new", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("stream", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("room_h5", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("imageOccupy", liveId, 0L);

        MultiSyncPull.Companion.getInstance().putSyncKey("live_sticker", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("link_room_member_setting", liveId, 0L);

        MultiSyncPull.Companion.getInstance().putSyncKey("anchor_program_list", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("liveContributeRank", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("emperor_worship", liveId, 0L);


        // The H5 observer is added before startSync so the first response reaches it. When
        // playView is null, H5 sync data goes unobserved.
        if (playView != null) {
            MultiSyncPull.Companion.getInstance().addObserver(playView.h5SyncObserver);
        }

        MultiSyncPull.Companion.getInstance().startSync(liveId);
    }

    private void jumpToLogin() {
        ActivityJumpUtils.jumpLoginActivity(this);
    }

    private void dismissActiveDialog() {
        ActiveDialogPopManager.INSTANCE.setLiveDialogListener(this);
    }

    /**
     * Switches playback to the feed at index. Old-room state (H5 group, rotation, player, H264
     * widget) is torn down before the new loading view and feed are bound. This way nothing from
     * the previous room is attached to the new one.
     */
    private void startNextLive(int index) {
        switchPending = false;
        PlayView view = playView;
        if (view != null) {
            H5WatchGroup h5WatchGroup = view.h5WatchGroup;
            if (h5WatchGroup != null) {
                h5WatchGroup.reset();
            }
        }
        ActivityRotateHelper rotateHelper = this.rotateHelper;
        if (rotateHelper != null) {
            rotateHelper.reset();
        }
        Button button = this.actionButton;
        if (button != null) {
            button.setVisibility(0);
        }
        // The delayed 21001 message is scheduled only in portrait, 1000 ms after the switch.
        if (!this.rotateHelper.isLandscape()) {
            handler.sendEmptyMessageDelayed(21001, 1000L);
        }
        clearEmptyFeed();
        LogManager.getInstance().i("WatchesActivity", "startNextLive() " + index);
        releaseAndReset();
        H264Widget widget = h264Widget;
        if (widget != null) {
            // The widget is removed from the render engine and the field is cleared, so a later
            // switch does not remove it a second time.
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
            h264Widget = null;
        }
        // SparseArray.get returns null when no loading view is registered for this index, which is
        // why the result is null-checked below.
        this.watchWrapper.setLiveLoadingView(loadingViews2.get(index));
        if (getLoadingView() != null) {
            getLoadingView().setOnHideListener(hideListener);
        }
        PlayView view1 = playView;
        if (view1 != null) {
            view1.setLoadingView(getLoadingView());
        }
        if (this.liveFeed != null && !TextUtils.isEmpty(from) && from.equals(Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())) {
            getFragmentActivity();
            LiveFeed nearbyFeed = this.liveFeed;
            EventAgentWrapper.slideLivingroom(this, nearbyFeed.distance, nearbyFeed.relateid);
        }
        WatchesFeedsModel feedsModel = WatchesFeedsModel.INSTANCE;
        // The index must fall inside the feed list for retryCount. An empty list or an index at or
        // past its size shows the finish view for the current feed instead.
        if (feedsModel.getSize(retryCount) != 0 && index < feedsModel.getSize(retryCount)) {
            currentIndex = index;
            this.liveFeed = feedsModel.getFeed(retryCount, index);
            SimpleWatchWrapper wrapper = this.watchWrapper;
            if (wrapper != null) {
                WatchEventHelper eventHelper = wrapper.eventHelper;
                if (eventHelper != null) {
                    eventHelper.setPosition(currentIndex);
                    // Pages are 1-based: index 0 is reported as page 1.
                    this.watchWrapper.eventHelper.setPage(index + 1);
                    this.watchWrapper.eventHelper.onSlide();
                }
            }
            // Feeds already in feedList are not added again, only refreshed. loadMode 2 appends, 1
            // inserts at the front, and any other value adds nothing.
            if (!feedList.contains(this.liveFeed)) {
                int loadMode = this.loadMode;
                if (loadMode == 2) {
                    appendFeed(this.liveFeed);
                } else if (loadMode == 1) {
                    insertFeed(0, this.liveFeed);
                    if (isAutoPlay) {
                        updateFeedList(feedsModel.getFeeds(retryCount));
                    }
                }
            } else {
                updateTimeSensitiveData(this.liveFeed);
            }
            handleEnterRoom(this.liveFeed);
            // Statistics and onRoomSwitched failures are swallowed, so they can never stop the new
            // room from starting playback.
            try {
                if ("TOPIC".equals(from) && !TextUtils.isEmpty(tag) && tag.contains("super_tag_")) {
                    BaseFocusFeed focusFeed = this.liveFeed;
                    if (focusFeed != null && focusFeed.author != null) {
                        getFragmentActivity();
                        String superTag = tag;
                        LiveFeed topicFeed = this.liveFeed;
                        EventAgentWrapper.superTagLiveClick(this, superTag, topicFeed.relateid, topicFeed.author.getUid(), false);
                    }
                }
            } catch (Exception e) {}
            try {
                onRoomSwitched();
            } catch (Exception e) {}
            EventAgentWrapper.onEvent(this, "slide_change_room");
            LiveFeed feed = this.liveFeed;
            if (feed != null) {
                // liveId, background, the anchor, sn and relay data are all updated before
                // startWatchLive, which runs with the new room's values.
                String roomId = liveId = feed.relateid;
                background = feed.image;
                AuchorBean bean = this.anchorBean = feed.author;
                ActiveDialogPopManager.INSTANCE.onEnterRoom(roomId, bean.getUid(), isPRoomLive(), isGameLive());
                sn = this.liveFeed.getSn();
                Relay relay = this.liveFeed.relay;
                if (relay != null) {
                    channel = relay.channel;
                    this.usign = relay.getUsign();
                }
                AuchorBean anchor = this.anchorBean;
                // Scrolling is turned off for this anchor and room when the stored preference says
                // so. Nothing here turns it back on.
                if (anchor != null && PreferenceManager.isScrollDisabled(anchor.uid, liveId)) {
                    VerticalViewPager pager = viewPager;
                    if (pager != null) {
                        pager.setScrollEnabled(false);
                    }
                }
                PlayView view2 = playView;
                if (view2 != null) {
                    view2.setBackgroundImage(background);
                }
                startWatchLive(50, 0, false);
                isFirstLoad = true;
                LivingLog.d("WatchesActivity", "onPageSelected");
                LogManagerLite.getInstance().i("WatchesActivity", "onPageSelected " + this.anchorBean);
            }
            handler.removeMessages(3001);
            loadBlurredBackground();
            scheduleDistributeRefresh();
            return;
        }
        LiveFeed lastFeed = this.liveFeed;
        showFinishWatchView(lastFeed.relateid, lastFeed, this.anchorBean, true);
    }

    /**
     * Reverses the float-window hand-off: insets are re-requested, render mode goes back to 0, the
     * saved float state is restored, and playView is made visible again (0 is View.VISIBLE).
     */
    private void restorePlayView() {
        ViewCompat.requestApplyInsets(playView);
        DyMediaRenderView.Companion.setRenderMode(0);
        WatchesLiveFloatWindowHelper floatHelper = WatchesLiveFloatWindowHelper.INSTANCE;
        floatHelper.restoreState(floatHelper.getSavedState());
        playView.setVisibility(0);
        playView.requestLayout();
    }

    /**
     * Three paths. When force is set, or when neither sn nor usign is known yet and hasStream is
     * false, the new sn, channel and usign are stored and message 1031 is reposted. With known
     * stream info (or hasStream) and restart, the same happens after finishLiveSwitch(5).
     * Otherwise only a changed sn or usign is stored and the link is reloaded; channel keeps its
     * old value and no 1031 is sent.
     */
    private void updateStreamInfo(boolean force, String sn, String usign, String channel, boolean hasStream, boolean restart) {
        if (force) {
            this.sn = sn;
            this.channel = channel;
            this.usign = usign;
            // Removing before sending keeps at most one 1031 queued, so several updates in a row
            // trigger a single reload.
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0L);
        } else if (!TextUtils.isEmpty(this.sn) && !TextUtils.isEmpty(this.usign) || hasStream) {
            if (restart) {
                this.sn = sn;
                this.channel = channel;
                this.usign = usign;
                finishLiveSwitch(5);
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0L);
            } else if (!TextUtils.equals(this.sn, sn) || !TextUtils.equals(this.usign, usign)) {
                this.sn = sn;
                this.usign = usign;
                watchWrapper.getLinkWatchWrapper().reloadLink(getUid());
            }
        } else {
            this.sn = sn;
            this.channel = channel;
            this.usign = usign;
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0L);
        }
    }

    private void updateLinkEnabled() {
        watchWrapper.getLinkWatchWrapper().setLinkEnabled(!shouldShowCloudBlock());
    }

    /**
     * Only acts for the current room. The removal before the send makes repeated calls collapse
     * into one 1010 message, fired interval ms after the last call. The cloud-control listener is
     * registered in every case.
     */
    private void scheduleRefresh(int interval) {
        if (isRelatedToCurrentRoom()) {
            lastSwitchTime = System.currentTimeMillis();
            handler.removeMessages(1010);
            handler.sendEmptyMessageDelayed(1010, interval);
        }
        registerCloudControlListener();
    }

    private LiveLayoutManager getLayoutManager() {
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper == null) {
            return null;
        }
        return wrapper.getLayoutManager();
    }

    private void handleShowInput(ShowInputEventBean bean) {
        if (isFinishing()) {
            return;
        }
        try {
            // Only type 1 with a non-empty flyId is handled. A non-numeric flyId throws
            // NumberFormatException, which is caught and printed.
            if (bean.type == 1 && !TextUtils.isEmpty(bean.flyId)) {
                int flyId = Integer.parseInt(bean.flyId);
                inputView.updateBarrage(flyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the load-more request for loadMoreTag. Stored params for the tag are consumed and
     * removed, so each set is used once.
     */
    private WatchesListLoadMore buildLoadMore(String loadMoreTag, boolean isRefresh, int totalCount) {
        LivingLog.d("WatchesListLoadMoreManager", " getLoadMore tag : " + loadMoreTag + ",size=" + totalCount);
        WatchesListLoadMoreManager optimizeManager = WatchesListLoadMoreManager.INSTANCE;
        WatchesListLoadMoreParams loadMoreParams = optimizeManager.getParams(loadMoreTag);
        optimizeManager.removeParams(loadMoreTag);
        // On refresh, the stored params are replaced by distribute params built from the current
        // feeds. These are also saved under "isDistributeUser" for later lookups. The tag becomes
        // "push" only when anchorNickname is "startLive" and anchorAvatar is "immerse".
        if (isRefresh) {
            String d_tag = !TextUtils.isEmpty(anchorNickname) && anchorNickname.equals("startLive") && !TextUtils.isEmpty(anchorAvatar)
                    && anchorAvatar.equals("immerse") ? "push" : loadMoreTag;
            WatchesDistributeParams paramsDistribute = new WatchesDistributeParams(new DistributeFeedParams(d_tag, 0, 5,
                    WatchesFeedsModel.INSTANCE.getFeeds(retryCount), ""), true);
            optimizeManager.putParams("isDistributeUser", paramsDistribute);
            loadMoreParams = paramsDistribute;
        }
        SimpleWatchWrapper wrapper = this.watchWrapper;
        String secondTag = "";
        WatchEventHelper eventHelper;
        String firstTag;
        if (wrapper != null && (eventHelper = wrapper.eventHelper) != null) {
            firstTag = eventHelper.getFirstSource();
        } else {
            firstTag = "";
        }
        SimpleWatchWrapper wrapper1 = this.watchWrapper;
        if (wrapper1 != null) {
            WatchEventHelper eventHelper1 = wrapper1.eventHelper;
            if (eventHelper1 != null) {
                secondTag = eventHelper1.getSecondSource();
            }
        }

        // For this one fixed tag, the second source is the tag itself and totalCount is forced to
        // 0.
        if (TextUtils.equals(loadMoreTag, "tag_\u82b1\u6912\u53f0")) {
            secondTag = loadMoreTag;
            totalCount = 0;
        }

        return optimizeManager.createLoadMore(loadMoreParams, firstTag, secondTag, categoryName, totalCount);
    }

    /**
     * Runs only once permission is granted and the user recently went to settings. The timestamp
     * is cleared first, so the report fires once per trip to settings.
     */
    private void showNotificationGuide() {
        if (ImChatUitl.hasNotificationPermission(AppEnvLite.getContext())) {
            if (NotificationGuideManager.Companion.getInstance().isRecentlyGoToSetting()) {
                NotificationGuideManager.Companion.getInstance().clearGoToSettingTime();
                NotificationGuideManager.Companion.getInstance().reportNotification(this::showNotificationAward);
            }
        }
    }


    private void finishLiveSwitch(final int finishType) {
        // runOnUiThread runs at once on the main thread but only posts from other threads. From a
        // background caller, the pause can therefore happen after refreshLinkWatch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WatchesListActivity.this.pausePlayer2();
            }
        });
        refreshLinkWatch();
        if (watchTaskManager != null) {

            watchTaskManager.reset();
        }
    }

    private int getPageIndex() {
        return minisizeState;
    }

    private Object onBossWishFailed(Failure error) {
        LivingLog.d("WatchesActivity", "jump boss modify wish failed");
        return null;
    }

    private void unbindLivePlayerService() {
        // Unbinding happens only on API 26 and above while fullScreen is set. Clearing the flag
        // keeps a second call from unbinding a service that is no longer bound, which would throw
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fullScreen) {
            Intent intent = new Intent(AppEnvLite.getContext(), LivePlayerService.class);
            LivingLog.d("jdoe_service", "watchesActivity onResume");
            unbindService(this.serviceConnection);
            fullScreen = false;
        }
    }

    private int getCurrentGiftPlatform() {
        ModeDispatch dispatch = this.modeDispatch;
        if (dispatch != null && dispatch.getLayoutDispatch() != null) {
            BaseStateBean object = this.modeDispatch.getLayoutDispatch().getStateBean();
            if (object instanceof LiveStateBean) {
                return ((LiveStateBean) object).getGiftPlatform();
            }
        }
        // Falls back to platform 1 when there is no layout dispatch or its state is not a
        // LiveStateBean.
        return 1;
    }

    private void resetState() {
        isActive = false;
        sourceTag = "";
        updateOrientation(false, 0);
        if (watchWrapper.getLinkWatchWrapper() != null) {
            // The link wrapper is told the page is inactive, using the value just reset to false.
            watchWrapper.getLinkWatchWrapper().setActive(isActive);
        }
    }

    private void stopStickers() {
        // Sticker errors are only logged, so stopping stickers never interrupts the caller.
        try {
            PlayView playView2 = playView;
            if (playView2 != null) {
                PlayStickerManager stickerManager = playView2.stickerManager;
                if (stickerManager != null) {
                    stickerManager.stopProgram();
                }
            }
        } catch (Exception e) {
            LivingLog.e("rsmith", e.getMessage());
        }
    }

    private PRoomBean getRoomBean() {
        LiveStateBean liveStateBean = getLiveStateBean();
        if (liveStateBean == null) return null;
        return liveStateBean.getPRoomBean();
    }

    private Object onMyWishUpdated(MyWish wish) {
        // Ignored once the activity is destroyed. Otherwise the layout dispatch re-runs onResumed
        // so it picks up the updated wish.
        if (!isDestroy) {
            LayoutDispatchBase base = modeDispatch.getLayoutDispatch();
            if (base != null) {
                base.onResumed();
            }
        }
        return null;
    }

    private void resetPlayView() {
        firstFrameFlag = false;
        if (playView != null) {
            playView.setBlurVisible(false);
        }
    }

    @Override
    public void onQiandaoSuccess() {
        if (playView != null) {
            playView.showHostFocus();
        }
    }

    void onSyncLiveInfo(MultiSyncData data) {
        SyncValue syncValue = data.get("live_info");
        if (syncValue != null && syncValue.getData() != null) {
            JSONObject object = syncValue.getData();
            // Sync data keyed by another room id is dropped. This keeps a late response for the
            // previous room from overwriting state after a switch.
            if (TextUtils.equals(syncValue.getKeyName(), liveId)) {
                audioMode2 = object.optBoolean("audio_mode");
                JSONObject bgObj = object.optJSONObject("background");
                // With no "background" object, both image and video become empty strings. Missing
                // booleans read as false through optBoolean.
                String image = bgObj != null ? bgObj.optString("image") : "";
                String video = bgObj != null ? bgObj.optString("video") : "";
                hasPendingPopup = object.optBoolean("link_low_latency");
                LogManager.getInstance().i("dy_layout", "---multilink------syncLinkVoice  link_low_latency:" + hasPendingPopup);
                backgroundImage = image;
                backgroundVideo = video;
                maybeRunPendingTask();
            }
        }
    }

    @Override
    public boolean isLiveGameRoom() {
        return isPRoomLive();
    }

    public String getRoomId() {
        return liveId;
    }

    public void updateProomUsers(List<ProomUser> users) {
        WatchesLiveFloatWindowHelper.INSTANCE.setProomUsers(users);
    }

    public String getCurrentTag() {
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper != null) {
            WatchEventHelper eventHelper = wrapper.eventHelper;
            if (eventHelper != null) {
                return eventHelper.getRequestId();
            }
        }
        return "";
    }

    /**
     * Moves the room into the floating window. It returns early when minimising isn't allowed or
     * checkProomLinkAllowed(true) returns true.
     */
    public void showFloatLive(boolean autoPlay) {
        if (!canMinisize(autoPlay)) {
            return;
        }

        if (checkProomLinkAllowed(true)) return;

        BehaviorHelper.INSTANCE.onPageVisible("floating_live_room");
        if (playView != null) {
            WatchesGuideView guideView = playView.guideView;
            if (guideView != null) {
                guideView.hideGuide();
            }

            playView.clearOnFinish();

            playView.dismissLiveFollowDialog();
        }


        SurfaceView surface = this.surfaceView;
        if (surface != null) {
            try {
                WatchesLiveFloatWindowHelper floatHelper = WatchesLiveFloatWindowHelper.INSTANCE;
                // getWidth and getHeight are 0 until the surface has been laid out.
                floatHelper.setScreenSize(new Size(surface.getWidth(), this.surfaceView.getHeight()));
                floatHelper.setDisplayRect(watchWrapper.getLayoutManager().getCurrentLayout().getRenderRect());
                floatHelper.setBackgroundManager(watchWrapper.getBackgroundManager());
                WatchIntent intent = new WatchIntent();
                intent.setFeed(liveFeed);
                intent.setPosition(currentIndex);
                intent.setBackground(background);
                intent.setOrigin(tag);
                intent.setFlag(tagPosition);
                intent.setPageUrl(transType);
                intent.setChannelInfo(dispatchChannelInfo);
                // Audio-only floating is used when the room is in audio mode, floating video is
                // disabled, a proom is active, or the global audio-only flag is set.
                boolean suc = floatHelper.showFloatLive(this, intent.build(this),
                        audioMode2 || !PreferenceManager.isFloatVideoEnabled() || ProomStateGetter.isInProom() || AppEnvLite.floatAudioOnly,
                        new WatchesLiveFloatWindowPermissionListener() {
                            @Override
                            public void onWaitingForPermission() {
                                LivingLog.d("WatchesActivity", "showFloatLive waitingForPermission");
                                // The flag records that showing must resume once the permission
                                // flow returns. Cancelling the permission flow finishes the
                                // activity instead.
                                WatchesListActivity.this.autoFloatPending = true;
                            }

                            @Override
                            public void onCancel() {
                                LivingLog.d("WatchesActivity", "showFloatLive onCancel");
                                WatchesListActivity.this.finish();
                            }
                        });
                if (suc) {
                    this.surfaceView.removeOnLayoutChangeListener(layoutChangeListener);
                    floatHelper.setRoomId(liveId);
                    setMinisizeState(1);

                    // Visibility 4 is View.INVISIBLE, which hides the view but keeps its layout
                    // space. Minimising is posted so it runs after the current layout pass.
                    playView.setVisibility(4);
                    RelativeLayout layout = playView;
                    if (layout != null) {
                        layout.post(() -> minimizeToFloatWindow());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLiveVisibilityChanged(boolean visible) {
        if (playView != null) {
            if (visible) {
                resetStickers();

                try {
                    PlayView view = playView;
                    if (view != null) {
                        PlayStickerManager stickerManager = view.stickerManager;
                        if (stickerManager != null) {
                            stickerManager.pauseProgram();
                        }
                    }
                } catch (Exception e) {
                    LivingLog.e("rsmith", e.getMessage());
                }

            }
            if (visible) {
                EditInputView editInputView = playView.editInputView;
                if (editInputView != null && editInputView.isDialogShowing()) {
                    playView.editInputView.dismissInput();
                }
            }
        }
    }

    public String getRoomTypeName() {
        LiveFeed feed = this.liveFeed;
        // Empty when there is no feed. Otherwise one of two fixed labels, chosen by whether
        // publicroom is empty.
        return feed != null ? TextUtils.isEmpty(feed.publicroom) ? "\u79c0\u573a" : "\u4ea4\u53cb\u623f" : "";
    }
}
