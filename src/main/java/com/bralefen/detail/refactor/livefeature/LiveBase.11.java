package com.bralefen.detail.refactor.livefeature;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.sendTogether.GiftSendTogetherBtnView;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a live room's viewer-side features: it owns references to the room's widgets and
 * managers and routes clicks, H5 commands, push events and clear-screen toggles to them. Most
 * fields may be null, either before setup or after release2(), so callers check them before use.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    public ImageView coverView;
    protected FlyManager flyManager;
    protected HorizontalUserListRecyclerView userListView;
    protected HostFocusView hostFocusView;
    protected TextView textView;
    protected ImageView imageView;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected PopularityAnimView popularityAnimView;
    protected GiftGroup giftGroup;
    protected VoteSurface voteSurface;
    public View overlayView;
    public Button actionButton;
    protected ChatManager chatManager;
    protected String roomId;
    protected LiveFeed liveFeed;
    protected PlayUIHideControl playUiHideControl;
    protected GuardManager guardManager;
    protected H5WatchGroup h5WatchGroup;
    protected BuffGiftManager buffGiftManager;
    protected WatchSnaper snaper;
    protected RecorderGroup recorderGroup;
    protected RedPacketGroup redPacketGroup;
    protected PlayView playView;
    protected GradualLayout gradualLayout;
    protected GiftView giftView;
    protected TuhaoEnterView tuhaoEnterView;
    protected WatchProfileGroup profileGroup;
    protected MultiViewModel multiViewModel;
    protected H5SyncPullObserver h5SyncPullObserver;
    protected MultiPkGroup multiPkGroup;
    public OutlayHotWordView hotWordView;
    protected WatchSubscriptViewGroup subscriptViewGroup;
    protected AuchorBean anchorBean;
    protected LiveStateBean liveStateBean;
    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected PlayStickerManager stickerManager;
    protected LazySimuViewHolder lazySimuViewHolder;
    protected WatchShareGroup shareGroup;
    protected ExternalGiftSequenceManager externalGiftManager;
    LiveGusseDialog guessDialog;
    protected boolean active = false;
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private String savedText = "";
    private String savedExtra = "";
    /**
     * Resets the hot-word strip each time the input view is shown, so it starts fresh rather than
     * where it was left. Does nothing if hotWordView is not set.
     */
    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {
        @Override
        public void onShow() {
            OutlayHotWordView outlayHotWordView = hotWordView;
            if (outlayHotWordView == null) {
                return;
            }
            outlayHotWordView.reset();
        }

        @Override
        public void onHide() {

        }
    };
    protected boolean buffEnabled;
    protected boolean pendingFlag;
    private ModeListener modeListener;
    /**
     * Posted against coverView to hide it later. release2() removes it from coverView before
     * clearing that field, because once the field is null the pending callback can no longer be
     * removed.
     */
    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    };

    public void showWatchProfile(AuchorBean authorBean) {
        showWatchProfileWithPermission(authorBean, null);
    }

    /**
     * Each top-level key of the H5 payload is handled on its own, so a single payload can carry
     * several commands. Unknown keys are ignored, and the method always returns null.
     */
    protected JSONObject handleH5Command(JSONObject jSONObject) {

        Iterator keys = jSONObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            //隐藏UI
            if ("hideViews".equals(key)) {
                applyHideViews(jSONObject.optJSONObject(key));
            }
            //游戏状态
            else if ("setGameStatus".equals(key)) {
                onRetry(jSONObject.optInt(key));
            }
            else if ("showGift".equals(key)) {
                LogManager.getInstance2().i("H5ShowGift", jSONObject.toString());
                JSONObject optJSONObject = jSONObject.optJSONObject(key);
                String uid = null;
                if (optJSONObject.has("uid")) {
                    uid = optJSONObject.optString("uid");
                }
                // If "type" is absent it defaults to 1, and uid stays null if "uid" is absent.
                int type = 1;
                if (optJSONObject.has("type")) {
                    type = optJSONObject.optInt("type");
                }
                onStreamEvent(type, uid, optJSONObject.optJSONObject("pk"));
            }
            else if ("showMiniProfile".equals(key)) { //h5 显示用户资料卡
                JSONObject optJSONObject = jSONObject.optJSONObject(key);
                // The "user" value is a JSON string parsed into an AuchorBean. An empty string or
                // a failed parse opens no card.
                if (optJSONObject.has("user")) {
                    String opttString = optJSONObject.optString("user");
                    if (!TextUtils.isEmpty(opttString)) {
                        AuchorBean auchor = JSONUtils.fromJson(AuchorBean.class, opttString);
                        if (auchor != null) {
                            openAuthorCard(auchor);
                        }
                    }
                }
            } else if ("showMediaOptionsView".equals(key)) {
                // A true value opens the link controls and anything else, including a missing key,
                // dismisses them.
                if (jSONObject.optBoolean(key)) {
                    multiPkGroup.showLinkControl(playView.getLiveActivity());
                } else {
                    multiPkGroup.dismissLinkControl();
                }
            }
        }
        return null;
    }

    protected void dispatchChat(BaseChat baseChat) {
        Provider<Object, Notice> provider = playView.noticeProvider;
        if (provider != null) {
            provider.offer(baseChat);
        }
    }

    /**
     * Does nothing unless both the profile group and the bean are present. The permission may be
     * null, which is what showWatchProfile() passes.
     */
    public void showWatchProfileWithPermission(AuchorBean authorBean, PRoomPermission permission) {
        if (profileGroup != null && authorBean != null) {
            profileGroup.showProfileDialog(authorBean, permission);
        }
    }

    @Override
    public void onGiftClicked(FastGift fastGift) {
        // The gift link opens only when the anchor, the feed and the fast-gift manager are all
        // set.
        if (anchorBean != null && liveFeed != null) {
            if (fastGiftManager != null) {
                fastGiftManager.openGiftLink(playView.getLiveActivity(), fastGift, anchorBean.getUid(), liveFeed.relateid);
            }
        }
    }

    protected JSONObject handleMultiPkCommand(JSONObject jSONObject) throws JSONException {
        // Dynamic multi-PK data is ignored while the current user is on stage.
        if (!ProomStateGetter.getInstance().isOnStage() && multiPkGroup != null) {
            multiPkGroup.updateDyData(jSONObject);
        }
        return null;
    }

    public void sendWatchInfo(String ownerId, String token, String avatar, String query, AuchorBean
            authorBean, boolean flag) {
        // Needs an anchor with a non-empty uid. The live-profile variant with the city is used
        // only when ownerId matches the feed's author.
        if (profileGroup != null && anchorBean != null && !TextUtils.isEmpty(anchorBean.uid)) {
            boolean tag = ownerId != null && liveFeed != null && ownerId.equals(liveFeed.getAuthorId());
            String city = "";
            if (tag) {
                if (liveFeed != null) {
                    city = liveFeed.location;
                }
                profileGroup.showProfileWithLive(ownerId, token, avatar, authorBean, query, tag, city);
            } else {
                profileGroup.showUserProfile(ownerId, token, avatar, authorBean, query);
            }
        }
    }

    @Override
    public void onRefresh() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        shareRoom(false);
    }

    /**
     * Removing before posting means repeated calls restart the 1000 ms delay, so message 102367
     * fires once, 1 s after the last call. release2() removes the same message.
     */
    public void scheduleHideUi() {
        handler.removeMessages(102367);
        handler.sendEmptyMessageDelayed(102367, 1000);
    }

    /**
     * 发送进入房间资料卡
     */
    public void sendWatchProfileUpdate(String ownerId, String token, String avatar, String query, AuchorBean
            authorBean, PRoomPermission permission, String str, String str2, String str3, boolean flag) {
        boolean z = false;
        if (profileGroup != null && anchorBean != null && !TextUtils.isEmpty(anchorBean.uid)) {
            // The last flag passed on is true only outside a party room.
            if (!isPartyRoom()) {
                z = true;
            }
            profileGroup.showProomProfile(ownerId, token, avatar, authorBean, query, permission, str, str2, str3, flag, z);
        }
    }

    public void stopInvisibleMode() {
        // Only acts while invisible mode is on. After leaving it, the loading image is shown and
        // the join is reported again, so the room sees the user.
        if (NobleInvisibleHelper.isInvisible()) {
            NobleInvisibleHelper.setInvisible(false);
            showLoadingImage();
            reportJoinRoom();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.kailintv.xiaotuailiao.R.id.bq3:
                onEnd();
                return;
            case com.kailintv.xiaotuailiao.R.id.bri: {
                // Guards against a double tap opening a second dialog on top of the one already
                // showing.
                if (guessDialog != null && guessDialog.isShowing()) {
                    return;
                }
                LiveGuessManagerKt.reportGuessEvent(AppEnvLite.getContext(), "click");
                // Stays null when the hosting activity does not implement ChannelLoadHelper, and
                // the dialog is built with it anyway.
                LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = (playView != null && playView.getLiveActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) ? (LiveChannelDataLoader.ChannelLoadHelper) playView.getLiveActivity() : null;
                DispatchChannelInfo dispatchChannelInfo = playView.getDispatchChannelInfo();
                guessDialog = new LiveGusseDialog(playView.getLiveActivity(), roomId, dispatchChannelInfo, channelLoadHelper);
                guessDialog.setFollowMode(liveStateBean.isPRoom);
                guessDialog.setCanceledOnTouchOutside(true);
                guessDialog.setStateListener(new LiveGusseDialog.StateGetListener() {
                    @Override
                    public boolean isConnecting() {
                        if (LiveBase.this instanceof LivePRoomNew || playView.linkManager != null) {
                            return playView.linkManager.isLinking();
                        } else {
                            return false;
                        }

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                guessDialog.show();
                if (playView != null && playView.guideView != null) {
                    playView.guideView.markGuessShown();
                }
                releaseResources();
                if (liveStateBean != null && liveStateBean.isPRoom) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.PROOM_CLICK_EVENT);
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.LIVE_CLICK_EVENT);
                }
                // Pending messages 102366 and 100 are dropped once the guess dialog has taken
                // over.
                handler.removeMessages(102366);
                handler.removeMessages(100);
                // The guide flag is only ever set to true, never cleared here.
                if (!PreferenceManager.isGuessGuideShown()) {
                    PreferenceManager.setGuessGuideShown(true);
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage baseMessage) {
        // Only push type 363 is handled. It re-requests the fast gift.
        if (baseMessage != null && baseMessage.mType == 363) {
            LivingLog.info("LiveBase", " onEventMainThread(BasePushMessage getExternalGift_");
            requestFastGift();
        }
    }

    /**
     * Returns true and shows a toast during a multi-PK. Callers are expected to stop their action
     * when it returns true.
     */
    protected boolean checkMultiPkBlocked() {
        if (this.liveStateBean.isMultiPk) {
            ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.b_t);
            return true;
        }
        return false;
    }

    public void dismissGuessDialog() {
        // Marks the base active even when no dialog is open. Nulling the field makes the next
        // click build a new dialog.
        this.active = true;
        LiveGusseDialog liveGusseDialog = this.guessDialog;
        if (liveGusseDialog != null) {
            Utils.dismissDialog(liveGusseDialog);
            this.guessDialog = null;
        }
    }

    /**
     * z = true clears the screen. Clearing hides views unconditionally. Restoring shows a view
     * again only if playUiHideControl has not hidden it, so views hidden by other commands stay
     * hidden after un-clearing. buffEnabled keeps the current clear state for later readers.
     */
    public void setScreenCleared(boolean z) {
        LivingLog.debug("LiveBase", "clearScreen - " + getClass().getSimpleName());
        LogManager.getInstance2().d("clear screen");
        this.buffEnabled = z;
        if (z) {
            if (gradualLayout != null) {
                // INVISIBLE rather than GONE, so the layout keeps its space.
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hotWordView != null) {
                hotWordView.hideHotWords();
            }
            if (hostFocusView != null) {
                hostFocusView.updateButtonsDefault(false);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (subscriptViewGroup != null) {
                subscriptViewGroup.updateVisibility(false);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setEnterEnabled(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                // Queued gifts are dropped, and lazySimuViewHolder's view is destroyed. Neither is
                // restored by the else branch.
                giftGroup.setAllVisible(false);
                giftGroup.clearGifts();
            }
            ChipGiftAnimationContainer chipGiftAnimationContainer = this.playView.chipGiftContainer;
            if (chipGiftAnimationContainer != null) {
                chipGiftAnimationContainer.clearAll();
            }
            if (lazySimuViewHolder != null) {
                lazySimuViewHolder.destroyView();
            }
            if (playView != null) {
                playView.hideGuideIcon();
            }
        } else {
            if (gradualLayout != null && (playUiHideControl == null || !playUiHideControl.isGradualLayoutHidden())) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
            if (hostFocusView != null) {
                hostFocusView.updateButtonsDefault(true);
            }
            // Besides the hide control, the text is restored only outside party rooms, landscape
            // watching, PK and multi-PK.
            if (textView != null && (playUiHideControl == null || !playUiHideControl.isTextHidden()) && !isPartyRoom() && (liveStateBean == null || (!liveStateBean.watchLand && !liveStateBean.isPK() && !liveStateBean.isMultiPk))) {
                textView.setVisibility(View.VISIBLE);
            }
            if (userListView != null && (playUiHideControl == null || !playUiHideControl.isUserListHidden())) {
                userListView.setVisibility(View.VISIBLE);
            }
            if (popularityAnimView != null && (playUiHideControl == null || !playUiHideControl.isPopularityHidden())) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
            //没被隐藏且不在PK中, 才能显示
            if (subscriptViewGroup != null) {
                boolean hidden = playUiHideControl != null && playUiHideControl.isSubscriptHidden();
                boolean isPk = liveStateBean != null && liveStateBean.isPK();
                if (!hidden && !isPk) {
                    subscriptViewGroup.updateVisibility(true);
                }
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setEnterEnabled(true);
            }
            if (voteSurface != null && (playUiHideControl == null || !playUiHideControl.isVoteHidden())) {
                voteSurface.setVisibility(View.VISIBLE);
            }
            if (giftGroup != null && (playUiHideControl == null || !playUiHideControl.isGiftHidden())) {
                giftGroup.setAllVisible(true);
            }
        }
        // The steps from here run for both states, each told the new clear flag.
        GiftSendTogetherBtnView giftSendTogetherBtnView = this.playView.sendTogetherButton;
        if (giftSendTogetherBtnView != null) {
            giftSendTogetherBtnView.setSendTogetherDisabled(z);
        }
        WatchSnaper watchSnaper = this.snaper;
        if (watchSnaper != null) {
            watchSnaper.onClearScreen(z);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setSuppressPopup(buffEnabled);
        }
        if (flyManager != null) {
            flyManager.setFlyEnabled(!z);
        }
        if (recorderGroup != null) {
            recorderGroup.onClearScreen(z);
        }
        boolean z2 = false;
        // Notices come back only when the screen is not cleared and the hide control has not
        // hidden them. The gift view follows the same rule below.
        if (!z && (playUiHideControl == null || !playUiHideControl.isNoticeHidden())) {
            z2 = true;
        }
        setNoticeEnabled(z2);
        if (playView != null) {
            boolean z3 = false;
            if (!z && (playUiHideControl == null || !playUiHideControl.isGiftHidden())) {
                z3 = true;
            }
            playView.updateGiftViewVisible(z3);
        }
        if (bottomActionManager != null) {
            bottomActionManager.onClearScreen(buffEnabled);
        }
        if (playView != null && playView.livingBackFragment != null) {
            playView.livingBackFragment.onClearScreen(z);
        }
        if (stickerManager != null) {
            stickerManager.onClearScreen(z);
        }
        if (hotWordView != null) {
            hotWordView.onClearScreen(z);
        }
    }

    @Override
    public void onStart() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        if (liveStateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        // The protection share is shown only when a red-packet group exists and reports no pending
        // packet. The author uid falls back to "" if the feed or its author is missing.
        if (redPacketGroup != null && !redPacketGroup.notifyPendingRedPacket()) {
            String str = "";
            if (liveFeed != null) {
                AuchorBean authorBean = liveFeed.author;
                if (authorBean != null && authorBean.uid != null) {
                    str = authorBean.uid;
                }
            }
            playView.showProtectionShare(false, roomId, str);
        }
    }

    protected void updateGiftCount(long j) {
        GiftView giftView = this.giftView;
        if (giftView != null) {
            giftView.updateCount(j);
        }
    }

    protected void onUserRemoved(UserBean userBean) {
        // The follow button is reset only when the removed user is the anchor, but onFollowResult
        // is called for any user.
        if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), userBean.mUserId) && hostFocusView != null) {
            hostFocusView.updateFollowState(false);
        }
        onFollowResult(false, userBean);
    }

    public void updateLiveData(LiveStateBean liveStateBean) {
        // Null or invalid state is ignored, so the previous room data stays in place.
        if (liveStateBean != null && liveStateBean.isValid()) {
            LivingLog.debug("LiveBase", "updateData - " + getClass().getSimpleName());
            this.liveStateBean = liveStateBean;
            liveStateBean.setOnLiveDataChangeListener(liveDataChangeListener);
            // roomId, anchorBean and liveFeed are assigned before h5WatchGroup and bindFeedData
            // receive them.
            roomId = liveStateBean.mRelateId;
            anchorBean = liveStateBean.mAuthorBean;
            LogManagerLite.getInstance().i("LiveBase", "updateData mAuthorBean = " + anchorBean);
            LivingLog.trace("LiveBase", "mAuthorBean = " + anchorBean, new Exception("applyJoinLog"));
            liveFeed = liveStateBean.mLiveFeed;
            LiveStateBean liveStateBean2 = this.liveStateBean;
            liveStateBean2.isSpecial = liveFeed.isSpecial();
            this.liveStateBean.setPartyRoom(liveFeed.isPartyRoom());
            refreshUserList();
            if (h5WatchGroup != null) {
                h5WatchGroup.setLiveInfo(UserUtils.getCurrentUserBean(), anchorBean, roomId, liveFeed.publicroom);
            }
            bindFeedData(roomId, liveFeed, anchorBean);
            // The share red packet is skipped for LivePRoomNew.
            if (liveFeed.hasShareRedpacket() && liveFeed.share_redpacket_info != null && redPacketGroup != null && !(this instanceof LivePRoomNew)) {
                redPacketGroup.onRenqiRedPacketReceived(liveFeed.share_redpacket_info);
            }
            refreshGuessLike();
        }
    }

    @Override
    public void onWindowChanged() {
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    public void release2() {
        LivingLog.debug("LiveBase", "destroy");
        WeakHandler weakHandler = this.handler;
        if (weakHandler != null) {
            weakHandler.removeMessages(102367);
            this.handler.removeMessages(100);
        }
        // Unregisters only when registered, so calling release2() more than once does not
        // unregister twice.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        LiveStateBean liveStateBean = this.liveStateBean;
        if (liveStateBean != null) {
            liveStateBean.destroy();
        }
        ImageView imageView = this.coverView;
        if (imageView != null) {
            imageView.removeCallbacks(this.hideBadgeRunnable);
        }
        this.buffGiftManager = null;
        this.coverView = null;
        this.popularityAnimView = null;
        this.bottomActionManager = null;
        this.imageView = null;
        this.snaper = null;
        this.recorderGroup = null;
        this.chipGiftContainer = null;
        this.chatManager = null;
        this.hostFocusView = null;
        this.flyManager = null;
        this.giftGroup = null;
        this.tuhaoEnterView = null;
        this.voteSurface = null;
        this.h5WatchGroup = null;
        this.redPacketGroup = null;
        this.guardManager = null;
        this.lazySimuViewHolder = null;
        // The listener is cleared so the screenshot manager stops calling back into this instance.
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().setListener(null);
        // Cancels every countdown held by the shared manager, not just this room's.
        CountDownManager.getInstance().cancelAll();
    }

    protected void reportWatchEvent(int i) {
        long j;
        String currentTag;
        PlayView playView = this.playView;
        // Duration 0 and tag "" are reported unless the host is a WatchesListActivity. No event is
        // sent without room event data.
        if (playView == null || !(playView.getLiveActivity() instanceof WatchesListActivity)) {
            j = 0;
            currentTag = "";
        } else {
            j = ((WatchesListActivity) this.playView.getLiveActivity()).getWatchDuration();
            currentTag = ((WatchesListActivity) this.playView.getLiveActivity()).getCurrentTag();
        }
        LiveRoomCommonEventData liveRoomEventData = this.playView.getLiveRoomEventData();
        if (liveRoomEventData != null) {
            FinderEventsManager.reportLiveRoomEvent(liveRoomEventData, i, j, currentTag);
        }
    }

    public void handleWalletUpdate(int type, String liveType) {
        // Only wallet update type 250 is handled.
        if (type != 250) {
            return;
        }
        // liveType "2" spends free fly counts, clamped at zero. For example, a count of 3 and a
        // cost of 5 gives 0. When the count is already 0, nothing is changed.
        if (TextUtils.equals("2", liveType)) {
            int count = UserUtils.getFlyFreeNum();
            if (count > 0) {
                int remaining = count - FlyCommentManager.getInstance().getFreeCountCost();
                UserUtils.setFlyFreeNum(remaining >= 0 ? remaining : 0);
                PlayView playView = this.playView;
                if (playView != null && playView.editInputView != null) {
                    this.playView.editInputView.updateHint();
                }
            }
        } else {
            // Otherwise the local balance is lowered by the balance cost of the fly comment.
            WalletManager.setBalance(UserUtilsLite.getUid(), WalletManager.getBalance(UserUtilsLite.getUid()) - FlyCommentManager.getInstance().getBalanceCost(), isPRoom());
        }
    }

    @Override
    public void actionPresentGift(String giftNumbers) {
        EventAgentWrapper.onEvent(playView.getLiveActivity(), "audience_gift_btn_click");
        onTitleChanged(giftNumbers);
    }

}
