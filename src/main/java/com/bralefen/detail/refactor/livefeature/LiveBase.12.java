package com.bralefen.detail.refactor.livefeature;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardH5SetFightStatusBusBean;
import com.bralefen.guard.model.GuardH5ShowFightDialogBusBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.wallet.WalletManager;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.syncpull.H5SyncPullListener;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Abstract base for a live-room feature screen. It handles follow results, incoming gifts, H5 sync
 * data and guard events, and leaves view setup, data loading and gift animation to subclasses.
 */
public abstract class LiveBase implements View.OnClickListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler, WatchMoreDialogListener, IPlayBottomAction {
    protected WatchNoticeGroup noticeGroup;
    protected BuffGiftManager buffGiftManager;
    protected ProomQuanMaiGiftShowManager quanMaiGiftManager;
    protected PopularityAnimView popularityAnimView;
    protected HostFocusView hostFocusView;
    protected LiveStateBean liveStateBean;
    protected GiftGroup giftGroup;
    protected GiftView giftView;
    protected RedPacketGroup redPacketGroup;
    protected MultiPkGroup multiPkGroup;
    protected PlayUIHideControl playUiHideControl;
    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected WatchShareGroup shareGroup;
    protected PlayView playView;
    protected AuchorBean anchorBean;
    protected ImageView imageView;
    protected boolean suppressed;
    protected H5SyncPullObserver h5SyncPullObserver;
    protected GuardManager guardManager;

    /**
     * Bound to the main looper, so handled messages run on the UI thread whatever thread posts
     * them.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private long lastClickTime = 0;
    /**
     * Set when a follow-thanks send is scheduled and cleared after it runs, so only one delayed
     * send is pending at a time.
     */
    private volatile boolean followPending = false;

    private H5SyncPullListener h5SyncPullListener = new H5SyncPullListener() {
    };

