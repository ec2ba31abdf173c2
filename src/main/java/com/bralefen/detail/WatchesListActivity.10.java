package com.bralefen.detail;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.engine.logfile.LogManager;
import com.bralefen.ab.FinderABManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.cloudcontrolblock.activity.CloudControlBlockActivity;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.exitrecommend.ExitRecommendFragment;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.IWatchesListActivityListener;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.WatchesListActivityHook;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.view.MuteBtnView;
import com.bralefen.dialog.GuideFocusDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.guard.view.GuardTipsView;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.ActiveDialogNet;
import com.bralefen.main.activedialog.manager.ActivePopType;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.mytaskredpoint.MoreRedPointListener;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.List;

public class WatchesListActivity extends BaseFragmentActivity
        implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback,
        OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener,
        LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
        GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener,
        FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper,
        IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    public static boolean isMuteButtonShowing;
    MuteBtnView muteBtnView;
    private PlayView playView;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    public String tag;
    private String from;
    private ActivityRotateHelper rotateHelper;
    private String channel;
    private String sourceTag;
    private String channelTag;
    private String appChannel;
    private RenderSurfaceView surfaceView;
    private RelativeLayout rootLayout;
    private EditInputView editInputView;
    private VipBean vipInfo;
    LiveFeed liveFeed;
    String liveId;
    private String liveRank;
    private String slideGuide;
    private String fromPoint;
    public String channelId;
    private List<TimeSensitiveData> recentLiveRecords;
    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this,
            WatchesLiveFloatWindowHelper.INSTANCE.getCachedPlayer());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int delayOffset = 0;
    private boolean autoJumping = false;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private boolean isRestarted = false;
    private boolean isActivityHidden = false;
    private boolean hasSlid = false;
    private boolean hasShownGuideFocus = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean waitPageSelected = true;
    private boolean goHomeOnFinish = false;
    private MyTaskRedPointManager redPointManager = null;

    private volatile boolean guideEnabled = false;
    private volatile boolean shouldShowGuide = false;
    private volatile boolean shouldShowGuessGuide = false;
    private volatile boolean shouldShowClearGuide = false;
    private volatile boolean shouldShowGiftTips = false;
    private long guideCount = 0L;

    private boolean isDisturbing = false;
    private boolean firstFrameFlag = false;
    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(() -> isPlayReady());//弹窗管理器
    private PopupWindow popupWindow = null;
    private GuardTipsView guardTipsView = null;
    private long enterTimeMs = 0L;
    volatile boolean cloudBlocked = false;
    private int finishType = 0;
    private PersonalPartyCreateInfo personalPartyCreateInfo = null;
    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
    private int currentLoadedIndex = -1;
    private SparseArray<LiveLoadingView> loadingViews = new SparseArray<>();
    private boolean exitPending = false;
    private volatile boolean initDone = false;
    private volatile boolean isBackground = false;
    private boolean hasClearRunner = false;
    private MoreRedPointListener moreRedPointListener = (count, type) -> onMoreRedPointChanged(count, type);

    private boolean isPlainLive() {

        // False when liveFeed is null, a PRoom live, the viewer's own live or a game.
        return liveFeed != null && !liveFeed.isPRoom && !isCurrentUserAuthor() && !liveFeed.isGame();
    }

    private void updateRedPoint(int totalRead) {
        // A negative count means read the total from PushDataManager; zero and above are shown as
        // passed.
        if (totalRead < 0) {
            totalRead = PushDataManager.getInstance().getTotalUnread();
        }
        if (playView != null && playView.bottomView != null && playView.bottomView.getHintText() != null) {
            MyTaskRedPointManager.showCount(totalRead, playView.bottomView.getHintText());
        }
    }

    private boolean hasPendingCount() {
        // The index starts at -1, so neither -1 nor 0 counts as pending.
        return currentLoadedIndex > 0;
    }

    private void notifyProomInfoChanged(PRoomBean roomBean) {
        if (roomBean == null) {
            return;
        }
        LiveStateBean liveStateBean = getLiveStateBean();
        if (liveStateBean == null) {
            return;
        }
        liveStateBean.onProomInfoChanged(roomBean);
    }

    private void inflateMuteButton() {
        // The button exists only when audio starts muted by default.
        if (!LiveWidgetFactory.instance.isDefaultAudioMuted()) {
            return;
        }
        ViewStub muteView = (ViewStub) findViewById(com.kailintv.xiaotuailiao.R.id.evw);
        // After inflate() the stub leaves the view tree, so a later call finds null and does not
        // inflate twice.
        if (muteView != null) {
            FinderEventsManager.reportMuteButtonShown();
            muteView.inflate();
            muteBtnView = (MuteBtnView) findViewById(com.kailintv.xiaotuailiao.R.id.cea);
            // Static, so the flag is shared by every instance of this activity; a tap clears it.
            isMuteButtonShowing = true;
            muteBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreVideoState();
                    FinderEventsManager.reportButtonTapped("按钮");
                    isMuteButtonShowing = false;
                }
            });
        }
    }

    /**
     * Refreshes the expiry of the given live's record, marks expired records and drops them,
     * and adds a new record when the live is not in the list yet.
     */
    private void updateWatchedRecords(LiveFeed feed) {
        // The list is rebuilt in place, so every holder of this list object sees the filtered
        // contents.
        if (recentLiveRecords != null) {
            long nowSeconds = System.currentTimeMillis() / 1000L;
            List<TimeSensitiveData> keptRecords = new ArrayList<>();
            try {
                if (recentLiveRecords.size() > 0) {
                    boolean found = false;
                    for (int index = 0; index < recentLiveRecords.size(); index++) {
                        // Records whose data is null or not a String match no branch, so they are
                        // neither kept nor marked and vanish when the list is rebuilt.
                        if (recentLiveRecords.get(index).getData() != null
                                && recentLiveRecords.get(index).getData() instanceof String) {
                            if (((String) recentLiveRecords.get(index).getData()).equals(feed.relateid)) {
                                // A match gets a fresh expiry in epoch seconds, delayOffset after
                                // now; with now at 1000 and delayOffset 600 it becomes 1600.
                                recentLiveRecords.get(index).setExpireTime(System.currentTimeMillis() / 1000L + delayOffset);
                                keptRecords.add(recentLiveRecords.get(index));
                                found = true;
                            } else if (recentLiveRecords.get(index).getExpireTime() <= nowSeconds) {
                                recentLiveRecords.get(index).setState(1);
                            } else {
                                keptRecords.add(recentLiveRecords.get(index));
                            }
                        }
                    }
                    recentLiveRecords.clear();
                    recentLiveRecords.addAll(keptRecords);
                    // A null relateid never equals a String, so it always ends up here and appends
                    // a new record.
                    if (!found) {
                        recentLiveRecords.add(TimeSensitiveData.Companion.create(
                                System.currentTimeMillis() / 1000L + delayOffset, feed.relateid));
                    }
                } else {
                    recentLiveRecords.add(TimeSensitiveData.Companion.create(
                            System.currentTimeMillis() / 1000L + delayOffset, feed.relateid));
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed; one thrown before clear() leaves the list
                // as it was.
                LogManager.getInstance().writeException("flow_distribute", e);
            }
        }
    }

    private void openCloudControlBlock(CloudControlBlockInfo info) {
        // Either goHomeOnFinish or a finishType of 1 sets needFinish, and each flag is consumed
        // here so it applies to one block only.
        boolean needFinish;
        if (goHomeOnFinish) {
            goHomeOnFinish = false;
            needFinish = true;
        } else {
            needFinish = false;
        }

        if (finishType == 1) {
            finishType = 0;
            needFinish = true;
        }
        // Set before the block screen starts, so shouldShowCloudBlock returns false from here on
        // unless the flag is cleared.
        cloudBlocked = true;
        CloudControlBlockActivity.start(AppEnvLite.getContext(), info, needFinish);
        WatchesLiveFloatWindowHelper manager = WatchesLiveFloatWindowHelper.INSTANCE;
        // When the live sits in the float window, that window is closed instead of this activity.
        if (manager.isShowing()) {
            manager.finishFloatWindow();
        } else {
            finish();
        }
    }

    private boolean isExitPending() {
        return exitPending;
    }

    private void showGuideFocusDialog() {
        // Set before any check, so it stays set even when no dialog ends up shown.
        hasShownGuideFocus = true;
        PRoomBean bean = getRoomBean();
        String empty = "";
        String prid;
        String prname;
        if (bean != null) {
            prid = bean.prid;
            // Null prid and prname become empty strings so the dialog info never holds null.
            if (prid == null) {
                prid = "";
            }
            prname = bean.prname;
            if (prname == null) {
                prname = "";
            }
        } else {
            prname = "";
            prid = "";
        }
        AuchorBean anchor = this.anchorBean;
        if (anchor == null) {
            finish();
            return;
        }
        String avatar = !TextUtils.isEmpty(anchor.avatar) ? this.anchorBean.avatar : empty;
        GuideFocusDialog.Companion.GuideFocusProomInfo info = new GuideFocusDialog.Companion.GuideFocusProomInfo(avatar,
                prname, prid);
        GuideFocusDialog.Companion.GuideFocusArgs args = new GuideFocusDialog.Companion.GuideFocusArgs(isPRoomLive(),
                this.anchorBean, info);
        // Either choice in the dialog finishes the activity.
        GuideFocusDialog.Listener listener = new GuideFocusDialog.Listener() {
            @Override
            public void onConfirm() {
                WatchesListActivity.this.finish();
            }

            @Override
            public void onCancel() {
                WatchesListActivity.this.finish();
            }
        };
        // Without a play view no dialog appears and the activity stays open.
        if (playView != null) {
            if (isPRoomLive()) {
                playView.showProomFocusGuide(args, listener);
            } else {
                playView.showFocusGuide(args, listener);
            }
        }
    }

    /**
     * Handles the back action: lets the players and guides intercept it, then either shows an
     * exit guide or finishes the activity.
     */
    private void handleBackPress() {
        // Group party rooms finish at once, without reporting the back event or asking any
        // interceptor.
        if (isGroupPartyRoom()) {
            getFragmentActivity();
            finish();
            return;
        }
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper != null) {
            WatchEventHelper eventHelper = wrapper.eventHelper;
            if (eventHelper != null) {
                // The back event is reported before the controller's veto, so it is logged even
                // when the exit is refused.
                eventHelper.onBackEvent("点击");
            }
        }
        SimpleWatchWrapper wrapper1 = this.watchWrapper;
        // From here each step may consume the back press, and the order is the priority:
        // controller veto, link interception, play view, float window, then the exit guides.
        if (wrapper1 != null && !wrapper1.getWatchController().canExit(null)) {
            return;
        }
        if (proomLinkCompat.interceptBack(false, null)) {
            return;
        }
        PlayView view = playView;
        if (view != null && view.onBackPressed(getLiveId())) {
            return;
        }
        if (canMinisize(true)) {
            showFloatLive(true);
            return;
        }
        if (!WatchesGuideView.canShowExitGuide()) {
            getFragmentActivity();
            finish();
            return;
        }
        // The focus guide wins over the exit recommendation when both apply; both need the exit
        // guide preference enabled.
        if (PreferenceManagerLite.isExitGuideEnabled() && shouldShowExitRecommend()) {
            showGuideFocusDialog();
            return;
        }
        if (PreferenceManagerLite.isExitGuideEnabled() && shouldShowRecommendExit()) {
            showExitRecommend();
            return;
        }
        boolean followed = false;
        // For a PRoom live watched while ProomStateGetter.isInProom() is false, following means
        // the feed is collected; otherwise it means the anchor is followed.
        if (isPRoomLive() && !ProomStateGetter.isInProom()) {
            BaseFocusFeed feed = this.liveFeed;
            if (feed != null && feed.collected) {
                followed = true;
            }
        } else {
            AuchorBean anchor = this.anchorBean;
            if (anchor != null && anchor.followed) {
                followed = true;
            }
        }
        PRoomBean bean = getRoomBean();
        String prname;
        // A missing room or room name falls back to the anchor's verified name, and a missing
        // pr_cover falls back to the anchor's medium avatar.
        if (bean == null || (prname = bean.prname) == null) {
            prname = this.anchorBean.getVerifiedName();
        }
        BaseFocusFeed focusFeed = this.liveFeed;
        String cover = focusFeed != null && !TextUtils.isEmpty(focusFeed.pr_cover) ? this.liveFeed.pr_cover
                : this.anchorBean.getAvatarM();
        // The hook returns true only when it showed the guide; confirm and cancel both finish, so
        // the guide delays the exit without blocking it. elapsedRealtime keeps the stay time free
        // of wall-clock changes.
        if (!followed && !isLiveViewShown() && !isActivityHidden && WatchesListActivityHook.showExitGuide(this,
                SystemClock.elapsedRealtime() - enterTimeMs, this.anchorBean, getProomId(), prname, cover,
                new IWatchesListActivityListener() {
                    @Override
                    public void onConfirm() {
                        WatchesListActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                        WatchesListActivity.this.finish();
                    }
                })) {
            return;
        }
        finish();
    }

    /**
     * Only the page at index 1 can trigger the block, and not when the stream is already blocked
     * or this activity already opened the block screen.
     */
    private boolean shouldShowCloudBlock() {
        return getPageIndex() == 1 && !CloudControlBlockManager.Companion.getInstance().isStreamBlocked() && !cloudBlocked;
    }

    private void onSwitchAccountSuccess() {
        if (playView == null) return;
        // Sync time is reset before sync stops; the current live is then stopped and its data
        // reloaded for the new account.
        MultiSyncPull.Companion.getInstance().resetSyncTime();
        MultiSyncPull.Companion.getInstance().stopSync();
        playView.onLiveStop(liveId);
        onInitData2(false);
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().onAccountSwitched();
        }
        if (redPointManager != null) {
            redPointManager.requestAll(0);
        }

        // Message 66668 is sent 3 s later only for PRoom lives that are not group parties, with
        // the feature enabled and ProomStateGetter.isInProom() false.
        if (isPRoomLive() && !isGroupPartyRoom() && !PreferenceManagerLite.isFeatureDisabled()
                && !ProomStateGetter.isInProom()) {
            LivingLog.info("WatchesActivity", "--send MSG_WHAT_FISH_POND_POPUP from onSwitchAccountSuccess--");
            handler.sendEmptyMessageDelayed(66668, 3000L);
        }

        if (modeDispatch != null && isPRoomLive()) {
            modeDispatch.refresh();
        }
        ActiveDialogNet.requestPop(ActivePopType.LIVE_POP);
        FinderABManager.INSTANCE.requestABForKey("day_first_send_msg_in_room");// 每日首发弹幕
    }

    private void showExitRecommend() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The tag lookup keeps a second fragment from stacking on a shown one;
        // isExitRecommendShowing checks the same tag.
        if (supportFragmentManager.findFragmentByTag("ExitRecommendFragment") == null) {
            EventAgentWrapper.onEvent(this, "live_tuijian_show");
            LiveStateBean bean = getLiveStateBean();
            String proomId = bean != null ? bean.getProomId() : "";
            ExitRecommendFragment fragment = ExitRecommendFragment.newInstance(((BaseFeed) liveFeed).relateid, proomId,
                    anchorBean.uid);
            fragment.setListener(new ExitRecommendFragment.Listener() {
                @Override
                public void onExit() {
                    WatchesListActivity.this.finish();
                }
            });
            try {
                // Showing after the state is saved would throw from the fragment transaction, so
                // the show is skipped then; other exceptions are logged.
                if (!supportFragmentManager.isStateSaved()) {
                    fragment.show(supportFragmentManager, "ExitRecommendFragment");
                }
            } catch (Exception e) {
                LogManager.getInstance().writeException("WatchesActivity", e);
            }
        }
        // Counted as shown even when the fragment already existed or the show was skipped.
        exitRecommendManager.recordShown();
    }

    private String getFromTagInfo() {
        String info = "";
        try {
            // Gives e.g. "from=push,tag=abc," with a trailing comma; a null field prints as
            // "null".
            info = new StringBuffer().append("from=").append(from).append(",").append("tag=").append(tag).append(",")
                    .toString();
        } catch (Exception e) {}
        return info;
    }

    private void resizeVideoToFullScreen() {
        if (surfaceView == null) {
            return;
        }
        // The layout helper takes precedence; the manual viewport is only a fallback.
        if (getLayoutManager() != null && getLayoutManager().getLayoutHelper() != null) {
            getLayoutManager().getLayoutHelper().refreshLayout();
        } else {
            LiveWidget widget = watchWrapper.getWatchController().getLiveWidget();
            if (widget != null) {
                // The fallback viewport covers the whole decor view, e.g. 1080 × 2340 gives
                // Rect(0, 0, 1080, 2340); before layout the decor size can be 0.
                VideoRenderEngine.INSTANCE.setWidgetViewport(widget,
                        new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()),
                        getScreenSurface());
            }
        }
        loadBlurredBackground();
    }

    private void showFinishWatchView(String type, BaseFocusFeed feed, AuchorBean author, boolean needShowHotFeeds) {
        LogManager.getInstance().i("WatchesActivity", "showFinishWatchView");
        if (playView != null) {
            // finishFragment2 runs only when showFinishView reports the view was shown.
            if (playView.showFinishView(type, feed, author, needShowHotFeeds)) {
                finishFragment2();
            }
        }
    }

    private boolean isFeedCached(String relateId) {
        // A null relateId is never cached; the lookup is also keyed by retryCount.
        if (relateId == null) {
            return false;
        }
        return WatchesFeedsModel.INSTANCE.checkIsHaveFeed(retryCount, relateId);
    }

    private boolean isExitRecommendShowing() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ExitRecommendFragment");
        return fragment != null;
    }

    private void updateRotateState() {
        if (rotateHelper == null) return;
        // Rotation is allowed only while isPaused is true and the gift view is not shown.
        if (isPaused) {
            if (playView != null && playView.giftView != null && playView.giftView.isShown()) {
                rotateHelper.disableRotate();
            } else {
                rotateHelper.enableRotate();
            }
        } else {
            rotateHelper.disableRotate();
        }
    }

    private void checkGuideState() {
        // Guides wait for the async PlayView init and the guide switch, and never appear while the
        // mic is on.
        if (!initDone) return;
        if (!guideEnabled) return;
        if (ProomStateGetter.isMicOn()) return;
        // The slide guide needs at least two feeds so another live exists to slide to; for a PRoom
        // live it is not shown and the flag stays set for a later call.
        if (shouldShowGuide && WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) > 1) {
            if (playView != null && playView.guideView != null && !WatchesGuideView.isCancelGuideShown() &&
                    !autoJumping && !isActivityHidden) {
                if (!isPRoomLive()) {
                    hasSlid = true;
                    playView.guideView.showCancelGuide();
                    shouldShowGuide = false;
                }
            }
        }
        if (shouldShowClearGuide && !WatchesGuideView.isClearGuideShown() && !isPaused2) {
            // Removing first keeps at most one pending 66666, so repeated calls push the clear
            // guide to 5 s after the latest call.
            handler.removeMessages(66666);
            handler.sendEmptyMessageDelayed(66666, 5000L);
        }
        if (shouldShowGuessGuide && liveFeed != null) {
            boolean isModeActive = modeDispatch != null && modeDispatch.isModeActive();
            // The guess guide is held back while a mode is active or in PK mode; showing it resets
            // the live-change count to 0.
            boolean canShow = isModeActive;
            if (ProomStateGetter.getInstance().isPkMode()) {
                canShow = true;
            }
            if (playView != null && playView.guideView != null && !canShow) {
                playView.guideView.showGuessGuide();
                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().onGuessGuideShown();
                }
                guideCount = 0;
                WatchesGuideView.setChangeLiveNum(guideCount);
                shouldShowGuessGuide = false;
            }
        }
        if (shouldShowGiftTips) {
            // Counted on every call while the flag is set, whether or not tips get scheduled.
            WatchesGuideView.incrementGiftWatchesNum();
            if (!WatchesGuideView.isLookTimeOver()) {
                // getGiftTipsTime is in seconds; 8 gives an 8000 ms delay, and removing first
                // keeps one pending 66667.
                long delay = WatchesGuideView.getGiftTipsTime() * 1000L;
                handler.removeMessages(66667);
                handler.sendEmptyMessageDelayed(66667, delay);
            }
        }
        showGuideIfNeeded();
    }

    /**
     * 重置送礼的顺序
     */
    private void resetGiftSequence() {
        if (playView != null && playView.externalGiftManager != null) {
            playView.externalGiftManager.reset();
        }
    }

    private boolean isVirtualInvade(String fromPoint) {
        return TextUtils.equals(fromPoint, "virtual_invade");
    }

    private void reportAudienceExit() {
        ModelRequestListener<Object> requestListener = new ModelRequestListener<Object>() {
            @Override
            public void onAsyncResponse(Object object) {
            }

            @Override
            public void onResponse(Object object) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String reason, Object object) {
            }
        };

        HttpRequest request = new ModelRequest<>(
                1,
                HttpConstant.FEED.EVENT_REPORT,
                requestListener
        );
        request.addPostParameter("event", "audience_exit_live");
        try {
            // Time is sent in Unix seconds; responses and failures are ignored.
            request.addPostParameter("time", String.valueOf(System.currentTimeMillis() / 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.addRequest(request);
    }

    /**
     * 初始化流程
     */
    private void init() {
        // PK mode follows isPartyRoom and linking follows isPRLayout, both set before entering the
        // room; a null liveFeed sets both false.
        boolean inPkMode = liveFeed != null && liveFeed.isPartyRoom();
        ProomStateGetter.getInstance().setPkMode(inPkMode);
        boolean mBroadcasting = liveFeed != null && liveFeed.isPRLayout();
        ProomStateGetter.getInstance().setLinking(mBroadcasting);
        handleEnterRoom(liveFeed);
        resetPlayView();
        LogManager.getInstance().i("WatchesActivity", "init waitSei = " + firstFrameFlag);
        // An existing play view is reused and only its data reloaded.
        if (playView != null) {
            onInitData2(true);
            return;
        }
        // isDisturbing stops a second async inflation while one is pending; this method never
        // clears it.
        if (isDisturbing) return;
        isDisturbing = true;
        getFragmentActivity();
        final PlayView view = new PlayView(this);
        view.isProom = liveFeed.isMeta();
        view.setLiveLayoutManager(getLayoutManager());
        view.setPopupManager(popupManager);
        view.updateNotice(channelId);
        view.asyncInit(new PlayView.InitListener() {
            @Override
            public void onInitFinished() {
                // If the activity finished during inflation, the new view is torn down and never
                // attached.
                if (isFinishing() || isFinishingSafely()) {
                    LivingLog.log("asyncLayoutInflater", "ActivityFinish2");
                    view.pauseAllModules();
                    view.onDestroyView();
                    view.removeAllViews();
                    return;
                }
                LogManager.getInstance().i("WatchesActivity", "asyncInit onInitFinish");
                // playView must be set, and handed to the watch wrapper, before initPlayView and
                // onInitData2 use it.
                playView = view;
                if (watchWrapper != null) {
                    watchWrapper.playView = playView;
                }
                initPlayView();
                onInitData2(true);

                LivingLog.log("asyncLayoutInflater", "onInitFinish");

                updateBottomViewVisibility();
                // -1 makes updateRedPoint read the unread total from PushDataManager.
                updateRedPoint(-1);
                redPointManager = new MyTaskRedPointManager(view.bottomView.getInfoView(),
                        view.bottomView.getTitleText(), moreRedPointListener);
                // initDone unlocks checkGuideState; when isBackground is set, the check runs right
                // away.
                initDone = true;
                if (isBackground) checkGuideState();
                if (ProomStateGetter.isMicOn() && !ProomStateGetter.isSingleMode() && null != playView) {
                    playView.setBottomViewDimmed(true);
                }
                handleMuteAutoPrompt(liveFeed);
            }
        });
        // Runs as soon as inflation starts, before onInitFinished.
        UserUtilsLite.setLastEnterTag("");
    }
}
