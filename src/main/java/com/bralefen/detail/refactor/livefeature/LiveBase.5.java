package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.LiveMode;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Abstract base for the watch-room screen. It holds the views and managers that subclasses fill
 * in, plus the listener objects handed to them. Most callbacks check each field for null because
 * subclasses may leave any of them unset.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    /**
     * Built on the main looper, so messages it handles run on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private final FastGiftButton.FastGiftListener fastGiftListener = new FastGiftButton.FastGiftListener() {
        @Override
        public void refreshFastGiftData() {
            LivingLog.info("LiveBase", " refreshFastGiftData getExternalGift_");
            requestFastGift();
        }
    };
    private String pendingText2 = "";

    /**
     * Hides the cover image again; showLoadingImage posts it 5000 ms after showing the loading
     * drawable. A null coverView is skipped.
     */
    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    };

    protected LiveStateBean liveStateBean;
    protected AuchorBean anchorBean;
    protected LiveFeed liveFeed;
    protected String roomId;
    protected PlayView playView;
    protected FlyManager flyManager;
    protected WatchNoticeGroup noticeGroup;
    protected ChatManager chatManager;
    protected CustomChat369Manager chat369Manager;
    protected WatchProfileGroup profileGroup;
    protected WatchSubscriptViewGroup subscriptViewGroup;
    protected WatchShareGroup shareGroup;
    protected GradualLayout gradualLayout;
    protected BuffGiftManager buffGiftManager;
    protected VoteSurface voteSurface;
    protected GiftGroup giftGroup;
    protected LazySimuViewHolder lazySimuViewHolder;

    protected ImageView imageView;
    public ImageView coverView;
    protected HorizontalUserListRecyclerView userListView;
    protected HostFocusView hostFocusView;
    protected PopularityAnimView popularityAnimView;
    protected PlayUIHideControl playUiHideControl;

    protected boolean buffEnabled;
    protected HotWordGuessManager hotWordGuessManager;
    protected PlayBottomActionManager bottomActionManager;
    protected EditInputView editInputView;
    public OutlayHotWordView hotWordView;
    protected ExternalGiftSequenceManager externalGiftManager;
    protected FastGiftManager fastGiftManager;
    public View overlayView;
    protected GuardPendantView guardPendantView;
    protected GiftView giftView;
    protected GuardManager guardManager;

    /**
     * Only hiding the input matters: the hot words come back once the editor closes, and showing
     * it does nothing here.
     */
    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
            if (hotWordView == null) {
                return;
            }

            hotWordView.showHotWords();
        }
    };

    private WatchShareGroupListener shareListener = new WatchShareGroupListener() {
        @Override
        public LiveFeed getLiveFeed() {
            return liveFeed;
        }

        @Override
        public void onScreenShot() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
            shareRoom(false);
        }

        @Override
        public boolean isWatchLand() {
            return liveStateBean.watchLand;
        }
    };

    private HostFocusView.OnHostFocusClickListener hostFocusListener = new HostFocusView.OnHostFocusClickListener() {
        @Override
        public void onFollowClick() {
            if (liveStateBean.watchLand) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_follow");
            }
        }

        @Override
        public void onAnchorClick() {
            // The event source is set before the profile opens, so the mini card records where it
            // was opened from.
            MiniCardEvent.INSTANCE.setEventSource("主播");
            showWatchProfile(anchorBean);
        }
    };

    private View.OnClickListener miniCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is expected to be an AuchorBean. A null tag is ignored, and any other type
            // would throw ClassCastException on the cast below.
            if (v.getTag() == null) {
                return;
            }
            AuchorBean bean = (AuchorBean) v.getTag();
            if (bean != null) {
                MiniCardEvent.INSTANCE.setEventSource("麦序");
                sendWatchInfo(bean.uid, bean.display_uid, bean.getVerifiedName(), "", bean, false);
            }
        }
    };

    private ChatManager.ChatBeanListener chatBeanListener = new ChatManager.ChatBeanListener() {
        @Override
        public void onGiftMessage(String msg) {
            // Gift messages are dropped while the video is landscape. Otherwise they reach
            // giftGroup only while the vote surface is showing, and giftGroup must then be
            // non-null.
            if (liveStateBean != null && liveStateBean.videoLand) {
                return;
            }
            if (voteSurface != null && voteSurface.isShowing) {
                giftGroup.addBigGift(GiftUtil.parseChatGift(msg));
            }
        }

        @Override
        public void onChatMessage(ChatMsg msg) {
            // No bubble is shown without an author, with an empty uid, or for an author that is
            // mystery-online.
            if (guardPendantView == null || msg == null || msg.mAuthorBean == null || TextUtils.isEmpty(msg.mAuthorBean.getUid()) || msg.mAuthorBean.isMysteryOnline()) {
                return;
            }
            guardPendantView.showBubbleMessage(msg.mAuthorBean.getUid(), msg.text);
        }
    };

    private RoomBottomNoticeDialog.BottomNoticeCallback bottomNoticeCallback = new RoomBottomNoticeDialog.BottomNoticeCallback() {

        @Override
        @NotNull
        public String getAuthorId() {
            // Returns "" instead of null to honour the @NotNull contract.
            if (anchorBean == null) {
                return "";
            }
            return anchorBean.uid;
        }

        @Nullable
        @Override
        public String getRelateId() {
            if (liveFeed == null) {
                return "";
            }
            return liveFeed.relateid;
        }

        @Nullable
        @Override
        public Activity getActivity() {
            if (playView == null) {
                return null;
            }
            return playView.getActivity();
        }
    };

    /**
     * Every query tolerates a missing state bean and then answers false. The exception is
     * isNotMeta, which answers true when there is no bean or feed.
     */
    protected LiveStateListener stateListener = new LiveStateListener() {
        @Override
        public boolean isNobleMode() {
            return false;
        }

        @Override
        public boolean isGuestMode() {
            return LiveBase.this.isGuestMode();
        }

        @Override
        public boolean isMultiPk() {
            return liveStateBean != null && liveStateBean.isMultiPk;
        }

        @Override
        public boolean isNotMeta() {
            BaseStateBean bean = liveStateBean;
            return bean == null || bean.mLiveFeed == null || !bean.mLiveFeed.isMeta();
        }

        @Override
        public boolean isBuffEnabled() {
            return buffEnabled;
        }

        @Override
        public boolean isPartyRoom() {
            return liveStateBean != null ? liveStateBean.isPartyRoom() : false;
        }

        @Override
        public boolean isPRoom() {
            return liveStateBean != null ? liveStateBean.isPRoom : false;
        }

        @Override
        public boolean isRecordState() {
            return liveStateBean != null ? liveStateBean.recordState : false;
        }

        @Override
        public GiftHalfBean getGiftHalfBean() {
            return giftView != null ? giftView.getGiftHalfBean() : null;
        }

        @Override
        public boolean isGiftHidden() {
            return false;
        }

        @Override
        public boolean shouldInterceptBack() {
            return LiveBase.this.shouldInterceptBack();
        }

        @Override
        public boolean isSimpleUI() {
            return liveStateBean != null ? liveStateBean.isSimpleUI : false;
        }

        @Override
        public boolean isWatchLand() {
            return liveStateBean != null ? liveStateBean.watchLand : false;
        }

        @Override
        public boolean isActivityHidden() {
            return playUiHideControl != null && playUiHideControl.isHideActivity();
        }
    };

    protected GiftBroadAnimAware giftBroadAnimAware = new GiftBroadAnimAware() {
        @Override
        public void onAnimEnd() {
            // With the left big animation, the playing flag clears as soon as one animation ends.
            // Otherwise it clears only when giftGroup reports no animation still playing; a null
            // group counts as zero.
            if (playView.useLeftBigAnim()) {
                playView.giftAnimPlaying.setValue(Boolean.FALSE);
            } else {
                GiftGroup group = giftGroup;
                if ((group != null ? group.getPlayingCount() : 0) == 0) {
                    playView.giftAnimPlaying.setValue(Boolean.FALSE);
                }
            }
        }

        @Override
        public void onAnimStart() {
            playView.giftAnimPlaying.setValue(Boolean.TRUE);
        }
    };

    /**
     * This runs before any subclass constructor or setter, so buffEnabled is still false and
     * liveFeed still null here. The mode therefore takes only the current landscape state from the
     * display.
     */
    public LiveBase() {
        LiveMode mode = new LiveMode(DisplayUtils.isLandscape(), false, buffEnabled, false, false, liveFeed != null && liveFeed.isSpecial(), false);
        AudienceFileter.setLiveMode(mode);
        CountDownManager.getInstance().init();
    }

    private void requestFastGift() {
        // Nothing is requested until both the anchor and the manager exist. A missing state bean
        // sends an empty proom id.
        if (anchorBean == null || fastGiftManager == null) {
            return;
        }

        String proomId = liveStateBean == null ? "" : liveStateBean.getProomId();
        fastGiftManager.requestExternalGift(anchorBean.uid, roomId, proomId, new FastGiftManager.FastGiftRequestCallback() {

            @Override
            public boolean isCurrentRoom(String roomId) {
                // Compares against the room id at answer time, so the manager can tell whether the
                // room changed after the request was sent.
                return TextUtils.equals(LiveBase.this.roomId, roomId);
            }

            @Override
            public void onFastGiftLoaded(@Nullable FastGift fastGift) {
                if (bottomActionManager != null && fastGift != null) {
                    bottomActionManager.updateFastGift(fastGift);
                }
            }
        });
    }

    /**
     * Undoes every hide flag that is set. Only views whose flag was set are touched. In buff mode
     * the flag is still cleared, but the user list, count, activity, messages, gift effect and
     * heart emitter stay hidden.
     */
    private void showAllViews() {
        if (playUiHideControl != null) {
            boolean needRefreshBottom = false;
            if (playUiHideControl.isHideAnchor()) {
                playUiHideControl.setHideAnchor(false);
                if (hostFocusView != null) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHideUserList()) {
                playUiHideControl.setHideUserList(false);
                if (userListView != null && !buffEnabled) {
                    userListView.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHideUserCount()) {
                playUiHideControl.setHideUserCount(false);
                if (popularityAnimView != null && !buffEnabled) {
                    popularityAnimView.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHideActivity()) {
                playUiHideControl.setHideActivity(false);
                if (subscriptViewGroup != null && !buffEnabled) {
                    subscriptViewGroup.setVisible(true);
                }
            }
            if (playUiHideControl.isHideMsgs()) {
                playUiHideControl.setHideMsgs(false);
                if (gradualLayout != null && !buffEnabled) {
                    gradualLayout.setVisibility(View.VISIBLE);
                }
            }

            // Bottom-bar buttons have no view of their own here; clearing the flag is enough,
            // because the bar is rebuilt once below.
            if (playUiHideControl.isHideMsgBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideMsgBtn(false);
            }
            if (playUiHideControl.isHideFastGiftBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideFastGiftBtn(false);
            }
            if (playUiHideControl.isHideOutlayGiftBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideOutlayGiftBtn(false);
            }
            if (playUiHideControl.isHideGiftBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideGiftBtn(false);
            }
            if (playUiHideControl.isHideMoreBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideMoreBtn(false);
            }
            if (playUiHideControl.isHideShareBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideShareBtn(false);
            }
            if (playUiHideControl.isHideCloseBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideCloseBtn(false);
                if (playView != null) {
                    playView.setHideCloseButton(false);
                }
            }
            if (playUiHideControl.isHideRecordBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideRecordBtn(false);
            }

            // One rebuild covers all button flags cleared above, however many there were.
            if (needRefreshBottom) {
                onPrepareLive();
            }

            if (playUiHideControl.isHideGiftEffect()) {
                playUiHideControl.setHideGiftEffect(false);
                if (giftGroup != null && !buffEnabled) {
                    giftGroup.setGiftEffectVisible(true);
                }
            }
            if (playUiHideControl.isHideRoomNotice()) {
                playUiHideControl.setHideRoomNotice(false);
                if (noticeGroup != null) {
                    noticeGroup.setNoticeVisible(true);
                }
            }
            if (playUiHideControl.isHideHeartEmitter()) {
                playUiHideControl.setHideHeartEmitter(false);
                if (voteSurface != null && !buffEnabled) {
                    voteSurface.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHidePriceBuff()) {
                playUiHideControl.setHidePriceBuff(false);
                if (buffGiftManager != null) {
                    buffGiftManager.setHidden(false);
                }
            }
            if (playUiHideControl.isHideGuardPendant()) {
                playUiHideControl.setHideGuardPendant(false);
                if (playView != null && playView.guardPendantView != null) {
                    playView.guardPendantView.setBusy(false);
                }
            }
            // Only the flag is cleared; the station view is left as it is here.
            if (playUiHideControl.isHidePRoomStationView()) {
                playUiHideControl.setHidePRoomStationView(false);
            }

            // Runs on every call once playUiHideControl exists, even when no flag was set.
            onRetry(0);
        }
    }

    /**
     * coverView must be non-null. Each call posts another hide, and the image goes away 5 s after
     * the call.
     */
    private void showLoadingImage() {
        coverView.setVisibility(View.VISIBLE);
        coverView.setImageResource(R.drawable.buf);
        coverView.postDelayed(hideBadgeRunnable, 5000L);
    }

    // Applies the server's hide-view flags to the watch UI.
    private void applyHideViews(JSONObject hideViews) {
        // Only keys present in the object change state; absent keys keep their earlier flag.
        // optBoolean yields false for values that are neither booleans nor "true"/"false" strings.
        if (hideViews == null || playUiHideControl == null) {
            return;
        }
        boolean needRefreshBottom = false;
        LogManager.getInstance2().i("dy_layout", "play hideViews liveid=" + roomId + ", data=" + hideViews);
        if (hideViews.has("anchor")) {
            playUiHideControl.setHideAnchor(hideViews.optBoolean("anchor"));
            if (hostFocusView != null) {
                // The anchor area uses INVISIBLE, so it keeps its space, while the user list and
                // count below use GONE.
                hostFocusView.setVisibility(playUiHideControl.isHideAnchor() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (hideViews.has("userList")) {
            playUiHideControl.setHideUserList(hideViews.optBoolean("userList"));
            if (userListView != null) {
                // Buff mode hides the view whatever the flag says, but the flag itself still
                // stores the server value.
                userListView.setVisibility(playUiHideControl.isHideUserList() || buffEnabled ? View.GONE : View.VISIBLE);
            }
        }
        if (hideViews.has("userCount")) {
            playUiHideControl.setHideUserCount(hideViews.optBoolean("userCount"));
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(playUiHideControl.isHideUserCount() || buffEnabled ? View.GONE : View.VISIBLE);
            }
        }
        if (hideViews.has("activity")) {
            playUiHideControl.setHideActivity(hideViews.optBoolean("activity"));
            if (subscriptViewGroup != null) {
                subscriptViewGroup.setVisible(!playUiHideControl.isHideActivity() && !buffEnabled);
            }
        }
        if (hideViews.has("msgs")) {
            playUiHideControl.setHideMsgs(hideViews.optBoolean("msgs"));

            if (gradualLayout != null) {
                // INVISIBLE keeps the message area's space. Hot words are hidden alongside it, and
                // onHide of the input brings them back.
                gradualLayout.setVisibility(playUiHideControl.isHideMsgs() || buffEnabled ? View.INVISIBLE : View.VISIBLE);
                if (hotWordView != null && (playUiHideControl.isHideMsgs() || buffEnabled)) {
                    hotWordView.hideHotWords();
                }
            }
        }
        // Button flags are only recorded here; the bottom bar is rebuilt once after all of them
        // are read.
        if (hideViews.has("msgBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideMsgBtn(hideViews.optBoolean("msgBtn"));
        }
        if (hideViews.has("fastGiftBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideFastGiftBtn(hideViews.optBoolean("fastGiftBtn"));
        }
        if (hideViews.has("outlayGiftBtn")) {
            needRefreshBottom = true;
            boolean hideOutlayGiftSequence = hideViews.optBoolean("outlayGiftBtn");
            playUiHideControl.setHideOutlayGiftBtn(hideOutlayGiftSequence);
            // Hiding also closes any confirm dialog or popup tip already open for the sequence.
            if (hideOutlayGiftSequence) {
                if (externalGiftManager != null) {
                    externalGiftManager.dismissConfirmDialog();
                    externalGiftManager.dismissPopupTips();
                }
            }
            if (bottomActionManager != null) {
                bottomActionManager.setGiftSequenceEnabled(hideOutlayGiftSequence);
            }
        }

        if (hideViews.has("outlayActivityBtn")) {
            // The default of true applies only when the value cannot be read as a boolean, which
            // makes isHide false.
            boolean isHide = !hideViews.optBoolean("outlayActivityBtn", true);
            if (playView != null) {
                playView.setBottomViewEnabled(isHide);
            }
        }

        if (hideViews.has("giftBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideGiftBtn(hideViews.optBoolean("giftBtn"));
        }
        if (hideViews.has("moreBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideMoreBtn(hideViews.optBoolean("moreBtn"));
        }
        if (hideViews.has("shareBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideShareBtn(hideViews.optBoolean("shareBtn"));
        }
        if (hideViews.has("closeBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideCloseBtn(hideViews.optBoolean("closeBtn"));
            // The close button is on playView as well as in the bottom bar, so both are updated.
            if (playView != null) {
                playView.setHideCloseButton(hideViews.optBoolean("closeBtn"));
            }
        }
        if (hideViews.has("recordBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideRecordBtn(hideViews.optBoolean("recordBtn"));
        }
        // A single onPrepareLive applies every button flag read above.
        if (needRefreshBottom) {
            onPrepareLive();
        }

        if (hideViews.has("giftEffect")) {
            playUiHideControl.setHideGiftEffect(hideViews.optBoolean("giftEffect"));
            if (giftGroup != null) {
                // Hiding the effect also clears gifts already queued, so none play once it is
                // shown again.
                if (playUiHideControl.isHideGiftEffect() || buffEnabled) {
                    giftGroup.setGiftEffectVisible(false);
                    giftGroup.clearGifts();
                } else {
                    giftGroup.setGiftEffectVisible(true);
                }
            }
        }
        if (hideViews.has("roomNotice")) {
            playUiHideControl.setHideRoomNotice(hideViews.optBoolean("roomNotice"));
            if (noticeGroup != null) {
                noticeGroup.setNoticeVisible(!playUiHideControl.isHideRoomNotice());
            }
        }
        if (hideViews.has("heartEmitter")) {
            playUiHideControl.setHideHeartEmitter(hideViews.optBoolean("heartEmitter"));
            if (voteSurface != null) {
                voteSurface.setVisibility(playUiHideControl.isHideHeartEmitter() || buffEnabled ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (hideViews.has("pricebuff")) {
            playUiHideControl.setHidePriceBuff(hideViews.optBoolean("pricebuff"));
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(playUiHideControl.isHidePriceBuff());
            }
        }
        if (hideViews.has("guardPendant")) {
            playUiHideControl.setHideGuardPendant(hideViews.optBoolean("guardPendant"));
            if (guardPendantView != null) {
                guardPendantView.setBusy(playUiHideControl.isHideGuardPendant());
            }
            // Hiding the pendant also closes any guard dialogs already open.
            if (playUiHideControl.isHideGuardPendant()) {
                if (guardManager != null) {
                    guardManager.dismissGuardDialogs();
                }
            }
        }
        if (hideViews.has("moreLiveBtn")) {
            playUiHideControl.setHideMoreLiveBtn(hideViews.optBoolean("moreLiveBtn"));
            if (playView != null && playView.titleText != null) {
                // The title text is only touched in portrait, outside party rooms, PK and
                // multi-PK, and when buff is off. In other cases the flag is stored but visibility
                // is left alone. With no state bean only the buff check applies.
                if ((liveStateBean == null || (!liveStateBean.watchLand && !isPartyRoom() && !liveStateBean.isPK() && !liveStateBean.isMultiPk)) && !buffEnabled) {
                    playView.titleText.setVisibility(playUiHideControl.isHideMoreLiveBtn() ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }

        if (hideViews.has("pRoomStationView")) {
            playUiHideControl.setHidePRoomStationView(hideViews.optBoolean("pRoomStationView"));
            if (playView != null && playView.pRoomStationView != null) {
                playView.pRoomStationView.setVisibility(playUiHideControl.isHidePRoomStationView() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if (hideViews.has("sticker")) {
            playUiHideControl.setHideSticker(hideViews.optBoolean("sticker"));
            if (playView != null && playView.stickerManager != null) {
                playView.stickerManager.setStickerVisible(!playUiHideControl.isHideSticker());
            }
        }
        // Called on every apply, even when no known key was present.
        if (playView != null) {
            playView.onUiHideRequest();
        }
    }

    private void showGongmu(ChatGongmu bean) {
        // Skipped in buff mode or while recording. The view is created on first use and attached
        // under playView.
        if (buffEnabled || (liveStateBean != null && liveStateBean.recordState) || lazySimuViewHolder == null) {
            return;
        }
        lazySimuViewHolder.ensureView(playView);
        lazySimuViewHolder.setGongmu(bean);
    }

    private void showPushSimu(PushSimuBean bean) {
        // Same gating as showGongmu, so both kinds of message share the lazily created view.
        if (buffEnabled || (liveStateBean != null && liveStateBean.recordState) || lazySimuViewHolder == null) {
            return;
        }
        lazySimuViewHolder.ensureView(playView);
        lazySimuViewHolder.setSimuBean(bean);
    }

    /**
     * Logs the option with the current state and returns whether playView's live state is active.
     * playView must be non-null.
     */
    private boolean isSyncpullCompat(String opt) {
        LivingLog.debug("updateSyncpullCompat", opt + playView.isLiveStateActive());
        if (playView.isLiveStateActive()) {
            return true;
        }
        return false;
    }

    private boolean isMultiPkRoom() {
        return liveStateBean != null && liveStateBean.isMultiPk;
    }

    private boolean isPRoom() {
        return liveStateBean != null && liveStateBean.isPRoom;
    }

    /**
     * In do-not-disturb mode the dialog is queued along with the author and relate ids so it can
     * be shown later. Otherwise it opens at once, but only for a non-empty scheme that is a URL.
     * Both paths read anchorBean and liveFeed directly once reached.
     */
    private void handleActiveDialog(PushActiveDialogBean bean) {
        if (!DialogDisturbWatcher.getInstance().isDisturbMode()) {
            if (!TextUtils.isEmpty(bean.scheme)) {
                if (StringUtilsLite.isUrl(bean.scheme)) {
                    JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.create(bean.scheme);
                    dialog.setCloseable(true);
                    dialog.setAuthorId(anchorBean.getUid());
                    dialog.setRelateId(((BaseFeed) liveFeed).relateid);
                    dialog.show();
                }
            }
        } else {
            LogManager.getInstance2().i(DialogDisturbWatcher.TAG, "LiveBase TYPE_ACTIVE_LIVE_DIALOG_ACTIVITY 178 处于免打扰模式");
            bean.mAuthorId = anchorBean.getUid();
            bean.mRelateId = ((BaseFeed) liveFeed).relateid;
            DialogDisturbWatcher.getInstance().addPendingDialog(bean);
        }
    }

}
