package com.bralefen.detail.refactor.livefeature;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.FansGroupNoticeChat;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.vip.VipMemberManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayBottomView;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.syncpull.H5SyncPullListener;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.TreeMap;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {

    private String pendingText;
    private AddTagDialog addTagDialog;
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    protected boolean active = false;

    protected PlayView playView;
    protected LiveFeed liveFeed;
    protected AuchorBean anchorBean;
    protected String roomId;
    protected LiveStateBean liveStateBean;

    protected boolean stateFlag;

    protected PlayUIHideControl playUiHideControl;

    protected GiftView giftView;
    protected GiftGroup giftGroup;
    protected ProomQuanMaiGiftShowManager quanMaiGiftManager;

    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftManager;

    protected BuffGiftManager buffGiftManager;
    protected boolean buffEnabled;

    protected WatchNoticeGroup noticeGroup;
    protected WatchProfileGroup profileGroup;
    protected FlyManager flyManager;

    protected WatchSubscriptViewGroup subscriptViewGroup;

    protected WatchSnaper snaper;
    protected RecorderGroup recorderGroup;
    protected RedPacketGroup redPacketGroup;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected GuardPendantView guardPendantView;
    protected PopularityAnimView popularityAnimView;

    protected MultiPkGroup multiPkGroup;
    LiveGusseDialog guessDialog;
    protected MultiViewModel multiViewModel;
    protected WatchShareGroup shareGroup;
    protected H5WatchGroup h5WatchGroup;
    protected PlayStickerManager stickerManager;
    protected H5SyncPullObserver h5SyncPullObserver;


    //房间底部输入框
    protected EditInputView editInputView;
    public OutlayHotWordView hotWordView;
    protected HotWordGuessManager hotWordGuessManager;

    protected CustomChat369Manager chat369Manager;

    protected ChatManager chatManager;

    protected HostFocusView hostFocusView;


    protected TuhaoEnterView tuhaoEnterView;
    protected VoteSurface voteSurface;

    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;

    protected GradualLayout gradualLayout;

    protected GuardManager guardManager;

    protected LazySimuViewHolder lazySimuViewHolder;
    protected TextView textView;
    protected ImageView imageView;

    public View overlayView;
    public Button actionButton;

    public ImageView coverView;
    private final FastGiftButton.FastGiftListener fastGiftListener = new FastGiftButton.FastGiftListener() {
        @Override
        public void onRefresh() {
            LivingLog.info("LiveBase", " refreshFastGiftData getExternalGift_");
            requestFastGift();
        }
    };

    /**
     * Only the first call takes effect; once playView is set, later calls return at once. The view
     * must be a PlayView or the cast throws. Every later field is copied from that PlayView, so
     * subclasses must call this before any feature that reads those fields.
     */
    public void setRootLayout(View view) {
        LivingLog.debug("LiveBase", "setRootLayout - " + this.getClass().getSimpleName());
        if (this.playView != null) {
            return;
        }
        this.playView = (PlayView) view;
        this.hostFocusView = playView.hostFocusView;
        this.profileGroup = playView.profileGroup;
        // Text stored before the layout is attached is applied here, because profileGroup only
        // exists from this point on.
        if (!TextUtils.isEmpty(pendingText)) {
            this.profileGroup.setSource(pendingText);
        }
        quanMaiGiftManager = new ProomQuanMaiGiftShowManager(playView.quanMaiGiftContainer);
        RelativeLayout rootLayout = playView.rootLayout;
        this.gradualLayout = playView.gradualLayout;
        this.hotWordView = playView.hotWordView;
        this.hotWordGuessManager = playView.hotWordGuessManager;
        if (hotWordGuessManager != null) {
            hotWordGuessManager.setInvisibleCallBack(invisibleCallBack);
        }


        this.chatManager = playView.chatManager;
        this.chat369Manager = playView.chat369Manager;
        // chat369Manager is used without a null check, so the PlayView must always provide it. The
        // same holds for guardManager and h5SyncPullObserver below.
        this.chat369Manager.setOnItemCommentClickListener(itemCommentClickListener);


        this.userListView = playView.userListView;
        this.userListAdapter = playView.userListAdapter;
        this.popularityAnimView = this.playView.popularityAnimView;
        this.overlayView = this.playView.overlayView;
        this.actionButton = playView.actionButton;

        this.bottomActionManager = this.playView.bottomActionManager;
        this.fastGiftManager = this.playView.fastGiftManager;

        this.externalGiftManager = playView.externalGiftManager;
        if (externalGiftManager != null) {
            externalGiftManager.attach(this.playView.playBottomView, this.externalGiftCallback);
        }



        this.imageView = this.playView.imageView;
        this.textView = this.playView.textView;
        // Keep each prepare call ahead of the read that follows it. Fly, gift, H5 and snap fields
        // are read only after their prepare call has run.
        this.playView.prepareFlyViews();
        this.flyManager = this.playView.flyManager;

        this.noticeGroup = this.playView.noticeGroup;

        this.playView.prepareGiftViews();
        this.giftGroup = this.playView.giftGroup;
        this.giftView = this.playView.giftView;

        this.guardManager = this.playView.guardManager;
        guardManager.setListener(guardManagerListener);
        this.lazySimuViewHolder = this.playView.lazySimuViewHolder;

        this.editInputView = this.playView.editInputView;
        if (editInputView != null) {
            editInputView.setShowHideListener(showHideListener);
            editInputView.setHotWordsListener(hotWordsListener);
        }

        this.tuhaoEnterView = this.playView.tuhaoEnterView;


        this.buffGiftManager = this.playView.buffGiftManager;


        this.playView.prepareBuffViews();

        this.voteSurface = playView.voteSurface;

        this.subscriptViewGroup = playView.subscriptViewGroup;
        this.recorderGroup = playView.recorderGroup;

        this.h5WatchGroup = playView.h5WatchGroup;
        this.stickerManager = playView.stickerManager;
        this.playView.prepareH5Views(playView.getHostActivity(),false);
        this.shareGroup = this.playView.shareGroup;

        if (H5PluginManager.isH5Enabled()) {
            playView.prepareH5Plugin();
            if (this.giftView != null) {
                this.giftView.setH5WatchGroup(h5WatchGroup);
            }
        }

        this.playView.prepareSnapViews();
        this.snaper = this.playView.snaper;
        this.redPacketGroup = playView.redPacketGroup;
        this.coverView = playView.coverView;
        this.chipGiftContainer = playView.chipGiftContainer;
        guardPendantView = playView.guardPendantView;
        this.multiPkGroup = playView.multiPkGroup;
        this.playUiHideControl = playView.playUiHideControl;
        this.multiViewModel = playView.multiViewModel;
        this.h5SyncPullObserver = playView.h5SyncPullObserver;
        h5SyncPullObserver.setListener(h5SyncPullListener);

        // The isRegistered check keeps a repeated setup from registering the same subscriber with
        // the event bus twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        if (this.playView != null) {
            final PlayBottomView playBottomView = this.playView.playBottomView;
            if (playBottomView != null) {
                View view1 = playBottomView.getGiftButton();
                // Only a FastGiftButton gets the refresh listener. Any other gift button type is
                // left without one.
                if (view1 instanceof FastGiftButton) {
                    FastGiftButton fastGiftButton = (FastGiftButton) view1;
                    fastGiftButton.setFastGiftListener(this.fastGiftListener);
                }
            }
        }
        if (this.playView != null) {
            this.playView.setButtonClickCallback(new PlayView.ButtonClickCallback() {
                @Override
                public void onButtonClick() {
                    onHideControls();
                }
            });
        }
    }

    private H5SyncPullListener h5SyncPullListener = new H5SyncPullListener() {

    };

    public void refreshNobleBadge() {
        if (this.coverView == null) {
            return;
        }
        // The helper is reset to false before the VIP check. A user whose level no longer allows
        // invisibility does not keep an earlier true.
        boolean canBeInvisible = false;
        NobleInvisibleHelper.setInvisible(canBeInvisible);
        if (VipMemberManager.getInstance().isLowAccess(UserUtils.getGradeCode())) {
            canBeInvisible = UserUtils.isOptionHiddenOnlineStatus();
            NobleInvisibleHelper.setInvisible(canBeInvisible);
            if(canBeInvisible){
                coverView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bug);
                coverView.setVisibility(View.VISIBLE);
                // The invisible icon stays for 5000 ms (5 s), then hideBadgeRunnable hides it.
                coverView.postDelayed(hideBadgeRunnable, 5000);
            }else{
                coverView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buf);
                coverView.setVisibility(View.GONE);
            }
        } else {
            this.coverView.setVisibility(View.GONE);
        }
        // The badge is shown only when not invisible, so it never replaces the invisible icon set
        // above. It too hides after 5000 ms.
        if(!NobleInvisibleHelper.isInvisible()){
            if (VipMemberManager.getInstance().isNameplateOpen(UserUtils.getGradeCode()) && UserUtils.isBadgeEnabled()) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buh);
                coverView.postDelayed(hideBadgeRunnable, 5000);
            }
        }
    }


    private GuardManager.OnGuardManagerListener guardManagerListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardChanged() {
            stopInvisibleMode();
        }
    };


    private String lastText = "";

    /**
     * Never shown in a P room or while the app is in the background. A null bean is ignored.
     * liveFeed must be non-null.
     */
    protected void showPushActiveDialog(PushActiveDialogBean bean) {
        if (liveFeed.isPRoom) {
            return;
        }
        boolean bg = BaseApplication.getInstance().isBackground();
        if (bg) {
            return;
        }
        if (bean != null) {
            handleActiveDialog(bean);
        }
    }


    /**
     * The provider and the group are switched together, and either one may be absent.
     */
    protected void setNoticeEnabled(boolean enabled) {
        if (this.playView != null && this.playView.noticeProvider != null) {
            this.playView.noticeProvider.setEnabled(enabled);
        }
        if (this.noticeGroup != null) {
            this.noticeGroup.setEnabled(enabled);
        }
    }



    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            // The cover view may be gone by the time this delayed run fires, hence the null check.
            if(coverView != null){
                coverView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * H5 is reported as blocked whenever checkMultiPkBlocked says so. Activation changes are
     * recorded on the current state bean, if any.
     */
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean isBlocked() {
            return checkMultiPkBlocked();
        }

        @Override
        public void onH5PlayChanged(boolean h5Activated) {
            LiveStateBean liveStateBean = LiveBase.this.liveStateBean;
            if (liveStateBean != null) {
                liveStateBean.setH5Play(h5Activated);
            }
        }
    };

    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {
        @Override
        public void onShow() {
        }

        // Closing the input box also dismisses the hot word view, if one is attached.
        @Override
        public void onHide() {
            OutlayHotWordView hotWordView = LiveBase.this.hotWordView;
            if (hotWordView == null) return;
            hotWordView.dismiss();
        }
    };

    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleChanged() {
            stopInvisibleMode();
        }
    };

    /**
     * False when no feed is bound yet.
     */
    public boolean isPartyRoom() {
        return liveFeed != null && liveFeed.isPartyRoom();
    }

    /**
     * The guide stays up in P rooms. It is dismissed only when both the view and the guide exist.
     */
    public void dismissWatchesGuide() {
        PlayView view = playView;
        if (view != null) {
            WatchesGuideView guideView = view.watchesGuideView;
            if (guideView != null) {
                LiveStateBean bean = liveStateBean;
                if (bean != null && bean.isPRoom) return;
                guideView.dismissGuide();
            }
        }
    }

    /**
     * Opens only when a state bean exists and watchLand is false.
     */
    public void showRoomDialog(DialogShowListener listener) {
        BaseStateBean stateBean = liveStateBean;
        if (stateBean != null && !stateBean.watchLand) {
            playView.showRoomDialog(roomId, anchorBean, listener);
        }
    }

    /**
     * Each part is suspended only if present, so this is safe to call before setup.
     */
    public void suspendLiveControls() {
        if (this.playView != null) {
            this.playView.suspendControls();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setShowing(false);
        }
        if (this.giftGroup != null) {
            this.giftGroup.suspend();
        }
    }


    @NotNull
    @Override
    public WatchMoreWanView getWatchMoreWanView() {
        // h5WatchGroup is read without a null check, so this must not be called before
        // setRootLayout.
        return h5WatchGroup.getWatchMoreWanView();
    }

    /**
     * Null data is ignored. The buff price is synced before the rest of the data is applied.
     */
    public void onMultiSyncData(MultiSyncData syncData) {
        if (syncData == null) {
            return;
        }
        this.syncBuffPrice(syncData);
        this.applySyncData(syncData);
    }


    /**
     * Meta feeds always disable the bottom actions, whatever value is passed in. Nothing happens
     * before the manager is attached.
     */
    public void setBottomActionEnabled(boolean enabled) {
        if (this.bottomActionManager != null) {
            enabled = liveFeed != null && liveFeed.isMeta() ? false : enabled;
            this.bottomActionManager.setEnabled(enabled);
        }
    }

    @Override
    public void onWatchMoreDismissed() {
        LivingLog.info(WatchMoreWanView.Companion.getTag(), "弹窗弹起");
        h5WatchGroup.onWatchMoreShown();
    }

    /**
     * The value passed as income is the day of accessDay.datetime as a yyyyMMdd number, with
     * GiftConstant.DEFAULT_TIME given to parseLong as the fallback. accessDay must be non-null.
     */
    protected void updateDailyIncome(ChatAccessDay accessDay) {
        if (liveStateBean != null) {
            long income = NumberUtils.parseLong(TimeUtils.formatDate(accessDay.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
            liveStateBean.updateIncome(income, accessDay.income_p_seven_days);
        }
    }

    public void setH5ViewState(int view) {
        if (h5WatchGroup != null) {
            h5WatchGroup.setViewState(view);
        }
    }

    /**
     * multiViewModel must be set by setRootLayout before any message is sent.
     */
    void sendMultiMessage(String channel, String method, JSONObject jsonObject) {
        multiViewModel.sendMessage(channel, method, jsonObject);
    }


    @Override
    public void onLike() {
        if (this.watchMoreClickListener != null) {
            this.watchMoreClickListener.onWatchMoreClick();
        }
    }

    /**
     * A null feed returns before anything is bound. liveStateBean must already be set. author is
     * read without a check when hostFocusView exists in a non-P room, and when editInputView
     * exists, so it must be non-null in those cases.
     */
    protected void bindFeedData(String roomId, LiveFeed feed, AuchorBean author) {
        String uid = "";
        LivingLog.debug("LiveBase", "adapterData - " + this.getClass().getSimpleName());
        if (null == feed) {
            return;
        }
        this.liveStateBean.updateWatches(feed.watches);
        if (this.hostFocusView != null && null != feed && !feed.isPRoom) {
            this.hostFocusView.setFeed(feed);
            this.hostFocusView.setFollowed(author.followed);
            // With no hide control, the UI counts as shown. When the play UI is hidden, the focus
            // view keeps its current visibility.
            boolean playUIHidden = this.playUiHideControl == null ? false : this.playUiHideControl.isHidden();
            if (!playUIHidden) {
                this.hostFocusView.setVisibility(View.VISIBLE);
            }
        }
        if (this.guardManager != null) {
            this.guardManager.setLiveId(roomId);
            this.guardManager.onStatusUpdated(feed.tjdot);
            if (author != null) {
                this.guardManager.setUid(author.getUid());
            }
        }

        if (this.editInputView != null) {
            editInputView.setRoomInfo(roomId, author.uid, UserUtilsLite.getUid(), feed == null ? "" : feed.publicroom);
        }

        if (this.profileGroup != null) {
            profileGroup.bindFeed(feed);
        }

        if (noticeGroup != null) {
            this.noticeGroup.setLiveId(roomId);
            this.noticeGroup.setUid(author != null ? author.getUid() : "");
        }

        if (this.snaper != null) {
            this.snaper.setCover(feed.image);
            this.snaper.setLiveId(roomId);
            this.snaper.setUid(author != null ? author.getUid() : "");
        }

        if (this.buffGiftManager != null) {
            this.buffGiftManager.setUid(author == null ? "" : author.getUid());
            this.buffGiftManager.setLiveId(roomId);
        }

        bindGiftView(feed, author);

        if (giftGroup != null) {
            giftGroup.setFaceU(feed.isFaceU());
            giftGroup.setWatchingRender(feed.isWatchingRender());
        }

        if (recorderGroup != null) {
            recorderGroup.setLiveId(roomId);
            recorderGroup.setAuthor(author);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setLiveId(roomId);
            redPacketGroup.setAuthor(author);
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.setLiveId(roomId);
            // With no author, the chip container gets an empty uid.
            chipGiftContainer.setUid(author != null ? author.getUid() : uid);
        }

        // Only under XpackConfig: a non-empty publicroom shows the overlay and popularity view and
        // hides the action button. An empty one does the reverse.
        if (XpackConfig.isEnabled()) {
            if (feed != null) {
                if (!TextUtils.isEmpty(feed.publicroom)) {
                    overlayView.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    LiveBaseHook.setPopularityVisible(popularityAnimView, true);
                } else {
                    LiveBaseHook.setPopularityVisible(popularityAnimView, false);
                    overlayView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * join_from prefers new_join_from and falls back to join_from when that is empty. Both
     * join_from and distance are sent even if null. ar_type is added only when non-empty.
     */
    public void reportJoinRoom() {
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.JOIN_ROOM, null);
        request.addPostParameter("rid", roomId);
        request.addPostParameter("uid", UserUtilsLite.getUid());

        if (liveStateBean != null) {
            TreeMap<String, String> params = liveStateBean.treeMap;
            if (params != null) {
                String join_from = params.get("new_join_from");
                if (TextUtils.isEmpty(join_from)) {
                    join_from = liveStateBean.treeMap.get("join_from");
                }
                String distance = liveStateBean.treeMap.get("distance");
                request.addPostParameter("join_from", join_from);
                request.addPostParameter("distance", distance);
            }
        }
        if (liveFeed != null) {
            String arType = liveFeed.getArType();
            if (!TextUtils.isEmpty(arType)) {
                request.addPostParameter("ar_type", arType);
            }
        }
        HttpClient.send(request);
    }

    public void openGuessDialog(boolean show) {
        showGuessDialog(true, false, show);
    }

    protected void bindGiftView(LiveFeed feed, AuchorBean author) {
        if (this.giftView != null) {
            this.giftView.setSourceType(697);
            this.giftView.setPlatformInfo(liveStateBean.getGiftPlatform(), "live", feed.relateid);
            this.giftView.setAuthor(author);
            this.giftView.setSupport3DGift(feed.isSupport3DGift());
            this.giftView.setSupportVirtualGift(feed.isSupportVirtualGift());
            this.giftView.setTjdot(feed.tjdot);

        }
    }

    /**
     * Returns null in a P room or when no observer is attached, so callers must handle null.
     */
    protected JSONObject fetchH5SyncData(JSONObject stateJson) throws JSONException {
        if (!(ProomStateGetter.getInstance().isProom())) {
            if (h5SyncPullObserver != null) {
                return h5SyncPullObserver.pull(stateJson);
            }
        }
        return null;
    }

    public void sendCollectMessage(String avatar, String nickName, String journalId) {
        if (this.chatManager == null) {
            return;
        }
        // With no chat manager, the message is dropped.
        ChatCollectPrommBean chat = new ChatCollectPrommBean(-103, avatar, nickName, journalId);
        this.chatManager.addChat(chat);
    }




    /**
     * author must be non-null; its fields are read directly.
     */
    protected void openAnchorProfile(AuchorBean author, boolean isAnchor, String publicroom) {
        String publicCode = publicroom;
        sendWatchInfo(author.getUid(), author.getDisplayUid(),
                author.getVerifiedName(), publicCode, author, isAnchor);
    }

    public void addChatText(BaseChatText chat) {
        if (chatManager != null) {
            chatManager.addChat(chat);
        }
    }


    /**
     * These codes tell the handler's message branches apart, so each value must stay distinct from
     * the others.
     */
    private final static int MSG_HIDE_GUESS_PANEL = 100;
    private final static int MSG_SHOW_HOT_GUESS_PANEL = 102366;
    private final static int MSG_SHOW_GUESS_PANEL = 102367;
    private final static int MSG_START_FANS_CLOCK = 103;

    /**
     * Runs on the main looper the handler was built with, so view work here is on the UI thread. A
     * null message is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        if (msg.what == MSG_HIDE_GUESS_PANEL) {
            if (null != this.guessDialog && !this.guessDialog.isClosed()) {
                Utils.dismissDialog(this.guessDialog);
            }
        } else if (msg.what == MSG_SHOW_HOT_GUESS_PANEL) {
            // The playView flag is set right after the check, so the hot guess panel shows at most
            // once for this PlayView. It is also skipped in multi-PK rooms. playView must be set
            // by now, since it is read without a null check.
            if (this.playView.fastGiftButton || this.isMultiPkRoom()) return;
            this.playView.fastGiftButton = true;
            LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "auto");
            // Removing any pending hide first means only one hide timer is ever queued. Showing
            // again restarts the countdown instead of letting an older timer close the new panel
            // early.
            this.handler.removeMessages(MSG_HIDE_GUESS_PANEL);
            this.handler.sendEmptyMessageDelayed(MSG_HIDE_GUESS_PANEL, 5 * 1000);//展示完成5秒后，自动消失
            PreferenceManager.setGuessShown(true);
        } else if (msg.what == MSG_SHOW_GUESS_PANEL) {
            // Skipped while an external gift sequence runs or in multi-PK rooms. If playView is
            // null, only the multi-PK check applies.
            if ((this.playView != null && this.playView.externalGiftSequence) || this.isMultiPkRoom()) return;
            LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "auto");
            this.showGuessDialog(false, true, false);
            this.handler.removeMessages(MSG_HIDE_GUESS_PANEL);
            this.handler.sendEmptyMessageDelayed(MSG_HIDE_GUESS_PANEL, 7 * 1000);//自动消失超时 7秒后
            PreferenceManager.setGuessShown(true);
        } else if (msg.what == MSG_START_FANS_CLOCK) {
            this.hostFocusView.startFansClock();
            // Clears any queued copies so a burst of start requests starts the clock once.
            // hostFocusView must be non-null here.
            this.handler.removeMessages(MSG_START_FANS_CLOCK);
        }
    }

    @Override
    public void onShare() {
        if (this.playView.closeLiveClickListener != null) {
            this.playView.closeLiveClickListener.onCloseClick(false);
        }
    }


    protected void showFansGroupNotice(String groupTip) {
        FansGroupNoticeChat fansGroupNoticeChat = new FansGroupNoticeChat();
        fansGroupNoticeChat.setAvatar(groupTip);
        fansGroupNoticeChat.type = -106;
        // hostFocusView must be non-null. The notice makes it visible before the chat line is
        // added.
        hostFocusView.setVisibility(View.VISIBLE);
        addChatText(fansGroupNoticeChat);
    }

    public void addLocalTaskTag() {
        addChatText(ChatLocalTips.createLocalTaskTag());
    }

    @Override
    public void onFollow() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "more_button_click");
        FinderEventsManager.reportSimpleEventJ();
        if (this.playView != null) {
            this.playView.dismissPopupTips();
        }
    }


    /**
     * The card carries the member's live_id when the user is in the multi-PK group, and an empty
     * string otherwise. bean is used unguarded below, so it must be non-null.
     */
    protected void openAuthorCard(AuchorBean bean) {
        String publicroom = "";
        if (multiPkGroup != null && bean != null) {
            MemberBean memberBean = multiPkGroup.getMember(bean.getUid());
            if (memberBean != null) {
                publicroom = memberBean.live_id;
            }
        }
        sendWatchInfo(bean.getUid(), bean.getDisplayUid(), bean.getVerifiedName(), publicroom, bean, false);
    }

    /**
     * Any earlier dialog is dismissed first, so two never stack. If there is no host activity or
     * anchor, the method returns after that dismissal without opening a new one.
     */
    public void showAddTagDialog(DialogShowListener listener) {
        if (null != addTagDialog) {
            addTagDialog.dismiss();
        }
        if (playView == null || playView.getHostActivity() == null) {
            return;
        }
        if (anchorBean == null) {
            return;
        }
        addTagDialog = new AddTagDialog(playView.getHostActivity(), anchorBean.getUid(), roomId, listener);
        addTagDialog.show();
        // onShow is called only after the dialog has been shown.
        if (listener != null) {
            listener.onShow();
        }
    }

}