    /**
     * Starting a guard ends noble invisible mode.
     */
    private GuardManager.OnGuardManagerListener guardManagerListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardStart() {
            stopInvisibleMode();
        }
    };

    private String pendingText2 = "";

    /**
     * Hides the cover view when run; does nothing if it is null at that moment.
     */
    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The new feeds are appended to the dispatch channel first, so the guess dialog then receives
     * the full merged list. If there is no channel info, neither step happens.
     */
    public void onLiveFeedsLoaded(List<LiveFeed> data, boolean refresh, boolean set24hrDefault) {
        DispatchChannelInfo channelInfo = playView.getDispatchChannelInfo();
        if (channelInfo != null) {
            channelInfo.appendLiveList(data, refresh);
        }
        if (guessDialog != null && channelInfo != null) {
            List<LiveFeed> dispatchFeeds = channelInfo.getDispatchFeeds();
            guessDialog.updateFeeds(dispatchFeeds, channelInfo.getMore(), set24hrDefault);
        }
    }

    /**
     * H5 content counts as blocked whenever multi-PK blocks it. Play-state changes are mirrored
     * into liveStateBean when it exists.
     */
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean isH5Blocked() {
            return checkMultiPkBlocked();
        }

        @Override
        public void onH5PlayChanged(boolean isH5Play) {
            if (liveStateBean != null) {
                liveStateBean.setH5Play(isH5Play);
            }
        }
    };
    LiveGusseDialog guessDialog;

    /**
     * The end of invisibility takes the same path as a guard start.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleEnd() {
            stopInvisibleMode();
        }
    };

    /**
     * b is the follow (true) or unfollow (false) outcome for user. The errno check runs only when
     * user is the current anchor. A nonzero errno shows the server message, or the resource text
     * when it is empty, and returns before any success handling.
     */
    protected void onFollowResult(boolean b, UserBean user) {
        if (b) {
            if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), user.mUserId)) {
                if (user.errno != 0) {
                    if (TextUtils.isEmpty(user.errmsg)) {
                        ToastUtils.showResToast(BaseApplication.getContext(), R.string.follow_failed);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), user.errmsg);
                    }
                    return;
                }
                if (hostFocusView != null) {
                    hostFocusView.updateFollowState(true);

                    // The delayed thanks is scheduled only when the viewer lacks the VIP privilege
                    // or the VIP is not active.
                    if (!VipMemberManager.getInstance().isNoble(UserUtils.getGradeCode()) || UserUtils.isGradeExpire()) {
                        if (!followPending) {
                            followPending = true;
                            // The user id is captured now, so the send 5000 ms later uses the
                            // account that followed, even if the login changes meanwhile.
                            final String currentUid = UserUtilsLite.getUserId();
                            // Send the follow notice after a short delay, once at a time
                            hostFocusView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendFollowThanks(currentUid, user);
                                    // Cleared only after the send, so a follow during the wait
                                    // schedules nothing extra.
                                    followPending = false;
                                }
                            }, 5000);
                        }
                    }
                }
            }

            // Shown for any followed user, not only the anchor.
            ToastUtils.showResToast(playView.getLiveActivity(), R.string.follow_success);

            // A one-entry map, because the gift view takes follow states in bulk.
            HashMap<String, Boolean> hashMap = new HashMap<>();
            hashMap.put(user.mUserId, true);
            if (giftView != null) {
                giftView.updateFollowStates(hashMap);
            }

            if (redPacketGroup != null) {
                redPacketGroup.dismissWorldDialog();
            }
            if (multiPkGroup != null) {
                multiPkGroup.setFollowState(user.mUserId, true);
            }
        } else {
            if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), user.mUserId)) {
                if (hostFocusView != null) {
                    hostFocusView.updateFollowState(false);
                }
            }

            HashMap<String, Boolean> hashMap = new HashMap<>();
            hashMap.put(user.mUserId, false);
            if (giftView != null) {
                giftView.updateFollowStates(hashMap);
            }
            if (multiPkGroup != null) {
                multiPkGroup.setFollowState(user.mUserId, false);
            }
        }
    }

    @Override
    public void onEnd() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        playView.setWatchLandscape(true);
    }

    /**
     * Gifts of type 29 may return early. That skips the animation and all income and group
     * handling below. 300000 ms is five minutes.
     */
    public void onGiftReceived(ChatGift gift) {
        if (gift != null) {
            switch (gift.type) {
                case 29:
                    if (liveStateBean.getWatches() > 10000 && (System.currentTimeMillis() - lastClickTime) > 300000) {
                        return;
                    }
                    lastClickTime = -System.currentTimeMillis();
                    break;
                case 30:
                    // Repeat gifts of a public room type go to the quan-mai display only outside
                    // proom and only when they carry no linked room id. They still fall through to
                    // the animation.
                    if (!ProomStateGetter.isInProom() && ChatGift.isPublic_room_type(gift.public_room_type) && gift.mGiftBean != null && gift.mGiftBean.relativeInfo != null && gift.mGiftBean.relativeInfo.property != null
                            && gift.mGiftBean.relativeInfo.property.repeatGift == 1) {
                        if (TextUtils.isEmpty(gift.link_room_id)) {
                            quanMaiGiftManager.addGift(gift);
                        }
                    }
                    break;
            }
            // Runs for every gift that is not returned early, before the author, receiver and bean
            // null checks.
            showGiftAnimation(gift);
            if (gift.mAuthorBean != null) {
                if (gift.mReceiver != null) {
                    if (gift.mGiftBean != null) {
                        // Real gifts update income before being grouped. Sun gifts are grouped
                        // without touching income.
                        if (gift.mGiftBean.isGift()) {
                            updateGiftIncome(gift);
                            // giftGroup is checked only after initGiftGroup. If it is still null,
                            // the gift is not grouped.
                            playView.initGiftGroup();
                            if (giftGroup != null) {
                                giftGroup.addGift(gift);
                            }
                        } else if (gift.mGiftBean.isSunGift()) {
                            playView.initGiftGroup();
                            if (giftGroup != null) {
                                giftGroup.addGift(gift);
                            }
                        }
                        if (buffGiftManager != null) {
                            // When a buff gift is handled, the gift panel and any guard dialogs
                            // are closed.
                            if (buffGiftManager.handleBuffGift(gift)) {
                                if (giftView != null) {
                                    giftView.dismissPanel(false);
                                }

                                if (guardManager != null) {
                                    guardManager.clearDialogs();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    protected void dispatchH5Data(JSONObject json) {
        // H5 sync data is ignored in proom mode. Otherwise room keys are registered before
        // multi-PK receives the same data.
        if (!ProomStateGetter.getInstance().isProomMode()) {
            if (h5SyncPullObserver != null) {
                h5SyncPullObserver.registerRoomKeys(json);
            }
            if (multiPkGroup != null) {
                multiPkGroup.getDyManager().onSyncData(json);
            }
        }
    }

    /**
     * Expects gift.mReceiver to be non-null. The anchor branch wins when the anchor is also the
     * current user.
     */
    protected void updateGiftIncome(ChatGift gift) {
        if (anchorBean != null && TextUtils.equals(anchorBean.uid, gift.mReceiver.getUid())) {
            // The day key is the gift creation time formatted as yyyyMMdd and parsed to a long.
            // Text that does not parse falls back to GiftConstant.DEFAULT_INCOME_DAY.
            long day = NumberUtils.parseLong(TimeUtils.formatTime(gift.creatime,
                    "yyyyMMdd"), GiftConstant.DEFAULT_INCOME_DAY);
            if (liveStateBean != null) {
                liveStateBean.updateIncome(day, gift.getIncome());
            }
        } else if (TextUtils.equals(UserUtilsLite.getUserId(), gift.mReceiver.getUid())) {
            WalletManager.updateBalance(UserUtilsLite.getUserId(), gift.receiverBalance, this.isPRoom());
            // Posts the receiver's new balance as a successful ChargeResult, so bus subscribers
            // refresh the wallet.
            final ChargeResult result = new ChargeResult();
            result.success = true;
            result.amount = gift.receiverBalance;
            EventBusManager.getInstance().getBus().post(result);
        }
    }

    /**
     * The hooks below default to no-ops or neutral results; subclasses override only the ones they
     * need.
     */
    public void onPause() {

    }

    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Delivered on the main thread. The event is dropped when there is no guard manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuardH5SetFightStatusBusBean bean) {
        if (guardManager != null) {
            guardManager.setFightStatus(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuardH5ShowFightDialogBusBean bean) {
        if (guardManager != null) {
            guardManager.handleShowFightDialog(bean);
        }
    }

    private void releaseResources() {
    }

    public void onCustomEvent(int type, String jsonMsg) {

    }

    public void onNetworkChanged(boolean isNetAvailable) {

    }

    public View getContentView() {
        return null;
    }

    public abstract void onTitleChanged(String jsonMsg);

    public void onSizeChanged(int width, int height) {
    }

    public void onPlayStateChanged(boolean isPlaying, boolean isSeekable, boolean hasRecordUrls) {
    }

    public void onStateUpdated(LiveStateBean stateInfo) {
    }

    public void setMuted(boolean isMute) {
    }

    protected void onLoadFailed(){}
    protected void onRoomEnd() {
    }

    protected void onHideControls() {
    }

    protected void onPrepareLive() {
    }

    protected void onStreamEvent(int event, String msg, JSONObject extra) {
    }

    protected void onReset() {
    }

    protected void onRetry(final int retryCount) {
    }

    protected void onWatchCountUpdate(long count) {
    }

    public void onPageSelected() {
    }

    protected void onRecover() {
    }

    public void onUserChanged(String userId, long time) {
    }

    boolean isGuestMode() {
        return false;
    }

    /**
     * Abstract hooks every subclass must provide: the gift animation, view setup, listener wiring
     * and data load and release.
     */
    protected abstract void showGiftAnimation(ChatGift data);

    public abstract void initViews();

    public void onPlayClick() {
    }

    protected boolean isPlayingState() {
        return false;
    }

    public void onEnterRoom() {

    }

    public void onResumePlay() {
    }

    public void onLiveStop() {
    }

    public void onFinishLive() {

    }

   protected void onLiveStart() {

    }

    protected void onVirtualReceive(PushVirtualReceiveNotify notify) {
    }

    protected JSONObject buildH5Params(String cmd,JSONObject json) {
        return null;
    }

    protected void onH5DataReceived(JSONObject data) {
    }

    protected abstract void setupListeners();

    protected abstract void initData();

    protected abstract void releaseData();
}
