package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyItem;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.poptips.WatchExternalGiftPopupTips;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceCallback;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.view.buff.ChatBuffBean;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.hotword.RiddleInfo;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.prinono.zego.PlayBottomView;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.syncpull.H5SyncPullListener;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.utils.NetworkUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base for the watching side of a live room. It owns the feature groups and the listeners
 * that connect them to the play view.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener
        , WeakHandler.IHandler {
    protected PlayView playView;

    /**
     * Bound to the main looper, so handled messages run on the UI thread whatever thread posts
     * them.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    protected LiveFeed liveFeed;

    protected AuchorBean anchorBean;

    protected LiveStateBean liveStateBean;
    private ModeListener modeListener;
    protected String roomId;

    private String extraInfo;

    protected UserListAdapter userListAdapter;

    protected HorizontalUserListRecyclerView userListView;

    protected RecorderGroup recorderGroup;

    protected RedPacketGroup redPacketGroup;

    protected FlyManager flyManager;

    protected BuffGiftManager buffGiftManager;

    protected MultiPkGroup multiPkGroup;

    protected ChatManager chatManager;

    protected PlayUIHideControl playUIHideControl;

    public Button actionButton;

    protected H5WatchGroup h5WatchGroup;

    protected PlayStickerManager stickerManager;
    protected WatchSubscriptViewGroup subscriptViewGroup;

    protected WatchProfileGroup profileGroup;

    private long lastClickTime = 0L;

    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;

    protected ExternalGiftSequenceManager externalGiftManager;
    protected ImageView thumbView;

    public ImageView badgeView;

    protected GuardManager guardManager;

    public View overlayView;

    protected TextView flashView;

    protected GradualLayout gradualLayout;

    protected WatchNoticeGroup noticeGroup;

    protected ChipGiftAnimationContainer chipGiftContainer;

    protected ProomQuanMaiGiftShowManager quanMaiGiftManager;

    protected MultiViewModel multiViewModel;

    protected WatchShareGroup shareGroup;

    /**
     * Volatile so a write on one thread is seen by reads on another. It does not make a check
     * followed by a set atomic.
     */
    private volatile boolean followPending = false;

    protected PopularityAnimView popularityAnimView;

    protected GuardPendantView guardPendantView;

    protected LazySimuViewHolder lazySimuViewHolder;

    protected HostFocusView hostFocusView;

    protected H5SyncPullObserver h5SyncPullObserver;

    private AddTagDialog addTagDialog;

    protected GiftGroup giftGroup;

    protected VoteSurface voteSurface;

    protected GiftView giftView;

    public OutlayHotWordView hotWordView;

    protected EditInputView editInputView;

    LiveGusseDialog guessDialog;

    protected HotWordGuessManager hotWordGuessManager;

    protected boolean buffEnabled;

    protected boolean enabledFlag;

    protected WatchSnaper snaper;
    protected CustomChat369Manager chat369Manager;
    protected TuhaoEnterView tuhaoEnterView;
    protected boolean active = false;

    private final FastGiftButton.FastGiftListener fastGiftListener = new FastGiftButton.FastGiftListener() {
        @Override
        public void onRefresh() {
            LivingLog.info("LiveBase", " refreshFastGiftData getExternalGift_");
            requestFastGift();
        }
    };

    /**
     * Only hiding the input matters here. On hide the hot word view is told the editor closed;
     * showing does nothing.
     */
    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {
        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
            // Copied into a local so the null check and the call use the same reference.
            OutlayHotWordView hotWordView = LiveBase.this.hotWordView;
            if (hotWordView == null) {
                return;
            }
            hotWordView.onEditHide();
        }
    };

    /**
     * No overrides, so every callback keeps the behaviour H5SyncPullListener itself defines.
     */
    private H5SyncPullListener h5SyncPullListener = new H5SyncPullListener() {
    };

    /**
     * Any guard change ends invisible mode.
     */
    private GuardManager.OnGuardManagerListener guardManagerListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardChanged() {
            LiveBase.this.stopInvisibleMode();
        }
    };

    private GuardPendantView.GuardOnClickListener guardOnClickListener = new GuardPendantView.GuardOnClickListener() {
        // While the guard pendant is expanded, sliding and scrolling of the play view are turned
        // off. Collapsing turns both back on.
        @Override
        public void onExpandChanged(boolean expanded) {
            PlayView playView = LiveBase.this.playView;
            if (playView != null) {
                playView.setSlideEnabled(!expanded);
                ScrollController scrollController = LiveBase.this.playView.scrollController;
                if (scrollController != null) {
                    scrollController.setScrollEnable(!expanded);
                }
            }
        }

        @Override
        public void onUserClick(AuchorBean bean, String from) {
            if (bean != null) {
                LiveBase.this.sendWatchInfo(bean.uid, "", bean.nickname, "", bean, false);
            }
        }

        @Override
        public void onActionClick(String action) {
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.handleAction(action);
            }
        }

        @Override
        public void onShowStateChanged(boolean show) {
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.onPendantShowChanged(show);
            }
        }

        @Override
        public void onVirtualImage(VirtualImageTextureView.PngVirtualArray array, long time, boolean show) {
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.updateVirtualImage(array, time, show);
            }
        }

        @Override
        public void onGuardClick(VirtualImageTextureView.PngVirtualArray array, long time, GuardAdapterBean bean) {
            // Logged-out users are shown the login prompt instead of the guard panel.
            if (!UserUtilsLite.isLogin()) {
                PlayView playView = LiveBase.this.playView;
                if (playView != null) {
                    playView.showLogin();
                    return;
                }
            }
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.openGuard(false, array, time, bean, null, 0);
            }
        }

        @Override
        public void onGuardBuy(String first, String second, String third) {
            if (!UserUtilsLite.isLogin()) {
                LiveBase.this.playView.showLogin();
                return;
            }
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.buyGuard(first, second, third);
            }
        }
    };

    /**
     * Ids fall back to an empty string when the feed or anchor is missing, while the event data
     * and activity fall back to null.
     */
    private final HotWordGuessManager.GuessCallback guessCallback = new HotWordGuessManager.GuessCallback() {
        @Override
        public String getLiveId() {
            BaseFeed feed = LiveBase.this.liveFeed;
            if (feed == null) {
                return "";
            }
            return feed.relateid;
        }

        @Override
        public LiveRoomCommonEventData getEventData() {
            PlayView playView = LiveBase.this.playView;
            if (playView == null) {
                return null;
            }
            return playView.getCommonEventData();
        }

        // The riddle goes to both the hot word view and the input view; either may be missing.
        @Override
        public void onRiddle(RiddleInfo info) {
            OutlayHotWordView hotWordView = LiveBase.this.hotWordView;
            if (hotWordView != null) {
                hotWordView.showRiddle(info);
            }
            EditInputView editInputView = LiveBase.this.editInputView;
            if (editInputView != null) {
                editInputView.setRiddle(info);
            }
        }

        @Override
        public String getAnchorUid() {
            AuchorBean bean = LiveBase.this.anchorBean;
            if (bean == null) {
                return "";
            }
            return bean.uid;
        }

        @Override
        public Activity getActivity() {
            PlayView playView = LiveBase.this.playView;
            if (playView == null) {
                return null;
            }
            return playView.getLiveActivity();
        }
    };

    private final EditInputView.HotWordsListener hotWordsListener = new EditInputView.HotWordsListener() {
        @Override
        public boolean isPlayState() {
            return LiveBase.this.isPlayingState();
        }

        @Override
        public void onHotWordsRecover() {
            LiveBase.this.onRecover();
        }

        @Override
        public void onInvisibleClick() {
            HotWordGuessManager hotWordGuessManager = LiveBase.this.hotWordGuessManager;
            if (hotWordGuessManager != null) {
                hotWordGuessManager.showInvisibleDialog();
            }
        }
    };

    /**
     * The end of an external gift sequence leaves invisible mode, as a guard change does.
     */
    private ExternalGiftSequenceCallback externalGiftCallback = new ExternalGiftSequenceCallback() {
        @Override
        public void onSequenceEnd() {
            LiveBase.this.stopInvisibleMode();
        }

        // A null bean is passed through to the bottom bar unchanged. Nothing happens when there is
        // no bottom action manager.
        @Override
        public void onSequenceUpdate(@Nullable ExternalGiftSequenceBean bean) {
            PlayBottomActionManager bottomActionManager = LiveBase.this.bottomActionManager;
            if (bottomActionManager == null) {
                return;
            }
            bottomActionManager.updateExternalGiftSequence(bean);
        }

        @Override
        public WatchExternalGiftPopupTips createPopupTips(@Nullable String text) {
            PlayView playView = LiveBase.this.playView;
            if (playView != null && playView.popupManager != null) {
                PlayBottomView playBottomView = playView.playBottomView;
                if (playBottomView != null) {
                    WatchExternalGiftPopupTips tips = new WatchExternalGiftPopupTips(playBottomView.getAnchorView(), text);
                    LiveBase.this.playView.popupManager.addTips(tips);
                    return tips;
                }
            }
            return null;
        }

        @Override
        public boolean isLoading() {
            PlayView playView = LiveBase.this.playView;
            if (playView != null && playView.getLiveActivity() != null) {
                if (!(LiveBase.this.playView.getLiveActivity() instanceof WatchesListActivity)) {
                    return false;
                }
                return ((WatchesListActivity) LiveBase.this.playView.getLiveActivity()).isLoadingData();
            }
            return false;
        }
    };

    // Opens the red packet when the red packet rain is shown on the vote surface.
    private View.OnClickListener redPacketRainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without an anchor the click is ignored even while the rain is showing, because the
            // statistics event needs the anchor uid.
            LiveBase base = LiveBase.this;
            AuchorBean bean = base.anchorBean;
            if (bean == null) {
                return;
            }
            VoteSurface surface = base.voteSurface;
            // All three must hold. A click on the surface while no rain is showing does not open
            // anything.
            if (surface != null && surface.rainShowing && base.redPacketGroup != null) {
                FinderEventsManager.onRedPacketRainClick(bean.getUid());
                LiveBase base1 = LiveBase.this;
                base1.redPacketGroup.openRedPacket(base1.playView.getLiveActivity(), "hb_rain");
            }
        }
    };

    /**
     * These start as empty strings so the snaper never receives null text before the first red
     * packet event fills them.
     */
    private String redPacketTsId = "";
    private String snapTitle = "";
    private String snapDesc = "";

    RedPacketGroup.OnRedPacketListener redPacketListener = new RedPacketGroup.OnRedPacketListener() {
        @Override
        public void onWorldRedPacket(WorldRedPacketItemBean bean) {
            LiveBase.this.showWorldRedPacket(bean);
        }

        // Snapshot text depends on which argument is set. A non-renqi event with a world bean
        // takes precedence over info. If neither branch matches, the previous title, description
        // and id are sent to the snaper again unchanged. The snaper is only touched when it
        // exists.
        @Override
        public void onRedPacketStateChanged(boolean visible, String text, WorldRedPacketItemBean bean, RenqiRedPacketInfo info, boolean isRenqi) {
            LiveBase base = LiveBase.this;
            if (base.snaper != null) {
                if (!isRenqi && bean != null) {
                    // The default title is set first so a non-empty event text can replace it; an
                    // empty or null text keeps the default.
                    base.snapTitle = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cay);
                    if (!TextUtils.isEmpty(text)) {
                        LiveBase.this.snapTitle = text;
                    }
                    LiveBase.this.snapDesc = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cbf);
                    LiveBase.this.redPacketTsId = bean.ts_id;
                } else if (info != null) {
                    // The amount is turned into a string before formatting, so an amount of 100 is
                    // passed as "100" to both the title and the description.
                    base.snapTitle = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cbj, "" + info.amount);
                    LiveBase.this.snapDesc = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.caw, "" + info.amount);
                    LiveBase.this.redPacketTsId = info.tsId;
                }
                LiveBase base1 = LiveBase.this;
                base1.snaper.setRedPacketId(base1.redPacketTsId);
                LiveBase base2 = LiveBase.this;
                base2.snaper.setRedPacketText(base2.snapTitle, LiveBase.this.snapDesc);
            }
            // The play view is told about every state change, even when there is no snaper. The
            // last argument is always false from this path.
            LiveBase.this.playView.onRedPacketState(visible, text, bean, info, isRenqi, false);
        }

        @Override
        public void onRedPacketOpen(WorldRedPacketItemBean bean) {
            LiveBase base = LiveBase.this;
            // Enters red packet mode for the current orientation, then resets the rotation so the
            // packet is shown in the default orientation.
            base.playView.enterRedPacketMode(base.liveStateBean.videoLand);
            ActivityRotateHelper rotateHelper = LiveBase.this.playView.rotateHelper;
            if (rotateHelper != null) {
                rotateHelper.resetOrientation();
            }
            GiftGroup group = LiveBase.this.giftGroup;
            if (group != null) {
                // The opened packet is also played as a gift effect, built from the same bean.
                group.showGiftEffect(GiftUtil.fromRedPacket(bean));
            }
            // Restores the play UI after 6 s unless the red packet is still showing.
            LiveBase.this.playView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RedPacketGroup group = LiveBase.this.redPacketGroup;
                    if (group != null && group.isShowing()) {
                        return;
                    }
                    LiveBase base = LiveBase.this;
                    PlayView playView = base.playView;
                    if (playView != null) {
                        BaseStateBean bean = base.liveStateBean;
                        if (bean != null) {
                            playView.exitRedPacketMode(bean.videoLand);
                        }
                    }
                }
            }, 6000L);
        }

        @Override
        public void onRedPacketClose() {
            LiveBase base = LiveBase.this;
            // Leaves red packet mode with the same orientation flag used to enter it.
            base.playView.exitRedPacketMode(base.liveStateBean.videoLand);
        }

        @Override
        public void onUserClick(AuchorBean bean) {
            LiveBase.this.sendWatchInfo(bean.getUid(), bean.getDisplayUid(), bean.getVerifiedName(), "", bean, false);
        }

        @Override
        public void onRedPacketShow() {
            LiveBase base = LiveBase.this;
            base.playView.enterRedPacketMode(base.liveStateBean.videoLand);
            ActivityRotateHelper rotateHelper = LiveBase.this.playView.rotateHelper;
            if (rotateHelper != null) {
                rotateHelper.resetOrientation();
            }
        }
    };

    private FlyItemView.OnFlyItemClickListener flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {
        @Override
        public void onFlyItemClick(FlyItemView view) {
            // The statistics event needs the anchor uid. Without an anchor it is skipped, but the
            // click is still handled.
            if (LiveBase.this.anchorBean != null) {
                Context context = AppEnvLite.getContext();
                LiveBase base = LiveBase.this;
                EventAgentWrapper.onFlyViewClick(context, 2, base.roomId, base.anchorBean.uid, UserUtilsLite.getUserId());
            }
            if (view != null) {
                FlyItem flyItem = view.flyItem;
                if (flyItem != null) {
                    AuchorBean author = flyItem.author;
                    if (author != null) {
                        // Type 84 is a recorded video fly item.
                        if (flyItem.type == 84) {
                            VideoPreviewActivity.FlyVideoData data = new VideoPreviewActivity.FlyVideoData();
                            data.roomId = LiveBase.this.roomId;
                            FlyItem item = view.flyItem;
                            data.url = item.videoUrl;
                            data.coverUrl = item.coverUrl;
                            data.videoId = item.videoId;
                            data.author = item.author.getUid();
                            data.nickname = view.flyItem.author.getVerifiedName();
                            AuchorBean bean = LiveBase.this.anchorBean;
                            if (bean != null) {
                                data.originAuthor = bean.uid;
                                data.origin_nickname = bean.getVerifiedName();
                            }
                            EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), LiveBase.this.roomId, data.originAuthor,
                                    data.author, data.videoId);
                            // The statistics event above is sent before this check, so offline
                            // clicks are still counted. When offline, only a toast is shown and
                            // the preview does not open.
                            if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah5));
                                return;
                            }
                            VideoPreviewActivity.start(LiveBase.this.playView.getLiveActivity(), data);
                        } else if (LiveBase.this.profileGroup != null) {
                            // The mini-card source must be set before any card or watch-info call
                            // below, because those read it when they open.
                            MiniCardEvent.Companion.setFrom("\u98d8\u5c4f");
                            String uid = author.uid;
                            AuchorBean bean;
                            boolean isAnchor;
                            // A null author uid or a missing anchor counts as not the anchor, so
                            // the plain user card is shown.
                            if (uid != null && (bean = LiveBase.this.anchorBean) != null && uid.equals(bean.getUid())) {
                                isAnchor = true;
                            } else {
                                isAnchor = false;
                            }
                            LiveBase base = LiveBase.this;
                            // In a P room the card is not shown here; the click goes through
                            // sendWatchInfo for the anchor and for viewers alike.
                            if (base.liveStateBean.isPRoom) {
                                base.sendWatchInfo(author.uid, author.display_uid, author.getVerifiedName(), "", author, false);
                                return;
                            }
                            if (isAnchor) {
                                String location = base.anchorBean.location;
                                base.profileGroup.showAnchorCard(author.uid, author.display_uid, author.getVerifiedName(), author, "", isAnchor, location);
                            } else {
                                base.profileGroup.showUserCard(author.uid, author.display_uid, author.getVerifiedName(), author, "");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFlyItemDismiss() {
        }
    };

    private BuffGiftManager.OnBuffGiftListener buffGiftListener = new BuffGiftManager.OnBuffGiftListener() {
        @Override
        public boolean isBuffEnabled() {
            // Read on every call, so a change to buffEnabled takes effect at once without
            // re-registering the listener.
            return LiveBase.this.buffEnabled;
        }

        @Override
        public void onBuffClear() {
            GiftView giftView = LiveBase.this.giftView;
            if (giftView != null) {
                giftView.showBuffState(false);
            }
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.onBuffClear();
            }
        }

        @Override
        public FlyManager getFlyManager() {
            return LiveBase.this.flyManager;
        }

        // Clears the buff everywhere it is shown: the state flag first, then the bottom bar, the
        // play view effect and the gift view.
        @Override
        public void hideBuff() {
            LivingLog.debug("GiftListBean", "hideBuff==false");
            LiveBase.this.liveStateBean.setShowBuff(false);
            LiveBase.this.bottomActionManager.updateBuffState(false, false);
            LiveBase.this.playView.showBuffEffect(false, null, null);
            GiftView giftView = LiveBase.this.giftView;
            if (giftView != null) {
                giftView.hideBuffEffect();
            }
        }

        @Override
        public void showBuff(ChatBuffBean bean, String icon, GiftEffectModel model, EffectAnimCallback callback) {
            LivingLog.debug("GiftListBean", "showBuff==true");
            LiveBase.this.bottomActionManager.setBuffIcon(icon);
            LiveBase.this.liveStateBean.setShowBuff(true);
            LiveBase.this.bottomActionManager.updateBuffState(false, true);
            LiveFeed feed = LiveBase.this.liveFeed;
            // The full-screen buff effect is only played while the feed is rendering for watching.
            // The state flag and bottom bar are updated either way.
            if (feed != null && feed.isWatchingRender()) {
                LiveBase.this.playView.showBuffEffect(true, model, callback);
            }
            if (bean != null && bean.auchor != null) {
                GiftPropertyBean property = bean.property;
                // The room-wide buff effect is shown only for buff_biz_type "1". TextUtils.equals
                // also treats a null type as no match.
                if (property != null && TextUtils.equals(property.buff_biz_type, "1")) {
                    GiftView giftView = LiveBase.this.giftView;
                    if (giftView != null) {
                        giftView.showRoomBuffEffect(bean.auchor, bean.property.buff_room_effect);
                    }
                }
            }
        }

        @Override
        public void onBuffUpdate(String text) {
            LiveBase.this.bottomActionManager.updateBuffText(text);
        }

        @Override
        public void onBuffIcon(String icon) {
            LiveBase.this.bottomActionManager.setBuffIcon(icon);
        }
    };

    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return LiveBase.this.recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return LiveBase.this.playView.getLiveActivity();
        }
    };

    private WatchNoticeGroupListener noticeGroupListener = new WatchNoticeGroupListener() {
        @Override
        public void onUserClick(String uid, String displayUid, String nickname, String extra, AuchorBean bean) {
            WatchProfileGroup profileGroup = LiveBase.this.profileGroup;
            if (profileGroup != null) {
                profileGroup.showUserCard(uid, displayUid, nickname, bean, extra);
            }
        }

        @Override
        public String getInputText() {
            EditInputView editInputView = LiveBase.this.editInputView;
            if (editInputView == null) {
                return "";
            }
            return editInputView.getText();
        }

        @Override
        public void onGiftClick(ChatGift gift) {
            LiveBase.this.onGiftReceived(gift);
        }
    };

    /**
     * Hides the badge with visibility 8, which is View.GONE. Does nothing if the badge view is
     * gone.
     */
    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            ImageView view = LiveBase.this.badgeView;
            if (view != null) {
                view.setVisibility(8);
            }
        }
    };

    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean isBlocked() {
            // H5 content counts as blocked whenever the multi-PK check says so.
            return LiveBase.this.checkMultiPkBlocked();
        }

        @Override
        public void onH5PlayChanged(boolean playing) {
            // The H5 playing flag is stored on the live state bean. It is dropped if there is no
            // state bean yet.
            LiveStateBean bean = LiveBase.this.liveStateBean;
            if (bean != null) {
                bean.setH5Play(playing);
            }
        }
    };
}
