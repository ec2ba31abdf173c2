package com.bralefen.detail.refactor.livefeature;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.ModeListener;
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
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.guard.GuardManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;

public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener,
        ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    protected PlayView playView;
    /**
     * Bound to the main looper, so handled messages run on the UI thread. revertState reads its
     * pending messages.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    protected WatchSnaper snaper;
    protected ChatManager chatManager;
    protected PlayUIHideControl playUiHideControl;
    protected PopularityAnimView popularityAnimView;
    private ModeListener modeListener;
    protected FlyManager flyManager;
    protected GiftView giftView;
    protected HorizontalUserListRecyclerView userListView;
    protected WatchNoticeGroup noticeGroup;
    protected GiftGroup giftGroup;
    protected WatchProfileGroup profileGroup;
    protected H5WatchGroup h5WatchGroup;
    protected H5SyncPullObserver h5SyncPullObserver;
    protected WatchSubscriptViewGroup subscriptViewGroup;
    protected HostFocusView hostFocusView;
    protected TextView textView;
    protected PlayStickerManager stickerManager;
    protected LiveStateBean liveStateBean;
    protected RedPacketGroup redPacketGroup;
    protected RecorderGroup recorderGroup;
    protected LazySimuViewHolder lazySimuViewHolder;
    protected String roomId;
    protected LiveFeed liveFeed;
    protected AuchorBean anchorBean;
    LiveGusseDialog guessDialog;

    protected boolean buffEnabled;
    protected boolean uiHidden;

    protected PlayBottomActionManager bottomActionManager;
    protected GradualLayout gradualLayout;
    public OutlayHotWordView hotWordView;
    protected HotWordGuessManager hotWordGuessManager;

    /**
     * Hides or restores the overlay for clean-screen mode. Hiding turns everything off
     * unconditionally; restoring respects buffEnabled and each per-element flag in
     * playUiHideControl, so an element the user hid separately stays hidden. Red packets,
     * bottom-bar listeners and stickers are told on both paths.
     */
    protected void setUiHidden(boolean isHidden) {
        uiHidden = isHidden;
        if (isHidden) {
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }

            if (playView.guardPendantView != null) {
                playView.guardPendantView.setCanShow(false);
            }

            if (bottomActionManager != null) {
                bottomActionManager.setBottomVisible(false);
            }
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hotWordView != null) {
                hotWordView.hideHotWords();
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.INVISIBLE);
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
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShowEnabled(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                // The gift cache is cleared on hide, so gifts queued while hidden are not replayed
                // when the UI returns.
                giftGroup.setGiftVisible(false);
                giftGroup.clearCache();
            }
            if (subscriptViewGroup != null) {
                subscriptViewGroup.setVisibility(View.INVISIBLE);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setH5Paused(true);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(false);
            }
        } else {
            // While buffEnabled is set, the decorations below stay hidden even after unhiding.
            // Only scrolling, the bottom bar and host focus come back.
            if (!buffEnabled) {
                if (gradualLayout != null) {
                    if (playUiHideControl == null || !playUiHideControl.isGradualHidden()) {
                        gradualLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (playView.guardPendantView != null) {
                    playView.guardPendantView.setCanShow(true);
                }
                if (textView != null) {
                    if (playUiHideControl == null || !playUiHideControl.isTextHidden()) {
                        // Same rule as in initData: the text view never shows in landscape, party,
                        // PK or multi-PK rooms.
                        if (liveStateBean == null ||
                                (!liveStateBean.watchLand && !isPartyRoom() && !liveStateBean.isPK() && !liveStateBean.isMultiPk)) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (userListView != null) {
                    if (playUiHideControl == null || !playUiHideControl.isUserListHidden()) {
                        userListView.setVisibility(View.VISIBLE);
                    }
                }
                if (popularityAnimView != null) {
                    if (playUiHideControl == null || !playUiHideControl.isPopularityHidden()) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setShowEnabled(true);
                }
                if (voteSurface != null) {
                    if (playUiHideControl == null || !playUiHideControl.isVoteHidden()) {
                        voteSurface.setVisibility(View.VISIBLE);
                    }
                }
                if (giftGroup != null) {
                    if (playUiHideControl == null || !playUiHideControl.isGiftHidden()) {
                        giftGroup.setGiftVisible(true);
                    }
                }
                boolean show;
                // In a PK room the subscript group keeps whatever visibility it had. Otherwise it
                // shows unless the hide control marks it hidden.
                if (liveStateBean == null || !liveStateBean.isPK()) {
                    show = playUiHideControl != null && playUiHideControl.isSubscriptHidden();
                    subscriptViewGroup.updateVisibility(!show);
                }
            }
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setBottomVisible(true);
            }
            if (hostFocusView != null) {
                if (playUiHideControl == null || !playUiHideControl.isHostFocusHidden()) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            if (h5WatchGroup != null) {
                // H5 and fly effects resume only when buffEnabled is off, so unhiding in buff mode
                // keeps them paused.
                h5WatchGroup.setH5Paused(buffEnabled);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(!buffEnabled);
            }
        }

        if (redPacketGroup != null) {
            redPacketGroup.setMuted(isHidden);
        }
        if (bottomActionManager != null) {
            bottomActionManager.notifyListenerLive(isHidden);
        }
        if (stickerManager != null) {
            stickerManager.setPanelHidden(isHidden);
        }
    }

    /**
     * Uses setEnabled, not setScrollEnabled, so the scroll-enabled flag set by setUiHidden or the
     * slide lock is left as it is.
     */
    protected void enableScrolling() {
        if (playView.scrollController != null) {
            playView.scrollController.setEnabled(true);
        }
    }

    private String pendingText;
    protected UserListAdapter userListAdapter;
    protected VoteSurface voteSurface;
    protected TuhaoEnterView tuhaoEnterView;

    protected GuardManager guardManager;

    /**
     * Forwards the guard manager's request to leave invisible mode.
     */
    private GuardManager.OnGuardManagerListener guardManagerListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onStopInvisibleMode() {
            stopInvisibleMode();
        }
    };

    /**
     * Releases per-room helpers when leaving a room. The broadcast listener is detached so the
     * gift group stops calling back into this instance.
     */
    public void revertState() {
        LivingLog.debug("LiveBase", "revert - " + getClass().getSimpleName());
        if (snaper != null) {
            snaper.release();
        }

        if (recorderGroup != null) {
            recorderGroup.release();
        }

        if (lazySimuViewHolder != null) {
            lazySimuViewHolder.destroyView();
        }


        if (this.playView != null && this.playView.getLiveActivity() instanceof FragmentActivity) {
            FansGroupDialogFragment.dismissFansGroup(playView.getLiveActivity());
        }

        if (giftGroup != null) {
            giftGroup.setBroadcastListener(null);
        }

        boolean dontDimiss = liveStateBean != null && liveStateBean.watchLand;
        if (guessDialog != null) {
            // The guess dialog is left open only while message 100 is pending on the handler and
            // the stream is not in landscape. In landscape it is always dismissed.
            if (!handler.hasMessages(100) || dontDimiss) {
                guessDialog.dismiss();
            }
        }

    }

    /**
     * Room fields and listeners are set only for a valid bean. The noble badge, screenshot
     * listener, event bus and H5 reset below run even for a null or invalid bean, using whatever
     * liveStateBean an earlier call left.
     */
    public void initData(LiveStateBean bean) {
        if (bean != null && bean.isValid()) {
            LivingLog.debug("LiveBase", "initData - " + getClass().getSimpleName());
            LivingLog.verbose("LiveBase", "initData");
            this.liveStateBean = bean;
            liveStateBean.setOnLiveDataChangeListener(liveDataChangeListener);

            this.roomId = liveStateBean.mRelateId;
            this.anchorBean = liveStateBean.mAuthorBean;
            LogManagerLite.getInstance().i("LiveBase", "initData mAuthorBean = " + anchorBean);
            LivingLog.trace("LiveBase", "mAuthorBean = " + anchorBean, new Exception("applyJoinLog"));
            hostFocusView.hideLottie();
            this.liveFeed = liveStateBean.mLiveFeed;
            liveStateBean.isSpecial = bean.mLiveFeed.isSpecial();

            if (userListAdapter != null) {
                userListAdapter.setAnchorInfo(anchorBean.getUid(), roomId);
            }

            // Landscape, party and PK layouts have no room for the text view. The guess dialog it
            // belongs with is closed too.
            if (textView != null && liveStateBean != null && (liveStateBean.watchLand || isPartyRoom() || liveStateBean.isPK() || liveStateBean.isMultiPk)) {
                textView.setVisibility(View.INVISIBLE);
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
            }

            SnackBarHelper.getInstance().removeLiveMessage(roomId);

            if (anchorBean != null) {
                WatchHistoryManager.getInstance().addHistory(roomId, anchorBean.uid, liveFeed.title);
            }

            if (chatManager != null) {
                chatManager.setAnchor(anchorBean, liveFeed.relateid);
                showLiveTitleTip(liveFeed.title);

                // Jumps the chat list back to the top so the new room does not open scrolled into
                // old messages.
                if (gradualLayout != null && gradualLayout.getRecyclerView() != null) {
                    gradualLayout.getRecyclerView().scrollToPosition(0);
                }
            }

            if (userListAdapter != null) {
                userListAdapter.setUsers(liveStateBean.mUserList, liveStateBean.mNamingList);
            }
            // A slide lock saved for this anchor and room overrides the scroll state, so the user
            // cannot swipe away.
            if (anchorBean != null && PreferenceManager.isSlideLocked(anchorBean.uid, roomId) && playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.initRoom(UserUtils.getUserId(), anchorBean, roomId, liveFeed.publicroom);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setRelateId(roomId);
                if (anchorBean != null) {
                    bottomActionManager.setDialogText(anchorBean.uid, roomId);
                }
                LivingLog.debug("GiftListBean", "livebase---initData---mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
                bottomActionManager.updateBottomState(liveStateBean.isPK(), liveStateBean.isShowBuff());
                bottomActionManager.setBottomAction(this);
            }
            bindFeedData(roomId, liveFeed, anchorBean);


            // public_room_id is sent only when a public room id exists. platform is always sent.
            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", liveStateBean.getGiftPlatform());
            if (!TextUtils.isEmpty(liveStateBean.getProomId())) {
                params.put("public_room_id", liveStateBean.getProomId());
            }
            // With no anchor the filter is requested for an empty uid rather than skipped.
            HostSpecifiedGiftListFilter.INSTANCE.requestGiftFilterList(anchorBean == null ? "" : anchorBean.getUid(), params);
            LivingLog.info("LiveBase", " initData getExternalGift_");
            requestFastGift();


            if (hotWordGuessManager != null) {
                hotWordGuessManager.setGuessCallback(guessCallback);
            }
        }

        refreshNobleBadge();

        // Stopping first means a repeated initData leaves exactly one screenshot listener running,
        // owned by this instance.
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().startListen(this);
        // initData can run again for the next room, so registration is checked to avoid
        // registering the same object twice.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setSpecialMode(false);
            if (bean != null) {
                // Clearing the mic list on a null bean keeps the H5 group from holding the
                // previous room's list.
                h5WatchGroup.liveMicList = bean.mUserList;
            } else {
                h5WatchGroup.liveMicList = null;
            }
        }
        DialogDisturbWatcher.getInstance().setDisturbed(false);
        // Only meta feeds force the screen out of cleared mode on entry.
        if (liveStateBean != null && liveStateBean.mLiveFeed != null && liveStateBean.mLiveFeed.isMeta()) {
            setScreenCleared(false);
        }
    }

    /**
     * Resets the hot words each time the input view appears. Hiding needs no action.
     */
    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {
        @Override
        public void onShow() {
            if (hotWordView == null) {
                return;
            }
            hotWordView.reset();
        }

        @Override
        public void onHide() {

        }
    };

    /**
     * Every announcement reaches the notice group. Only an update-type announcement with a
     * non-empty notice is also echoed into the chat text.
     */
    protected void handleChat(BaseChat chat) {
        if (chat instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement announcement = (ChatLiveAnnouncement) chat;
            noticeGroup.showLiveAnnouncement(announcement);
            if (announcement.liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE && !TextUtils.isEmpty(announcement.liveAnnouncement.notice)) {
                addChatText(announcement);
            }
        }
    }

    /**
     * Closing the panel is handled as a load failure.
     */
    @Override
    public void onHidePanel() {
        onLoadFailed();
    }

    protected void showWorldRedPacket(WorldRedPacketItemBean item) {
        playView.noticeProvider.addNotice(NoticeProvider.fromWorldRedPacket(item));
        LogManager.getInstance().d("notice,play handle worldpacket");
    }

    protected void showAnnouncement(LiveAnnouncement item) {
        if (playView != null && playView.noticeGroup != null) {
            playView.noticeGroup.updateLiveAnnouncement(item);
        }
    }

    /**
     * Each sync value is applied only when its key name matches the current roomId, so data pushed
     * for another room is ignored.
     */
    protected void applyH5Sync(MultiSyncData multiSyncData) {
        if (h5WatchGroup != null) {
            SyncValue value = multiSyncData.get("room_h5");
            if (value != null && value.matchesKeyName(roomId)) {
                RoomH5Bean bean = value.getBeanAs(RoomH5Bean.class);
                h5WatchGroup.onRoomH5(bean);
            }


            SyncValue h5WanValue = multiSyncData.get("h5_wan");
            if (h5WanValue != null && h5WanValue.matchesKeyName(roomId)) {
                H5WanBean plugin = h5WanValue.getBeanAs(H5WanBean.class);
                if (plugin != null) {
                    h5WatchGroup.onLinkSyncPull(plugin);
                }
            }
        }
    }


    private String lastSubText = "";

    /**
     * The uid is kept in pendingText as well as passed to the profile group, which may be absent.
     */
    public void setProfileUid(String profileUid) {
        this.pendingText = profileUid;
        if (profileGroup != null) {
            profileGroup.setSource(profileUid);
        }
    }

    /**
     * If the adapter had moved a user to the front, the list keeps its position. Otherwise it
     * scrolls back to the head 500 ms later. This includes the case where the adapter or user list
     * is missing.
     */
    public void refreshUserList() {
        boolean hasAddUserToFirst = false;
        if (userListAdapter != null && liveStateBean != null && liveStateBean.mUserList != null) {
            hasAddUserToFirst = userListAdapter.isUserAddedToFirst();
            userListAdapter.setUsers(liveStateBean.mUserList, this.liveStateBean.mNamingList);
        }

        if (!hasAddUserToFirst) {
            if(userListView != null) {
                userListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userListView.scrollToPosition(0);
                    }
                }, 500);
            }
        }
    }

    /**
     * Needs both guardManager and an anchor; otherwise nothing, not even the guard status, is
     * updated. States other than 0, 1 and 2 only update the status.
     */
    protected void handleVirtualFight(ChatGift chat, int state, boolean isFirst) {
        if (guardManager == null || anchorBean == null) {
            return;
        }
        guardManager.updateGuardStatus(state, isFirst);
        switch (state) {
            case 0:
                // Only the sender, matched by either the user id or the uid, gets the timed
                // animation.
                if (TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUserId())
                        || TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())) {
                    guardManager.startAnimAutoTimeout(chat.mGiftBean.relativeInfo.virtualFight.duration);
                }
                break;
            case 1:
                // The PK progress is refreshed with null before the new guard plugin is shown.
                onPkProgress(null);
                //根据横竖屏处理压守护特效
                if (this instanceof LiveLandVideoLand) {
                    guardManager.setH5Control(false);
                } else {
                    guardManager.setH5Control(true);
                }
                guardManager.onGuardReceived(false, chat.mGiftBean.relativeInfo.virtualFight.plugin, anchorBean.getUid(), true, guardClickListener);
                if (TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUserId())
                        || TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())) {
                    // The result message appears only for the sender.
                    guardManager.showVirtualPkResult(chat.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }


                break;
            case 2:
                // State 2 shows the previous plugin again, and only when one is present. It is
                // passed with the flag opposite to the one used in state 1.
                if (chat.mGiftBean.relativeInfo.virtualFight.prePlugin != null) {
                    //根据横竖屏处理守护特效
                    if (this instanceof LiveLandVideoLand) {
                        guardManager.setH5Control(false);
                    } else {
                        guardManager.setH5Control(true);
                    }
                    guardManager.onGuardReceived(false, chat.mGiftBean.relativeInfo.virtualFight.prePlugin, anchorBean.getUid(), false, guardClickListener);
                }
                break;
        }

    }

    protected void dispatchChatToH5(BaseChat chat) {
        if (h5WatchGroup != null) {
            h5WatchGroup.onChatMessage(chat);
        }
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Restores playback along with the bottom bar and the gift group's top position.
     */
    public void resumePlayback() {
        if (playView != null) {
            playView.onResumeRequested();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setBottomVisible(true);
        }
        if (giftGroup != null) {
            giftGroup.restoreTop();
        }
    }

    /**
     * The same flag enables the proom mode of the gift group and the full-screen mode of the chat
     * manager.
     */
    public void setChatEnabled(boolean enabled) {
        if (giftGroup != null) {
            giftGroup.setProom(enabled);
        }
        if (chatManager != null) {
            chatManager.setFullScreen(enabled);
        }
    }
}
