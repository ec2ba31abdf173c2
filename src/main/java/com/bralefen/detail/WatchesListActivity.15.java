package com.bralefen.detail;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.core.view.ViewCompat;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.ShowInputEventBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchActivityCommentPopupTips;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.guard.view.GuardTipsView;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.personparty.dialog.PersonalRoomChangeDialog;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 竖屏视频列表 滑动播放、退出 观看页
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    /**
     * Also passed as the key to WatchesFeedsModel, so it selects which feed list preloadRelayFeeds
     * reads.
     */
    public String liveSource;
    Logger logger = new Logger(getClass().getSimpleName());
    LiveFeed liveFeed;
    String liveId;
    private int retryCount = 0;
    private boolean isLiveRoomOpened;
    private ActivityRotateHelper rotateHelper;
    private String channel;
    private String sn;
    private String usign;
    private String channelTag;
    private String sourceTag;
    private String action;
    private String itemName;
    private String inputEditView;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private int currentIndex;
    private VipBean vipInfo;
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private DebugLookView debugLookView = null;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private boolean isActivityHidden = false;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean isActivityVisible2 = false;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private LiveFeed pRoomFeed = new LiveFeed();
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean firstFrameFlag = false;
    private boolean hasPendingPopup = false;
    private boolean guessLikeEnabled = false;
    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(() -> canShowRoomPopup());
    FaceuController faceuController = new FaceuController();
    private PopupWindow popupWindow = null;
    private GuardTipsView guardTipsView = null;
    private String chatBubble = "";
    private String lastCategory = "";
    private AtomicBoolean isFishPondHandled = new AtomicBoolean(false);
    /**
     * Set while preloadRelayFeeds runs so that a nested call returns at once instead of scheduling
     * the same feeds again.
     */
    private AtomicBoolean feedsLoading = new AtomicBoolean(false);
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();
    public SecretLiveView secretLiveView;

    @Override
    public void handleMessage(Message msg) {
        getFragmentActivity();
        getFragmentActivity();
        // Messages can still arrive after finish(); none of them should touch views from this
        // point on.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 33:
                if (liveFeed != null) {
                    liveFeed.setPause(true);
                }
                // The spinner and the paging lock are skipped while the activity is hidden;
                // message 34 undoes both either way.
                if (getLoadingView() != null && !isActivityHidden) {
                    getLoadingView().showLoading();
                    // 关闭切花的开关
                    if (viewPager != null) {
                        viewPager.setCanScroll(false);
                    }
                }
                break;
            case 34:
                if (liveFeed != null) {
                    liveFeed.setPause(false);
                }
                if (getLoadingView() != null) {
                    getLoadingView().dismissLoading();
                }
                if (actionButton != null) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
                if (viewPager != null) {
                    viewPager.setCanScroll(true);
                }
                break;
            case 101:
                String chat = (String) msg.obj;
                sendChatMessage(liveId, anchorBean.getUid(), chat, msg.arg1, "", msg.arg2);
                break;
            case 111:
                // A null or empty tip is passed on as an empty string, so showNotice never
                // receives null.
                String str = "";
                int tipType = msg.arg1;
                String tip = (String) msg.obj;
                if (!TextUtils.isEmpty(tip)) {
                    str = tip;
                }
                if (modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().showNotice(tipType, str);
                }
                break;
            case 3001:
                String key = (String) msg.obj;
                if (key == null) {
                    break;
                }
                if (!isDestroy) {
                    // The event fires only while the activity is alive and the key matches the
                    // feed on screen, so a key left over from a previous feed is dropped.
                    if (liveFeed != null && key.equals(liveFeed.relateid)) {
                        EventAgentWrapper.onEvent(this, "vertical_horizontal");
                    }
                }
                break;
            case 104:
                if (playView != null) {
                    playView.onButtonTimeout(isLandscapeVideo());
                }
                if (isLandscape()) {
                    getFragmentActivity(); DisplayUtils.setImmersive(this, true);
                }
                if (modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().onButtonTimeout();
                }
                break;
            case 105:
                if (playView != null) {
                    playView.onNoteTimeout(isPaused);
                }
                if (modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().onNoteTimeout();
                }
                break;
            case 1009:
                if (playView != null) {
                    playView.retryPlay(this.liveId, this.vipInfo);
                }
                break;
            case 1010:
                LivingLog.d("WatchesActivity", "CREATE_INIT..." + liveId + " THIS = " + this);
                resetAndInit();
                break;
            case 1011:
                // Rescheduling happens only inside this branch, so the repeat stops once the feed
                // is gone or has become a personal room.
                if (liveFeed != null && !liveFeed.isPRoom) {
                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                        modeDispatch.getLayoutDispatch().addNoticeTip(ChatLocalTips.createNoticeTip(StringUtils.getString(R.string.bax)));
                    }
                    // repeats the notice every five minutes
                    handler.sendEmptyMessageDelayed(1011, 300000L);
                }
                break;
            case 66666:
                if (WatchesGuideView.isGuideShown()) {
                    break;
                }
                // A pending guide is dropped, not deferred, if the page is paused when this
                // message arrives.
                if (isPaused2) {
                    break;
                }
                if (liveFeed != null && !liveFeed.isPRoom && !liveFeed.isMeta()) {
                    playView.guideView.showGuide();
                }
                break;
            case 66667:
                // The guide is marked as shown before showGuideIfNeeded runs, so that method sees
                // the updated state.
                WatchesGuideView.markGuideShown();
                showGuideIfNeeded();
                break;
            case 1031:
                LivingLog.d("WatchesActivity", "VIDEO_LOAD..." + liveId + " THIS = " + this);
                // Status is reported only when the sn, the usign and the channel are all known.
                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(usign) && !TextUtils.isEmpty(channel)) {
                    reportWatchStatus(true);
                }
                break;
            case 1032:
                requestWatchesPage();
                break;
            case 11002:
                finishLiveSwitch(2);
                break;
            case 11003:
                videoWidth = msg.arg1;
                videoHeight = msg.arg2;
                // The size is stored first so that later layout passes can reuse the last reported
                // dimensions.
                setViewVideoSize(videoWidth, videoHeight, isLiveRoomOpened);
                if (DebugInfoManager.isEnabled() && debugLookView != null) {
                    debugLookView.setVideoSize(videoWidth, videoHeight);
                }
                break;
            case 11001:
                // Only arg1 2001 is acted on. This branch also unlocks the paging that message 33
                // turned off.
                if (msg.arg1 == 2001) {
                    LivingLog.i("WatchesActivity", "开始播放");
                    if (viewPager != null) {
                        viewPager.setCanScroll(true);
                    }
                    if (secretLiveView != null) {
                        secretLiveView.onPlayStart();
                        // While the secret-live view stays locked, the first-frame callback and
                        // the debug media query are skipped.
                        if (secretLiveView.isLocked()) {
                            break;
                        }
                    }
                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                        /*
                         * 首帧
                         */
                        modeDispatch.getLayoutDispatch().onFirstFrame();
                    }
                    if (DebugInfoManager.isEnabled()) {
                        LiveWidget liveWidget = watchWrapper.getLinkWatchWrapper().getLiveWidget();
                        if (liveWidget != null) {
                            liveWidget.getMediaInformation();
                        }
                    }
                }
                break;
            case 6790:
                if (HuaWeiSubscribeManager.Companion.getInstance().isSubscribeEnabled()) {
                    if (anchorBean != null) {
                        HuaWeiSubscribeManager.Companion.getInstance().showSubscribe(this, anchorBean.getUid(), anchorBean.tryGetAvatarM(), true);
                    }
                }
                break;
            case 6789:
                String timerKey = (String) msg.obj;
                if (timerKey != null) {
                    CountdownManager.getInstance().cancel(timerKey);
                    // The task is cancelled and also removed from the map, so the key is not left
                    // behind.
                    CountdownManager.getInstance().getTaskMap().remove(timerKey);
                }
                break;
            case 161:
                // This returns rather than breaks; the pending bubble and category survive and can
                // be shown by a later 161.
                if (isFinishing() || isLiveViewShown()) {
                    return;
                }
                if (!TextUtils.isEmpty(chatBubble)) {
                    if (playView != null && playView.bottomView != null && playView.bottomView.commentBtn != null) {
                        popupManager.addPopup(new WatchActivityCommentPopupTips(playView.bottomView.commentBtn, chatBubble));
                    }
                    // The bubble text is cleared even when the comment button is missing, so it is
                    // offered at most once.
                    chatBubble = "";
                }
                if (!TextUtils.isEmpty(lastCategory)) {
                    ToastUtils.showToast(this, lastCategory);
                    lastCategory = "";
                }
                break;
            case 162:
                // Only the gift branch clears action and itemName.
                if (TextUtils.equals("showGift", action)) {
                    EventBusManager.getInstance().getDefaultBus().post(new GiftViewEventBean(1, anchorBean.uid, 0L, itemName));
                    itemName = "";
                    action = "";
                } else if (TextUtils.equals("showInput", action)) {
                    EventBusManager.getInstance().getDefaultBus().post(new ShowInputEventBean());
                } else if (TextUtils.equals("showHalfPurchase", action)) {
                    PaymentDialogActivity.start(this);
                }
                break;
            case 3003:
                if (isPlainLive()) {
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.requestTakeTag(anchorBean.getUid());
                    }
                }
                break;
            case 1012:
                if (playView != null) {
                    playView.bottomActionManager.showRegisterHeart(true);
                }
                break;
            case 66668:
                requestFishPondPopup();
                break;
            case 9001:
                LivingLog.i("wzt-igift", "MSG_FACEU_ERROR");
                if (faceuController != null) {
                    faceuController.onFaceuError();
                }
                break;
            case 21001:
                for (int i = 0; i < loadingViews2.size(); ++i) {
                    LiveLoadingView liveLoadingView = loadingViews2.valueAt(i);
                    if (liveLoadingView != null) {
                        liveLoadingView.onChannelChanged();
                    }
                }
                break;
            case 17748:
                // Resets the flag and pushes false to the chat push support.
                isFishPondHandled.set(false);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setDisturbSuppressed(isFishPondHandled.get());
                }
                break;
        }
    }

    @Override
    public boolean canExit() {
        // Order matters: a blocked player shows a toast and wins over both the hidden check and
        // the exit-recommend check.
        if (playView != null && playView.isExitBlocked()) {
            ToastUtils.showToastRes(this, R.string.c_w);
            return false;
        }
        if (isActivityHidden) {
            return false;
        }
        return !isExitRecommendShowing();
    }

    public void showPersonalRoomChangeDialog() {
        PersonalRoomChangeDialog dialog = new PersonalRoomChangeDialog(this, R.style.a3d);
        // Assumes liveFeed is set; there is no null check here.
        dialog.setPublicRoom(liveFeed.publicroom);
        dialog.show();
    }

    @Override
    public boolean isJiaoyouRoom() {
        return liveFeed != null && liveFeed.isPRoom && !liveFeed.isPartyRoom();
    }

    @Override
    public boolean isLandscape() {
        // Before rotateHelper exists, the orientation is read from the activity itself.
        return rotateHelper != null ? rotateHelper.isLandscape() : Utils.isActivityLandscape(this);
    }

    @Override
    public void onGiftExtraTitle(GiftExtraTitleBean bean) {
        if (bean == null) {
            return;
        }
        if (playView != null) {
            playView.showGiftExtraTitle(bean);
        }
    }

    /**
     * Schedules relay feeds in a ring around currentIndex. Six go forward, starting with the
     * current feed and wrapping to the head of the list, and up to five go backward, wrapping to
     * the tail. Example with 10 feeds and currentIndex 2: forward 2..7, backward 1 and 0, then 9,
     * 8 and 7 from the tail to make up the five.
     */
    void preloadRelayFeeds() {
        // An empty list schedules nothing and leaves feedsLoading untouched.
        if (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) == 0) {
            return;
        }
        if (feedsLoading.get()) {
            return;
        }
        feedsLoading.set(true);
        String uid;
        if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        } else {
            // Logged-out users are scheduled under uid "0".
            uid = "0";
        }
        String channel;
        if (!TextUtils.isEmpty(this.channel)) {
            channel = this.channel;
        } else {
            channel = "live_bralefen_v2";
        }
        HttpUtilsLite.checkNetwork(BaseApplication.getContext());
        int currentPosition = currentIndex;
        int pendingNextIndex = currentPosition + 6;
        int i = currentPosition;
        while (i < pendingNextIndex && i < WatchesFeedsModel.INSTANCE.getFeedCount(retryCount)) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, i);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
            ++i;
        }
        // This runs only when the forward loop hit the end of the list; it takes the missing count
        // from index 0.
        for (int j = 0; j < pendingNextIndex - i; ++j) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, j);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
        }
        i = currentPosition - 1;
        // After this loop, i is either currentPosition - 6 (the window is full) or -1 (the head
        // was reached).
        while (i > currentPosition - 6 && i >= 0) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, i);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
            --i;
        }
        int tail = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - 1;
        // When i is currentPosition - 6, the bound equals count - 1 and nothing runs. When i is
        // -1, 5 - currentPosition feeds are taken from the tail.
        while (tail > (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - 1) + currentPosition - i - 6) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, tail);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
            --tail;
        }
        feedsLoading.set(false);
    }

    void showGuideTips(String tips) {
        if (isFinishingSafely()) {
            return;
        }
        // Tips are shown only in plain watching. An active mode, link, PK, multi-link or special
        // feed suppresses them.
        if (modeDispatch == null || modeDispatch.isModeActive()) {
            return;
        }
        if (playView == null) {
            return;
        }
        if (playView.isLinkState() || playView.isPkState()) {
            return;
        }
        if (liveFeed == null) {
            return;
        }
        if (liveFeed.isSpecial() || playView.isMultiLinkState()) {
            return;
        }
        int[] pos = playView.getTouchableRegion();
        if (pos == null) {
            return;
        }
        if (guardTipsView == null) {
            guardTipsView = new GuardTipsView(this);
        }
        guardTipsView.setTips(tips);
        int width = guardTipsView.getTipsWidth();
        int height = guardTipsView.getTipsHeight();
        // The popup and its view are built lazily. Dismissing the popup nulls both, so the next
        // call builds them again with fresh sizes.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(guardTipsView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupWindow = null;
                    guardTipsView = null;
                }
            });
        }
        // A call made while the tip is visible acts as a toggle and closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Centres the tip horizontally on pos[0] and places it one tip height below pos[1],
            // raised by 4dp. With pos (300, 800), width 200 and height 60, it lands at x 200, y
            // 860 minus 4dp in pixels.
            popupWindow.showAtLocation(playView, Gravity.LEFT | Gravity.TOP, pos[0] - width / 2, pos[1] + height
                    - DisplayUtils.dip2px(4.0F));
            // Auto-dismisses after 5 seconds. If the user closed it earlier, the null check makes
            // this a no-op.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 5000);
        }
    }

    void jumpToPRoom2(LiveMicLayoutBean layoutBean) {
        LogManager.getInstance().i("WatchesActivity", "jumpToPRoom()");
        // If the anchor has no link id in this layout, there is no personal room to join and
        // nothing changes.
        inputEditView = layoutBean.getLinkidByUserId(anchorBean.getUid());
        if (TextUtils.isEmpty(inputEditView)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current playback is released before liveFeed is rewritten in place below.
                releaseAndReset();
                // pRoomFeed keeps the original relateid, sn, relay and author. It must be filled
                // before liveFeed.relateid is overwritten.
                pRoomFeed.relateid = liveFeed.relateid;
                pRoomFeed.setSn(liveFeed.getSn());
                pRoomFeed.relay = liveFeed.relay;
                pRoomFeed.author = liveFeed.author;
                liveId = layoutBean.getExtra().liveid;
                liveFeed.relateid = layoutBean.getExtra().liveid;
                liveFeed.publicroominfo = layoutBean.getExtra();
                liveFeed.isPRoom = true;
                liveFeed.fromWhere = "publicroom";
                // The layout is rebuilt from the rewritten feed, then open finish dialogs are told
                // to close.
                updateLayout(0, 0);
                EventBusManager.getInstance().getDefaultBus().post(new FinishDialogBean(true));
            }
        });
    }

    public void showSecretLive(LiveFeed feed) {
        // The view is built once. Later calls with another feed do not update it.
        if (secretLiveView == null) {
            secretLiveView = new SecretLiveView(this);
            secretLiveView.setPrivacyLiveCallBack(privacyLiveCallBack);
            secretLiveView.setInWatchRoom(true);
            secretLiveView.setBackgroundResource(com.qihoo.qchatkit.R.color.color_black_alpha_80);
            ViewCompat.setOnApplyWindowInsetsListener(secretLiveView, new PaddingWindowInsets());
            secretLiveView.setLiveFeed(feed);

            // The view is attached only if the root layout exists. Insets are requested after
            // addView so that PaddingWindowInsets can pad it.
            if (rootLayout != null) {
                rootLayout.addView(secretLiveView);
                ViewCompat.requestApplyInsets(secretLiveView);
                if (getLoadingView() != null) {
                    getLoadingView().setShowProgress(false);
                }
            }
        }
    }

    @Override
    public void onClubSignResult(boolean result, boolean autoSign) {
        // Only a successful sign-in hides the host focus; failures leave it visible.
        if (result) {
            if (playView != null) {
                playView.hideHostFocus();
            }
        }
    }

    /**
     * Returns the engine's result, or -1 when there is no player or no link engine.
     */
    public int setInEarMonitoring(boolean open) {
        if (playView != null) {
            QHLiveCloudHostInEngine hostInEngine = playView.getProomLinkEngine();
            if (hostInEngine != null) {
                return hostInEngine.enableInEarMonitoring(open);
            }
        }
        return -1;
    }

}
