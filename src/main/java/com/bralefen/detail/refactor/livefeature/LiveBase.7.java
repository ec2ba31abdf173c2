package com.bralefen.detail.refactor.livefeature;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFansGroupRemind;
import com.bralefen.bean.chat.ChatFansGroupSignRemind;
import com.bralefen.bean.chat.ChatFollowMsg;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatStream;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.List;

/**
 * Abstract base for the watch screen that routes incoming room chats to the view groups by
 * chat.type. It also serves as the WeakHandler callback for the handler below.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    protected LiveStateBean liveStateBean;

    protected String roomId;

    protected AuchorBean anchorBean; //主播信息

    protected LiveFeed liveFeed;//房间信息

    protected GuardManager guardManager;

    protected PlayUIHideControl playUiHideControl;//控制UI的隐藏与显示

    protected PlayView playView;//播放组件

    protected GiftView giftView;//礼物动画组件

    protected FlyManager flyManager;//礼物动画的管理类

    protected UserListAdapter userListAdapter; //用户列表适配器

    protected HostFocusView hostFocusView;

    protected GiftGroup giftGroup;//礼物

    protected WatchNoticeGroup noticeGroup;

    protected RedPacketGroup redPacketGroup;//粉丝红包

    protected WatchProfileGroup profileGroup;

    protected WatchSubscriptViewGroup subscriptViewGroup;// 直播预约

    protected H5SyncPullObserver h5SyncPullObserver;

    protected PopularityAnimView popularityAnimView; // 热度值展示View

    protected WatchSnaper snaper;//截屏

    protected H5WatchGroup h5WatchGroup;

    protected WatchShareGroup shareGroup;

    protected TextView textView;

    LiveGusseDialog guessDialog;

    /**
     * Bound to the main looper, so messages sent through it are processed on the UI thread
     * whichever thread dispatched the chat.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    /**
     * Type-specific fly animations are added first. Every chat is then appended to the chat list,
     * even when no fly is shown or flyManager is null.
     */
    public void dispatchFlyText(BaseChatText chat) {
        switch (chat.type) {
            case 9:
                if (chat instanceof ChatMsg) {
                    ChatMsg msgText = (ChatMsg) chat;
                    // Only messages with a positive giftLevel or giftComment get a fly. Plain
                    // messages still reach the list below.
                    if (msgText.giftLevel > 0 || msgText.giftComment > 0) {
                        if (flyManager != null) {
                            flyManager.addMsgFly(msgText);
                        }
                    }
                }
                break;
            case 36:
                if (chat.mAuthorBean != null) {
                    // The enter-room fly is gated by a level threshold stored in preferences.
                    // Users below it are still listed.
                    if (chat.mAuthorBean.level >= PreferenceManager.getFlyEnterRoomMinLevel()) {
                        if (flyManager != null) {
                            flyManager.addEnterRoomFly(chat);
                        }
                    }
                    // When the entering user is the current user and reports a higher level, the
                    // local level is raised and onLiveStart re-run. The strict comparison means an
                    // equal or lower level never changes it.
                    if (UserUtilsLite.getUserId().equals(chat.mAuthorBean.getUid())) {
                        if (UserUtilsLite.getUserLevel() < chat.mAuthorBean.level) {
                            UserUtils.setLevel(chat.mAuthorBean.level);
                            onLiveStart();//角色升级
                        }
                    }
                }

                break;

            case 159:
                //粉团亲密度上升
                if (chat instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel levelChat = (ChatFansGroupMemberLevel) chat;
                    if (flyManager != null) {
                        flyManager.addFansGroupLevelFly(levelChat);
                    }
                }
                break;
            default:
                break;
        }
        addChatText(chat);
    }

    @Override
    public void onShareToPlatform(String platform) {
        // Sharing defaults to allowed. Only a privacy feed whose privacy_info is present and
        // unauthorized blocks it, and it does so silently.
        boolean isAuthorizedPrivacy = true;
        if (liveFeed != null && liveFeed.isPrivacy()) {
            PrivacyInfo privacyInfo = liveFeed.privacy_info;
            if (privacyInfo != null) {
                isAuthorizedPrivacy = privacyInfo.isAuthorized();
            }
        }
        if (isAuthorizedPrivacy) {
            String uid, relateid, verify_name;
            // A missing anchor or feed yields empty strings for the corresponding ids.
            uid = anchorBean != null ? anchorBean.getDisplayUidOrUid() : "";
            relateid = liveFeed != null ? liveFeed.relateid : "";
            verify_name = anchorBean != null ? anchorBean.getVerifiedName() : "";
            playView.shareWithPermission(platform, relateid, uid, verify_name);
        }
    }

    public void onPkProgress(PKActionItem.PKProgress item) {
        if (guardManager != null) {
            guardManager.updatePkProgress(item);
        }
    }

    @Override
    public void onSequenceTick(long count) {
        onWatchCountUpdate(count);
    }

    /**
     * Shows the given watch count as the tip text of the host focus view.
     */
    protected void showRoomId(long lastWatchCount) {
        if (hostFocusView != null) {
            hostFocusView.setTipText("" + lastWatchCount);
        }
    }

    /**
     * Routes non-text chats by numeric type. Several branches return instead of break. No code
     * follows the switch, so the two behave the same until something is added after it.
     */
    public void dispatchOtherChat(BaseChat chat) {
        // PK and link chats are logged under the "pk_new" tag before dispatch, whatever their
        // type.
        if (chat instanceof ChatPk || chat instanceof ChatLink) {
            LogManager.getInstance2().i("pk_new", "LiveBase>dispatchOther>chat-pktype:" + chat.type);
        }
        switch (chat.type) {
            case 3:
                // Snapping and the share panel are closed before the finish view is shown.
                if (snaper != null) {
                    snaper.stopSnap();
                }
                if (shareGroup != null) {
                    shareGroup.dismiss();
                }
                // Charm values are copied into the anchor before showFinishView so the finish view
                // receives them.
                if (chat instanceof ChatStatus) {
                    anchorBean.charmlevel = ((ChatStatus) chat).charmlevel;
                    anchorBean.charmexp = ((ChatStatus) chat).charmexp;
                }
                playView.showFinishView(roomId, liveFeed, anchorBean, true);
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLiveEnd();
                }
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
                break;
            case 31:
                if (chat instanceof ChatGongmu) {
                    showGongmu((ChatGongmu) chat);
                }
                break;
            case 33:
                // The feed's pause flag is set before the listener is notified, so the listener
                // sees the updated state.
                if (liveFeed != null) liveFeed.setPause(true);
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLivePause();
                }
                break;
            case 34:
                if (liveFeed != null) liveFeed.setPause(false);
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLiveResume();
                }
                break;
            case 37:
                // Releases, finishes the activity, toasts the server text or a fallback string,
                // then posts a MinisizeWatchInfo with state 0. Type 10001 with errno 1614 runs the
                // same sequence.
                release2();
                playView.getLiveActivity().finish();
                if (chat instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chat).text);
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah4));
                }
                MinisizeWatchInfo event = new MinisizeWatchInfo();
                event.setState(0);
                EventBusManager.getInstance().getBus().post(event);
                break;
            case 51:
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLinkMic();
                }
                break;
            case 66:
                // Income is updated only when the receiver is the current anchor and the sender is
                // not the current user. The creation time becomes an eight-digit yyyyMMdd number,
                // and GiftConstant.DEFAULT_DATE is used if parsing fails.
                if (chat instanceof ChatSimiPay) {
                    ChatSimiPay simiPay = (ChatSimiPay) chat;
                    if (simiPay != null && anchorBean != null && TextUtils.equals(anchorBean.getUid(), simiPay.mReceiver.getUid())) {
                        String creatime = TimeUtils.formatTime(simiPay.creatime, "yyyyMMdd");
                        long timeForm = NumberUtils.parseLong(creatime, GiftConstant.DEFAULT_DATE);
                        if (liveStateBean != null && !UserUtilsLite.getUserId().equals(simiPay.mSender.getUid())) {
                            liveStateBean.updateIncome(timeForm, simiPay.receiver_income_p_seven_days);
                        }
                    }

                }
                break;
            case 68:
                // World gifts are ignored in party rooms. Otherwise sender, receiver, gift bean
                // and notice provider must all be present before forwarding.
                if (isPartyRoom()) {
                    return;
                }
                if (chat instanceof ChatGiftWorld) {
                    ChatGiftWorld gw = (ChatGiftWorld) chat;
                    if (gw != null && gw.mAuthorBean != null && gw.mReceiver != null && gw.mGiftBean != null && playView.noticeProvider != null) {
                        dispatchChat(gw);
                        LogManager.getInstance2().d("world-gift,play receive msg, sender:" + gw.mAuthorBean.getUid() + ", relateId:" + gw.getRelateid() + ", giftName:" + gw.mGiftBean.giftname);
                    }
                }
                break;
            case 73:
            case 80:
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.offer(chat);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            case 81:
                if (chat == null) {
                    return;
                }
                if (chat instanceof ChatGiftDelay) {
                    ChatGiftDelay delay = (ChatGiftDelay) chat;
                    // The toast shows only when checkDelayGift accepts this receiver for the
                    // current user.
                    if (giftGroup != null && giftGroup.checkDelayGift(delay.receiverid, UserUtilsLite.getUserId(), true)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;
            case 84:
                // The share-video fly is suppressed while watching in landscape. The receiver is
                // set to the current anchor before queueing.
                if (liveStateBean != null && liveStateBean.watchLand) return;
                if (chat instanceof ChatShareVideo) {
                    ChatShareVideo chatShareVideo = (ChatShareVideo) chat;
                    if (flyManager != null) {
                        chatShareVideo.receiver = anchorBean;
                        flyManager.addShareVideoFly(chatShareVideo);
                    }

                }
                break;
            case 104: //是否换肤
                if (h5WatchGroup != null) {
                    h5WatchGroup.onDecorateChat(chat);
                }
                break;
            case 105:
                dispatchChatToH5(chat);
                break;
            case 110:
                if (chat instanceof ChatGift) {
                    ChatGift gift = (ChatGift) chat;
                    if (gift.mReceiver != null && gift.mGiftBean != null && gift.mGiftBean.isGift()) {
                        // Local copy so the null check and the uid comparison read the same
                        // reference. Unlike type 66, the sender is not excluded here.
                        AuchorBean anchorBean = this.anchorBean;
                        if (anchorBean != null && TextUtils.equals(anchorBean.uid, gift.mReceiver.uid)) {
                            String creatime = TimeUtils.formatTime(gift.creatime, "yyyyMMdd");
                            long timeForm = NumberUtils.parseLong(creatime, GiftConstant.DEFAULT_DATE);
                            if (liveStateBean != null) {
                                liveStateBean.updateIncome(timeForm, gift.getIncome());
                            }
                        }
                    }
                }
                break;
            case 119:
                if (chat == null) {
                    return;
                }
                handleAnchorLevelChat(chat);
                break;
            case 123:
            // For type 131, an attached repeat effect is preloaded and the notice is not queued.
            // Otherwise both types go to the notice queue, except type 123 in party rooms.
            case 131: {
                if (chat.type == 131 && chat instanceof ChatActiveNotice) {
                    GiftEffectModel effect = ((ChatActiveNotice) chat).funny_repeat_room_effect;
                    if (effect != null && playView.giftGroup != null) {
                        playView.giftGroup.preloadRepeatEffect(effect);
                        return;
                    }
                }
                if (chat.type == 123 && isPartyRoom()) {
                    return;
                }
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.offer(chat);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
            }
            break;
            case 127:
            case 270:
                subscriptViewGroup.onChatMessage(chat);
                break;
            case 134:
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.offer(chat);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            case 144:
                if (chat instanceof ChatChipGift) {
                    // The chip gift is stamped with the anchor uid, when known, and the room id
                    // before it is added.
                    ChipGiftBean chipGiftBean = ((ChatChipGift) chat).chipGiftBean;
                    if (anchorBean != null) {
                        chipGiftBean.uid = anchorBean.uid;
                    }
                    chipGiftBean.roomid = roomId;
                    playView.chipGiftContainer.addChipGift(chipGiftBean);
                }
                break;
            case 154:
                // A true result from the sync-pull compatibility check drops the stream chat. The
                // string is the check's log prefix.
                if (isSyncpullCompat("ChatState.ChatType.TYPE_STREAM-- currentCompatState==")) {
                    return;
                }
                if (chat instanceof ChatStream) {
                    ChatStream stream = (ChatStream) chat;
                    // The relay is forwarded only when the stream string is non-empty.
                    if (playView.liveStateListener != null && !TextUtils.isEmpty(stream.stream)) {
                        playView.liveStateListener.onRelayReceived(stream.streamType, stream.stream, stream.relay);
                    }
                }
                break;
            case 181:
                if (chat instanceof ChatActiveDialog) {
                    ChatActiveDialog activeDialog = (ChatActiveDialog) chat;
                    showPushActiveDialog(activeDialog.pushActiveDialogBean);
                }
                break;
            case 195:
                if (chat instanceof ChatAccessDay) {
                    ChatAccessDay access = (ChatAccessDay) chat;
                    updateDailyIncome(access);
                }
                break;
            case 265: {
                if (chat instanceof LiveCustomActivityBean) {
                    LiveCustomActivityBean liveCustomActivityBean = (LiveCustomActivityBean) chat;
                    if (liveCustomActivityBean == null) {
                        return;
                    }
                    Icon_list mSubscriptionBean = liveCustomActivityBean.mScriptBean;
                    // Visitors see the custom activity only when visitor_see is 1. Logged-in users
                    // always see it.
                    if (mSubscriptionBean != null && (mSubscriptionBean.visitor_see == 1 || UserUtilsLite.isLogin())) { //控制定制化开播数据在游客中是否可见
                        // Tangram data is wrapped into a type 1004 tangram bean. It is then
                        // replayed as a LashouActivityBean, so it takes the same path as type 269.
                        if (mSubscriptionBean.is_tangram) { //对透传的用于tangram展示的数据进行相应的复用
                            LashouSubscriptTangramBean lashouBean = new LashouSubscriptTangramBean();
                            lashouBean.mScriptBean = mSubscriptionBean;
                            lashouBean.activity_id = mSubscriptionBean.activity_id;
                            lashouBean.type = 1004;
                            lashouBean.templateUrl = mSubscriptionBean.templateUrl;
                            lashouBean.iconData = mSubscriptionBean.iconData;
                            LashouSubscriptManager.getInstance().addSubscript(lashouBean.mScriptBean);
                            subscriptViewGroup.updateTangramBean(lashouBean);
                            LashouActivityBean lts_chat = new LashouActivityBean();
                            lts_chat.mScriptBean = lashouBean;
                            subscriptViewGroup.onChatMessage(lts_chat);
                        } else {
                            LashouSubscriptManager.getInstance().addSubscript(liveCustomActivityBean.mScriptBean);
                            subscriptViewGroup.updateCustomActivity(liveCustomActivityBean);
                        }
                    }
                }
            }
            break;
            case 269:
                if (chat instanceof LashouActivityBean) {
                    LashouSubscriptDefaultBean bean = ((LashouActivityBean) chat).mScriptBean;
                    if (bean != null && bean instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) bean;
                        // Same visibility rule as type 265: visitor_see == 1 or a logged-in user.
                        if (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin()) {
                            LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                            subscriptViewGroup.updateTangramBean(tangramBean);
                            subscriptViewGroup.onChatMessage(chat);
                        }
                    }
                }
                break;
            case 275://粉丝红包
                if (chat instanceof ChatRenqiRedPacket) {
                    redPacketGroup.onChatMessage(chat);
                }
                break;
            case 278:
                if (chat instanceof ChatFansGroupRemind) {
                    ChatFansGroupRemind remind = (ChatFansGroupRemind) chat;
                    final String anchor = remind.anchor;
                    // The remind dialog is shown only for the anchor of this room.
                    if (anchor != null && anchorBean != null && anchor.equals(anchorBean.getUid())) {
                        showRemindDialog(remind);
                    }

                }
                break;
            case 279:
                if (chat instanceof ChatFollowMsg) {
                    if (((ChatFollowMsg) chat).isFollowed()) {
                        // The followed flag is only ever set to true here. The focus state
                        // refreshes either way.
                        hostFocusView.setFollowed(true);
                    }
                    hostFocusView.updateFocusState();
                }
                break;
            case 280:
                if (chat instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind remind = (ChatFansGroupSignRemind) chat;
                    final String anchor = remind.anchor;
                    if (anchor != null && anchorBean != null && anchor.equals(anchorBean.getUid())) {
                        FragmentActivity activity = playView.getLiveActivity();
                        if (activity instanceof FragmentActivity && !isPRoom()) {
                            // Message 103 is sent whenever the author matches and this is not a P
                            // room. It goes out whether the dialog is then opened, refreshed or
                            // deferred.
                            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
                            // 103: fans group sign dialog message
                            handler.sendEmptyMessage(103);
                            if (f == null) {
                                // In disturb mode the dialog is not shown. A pending bean is
                                // queued instead and the method returns.
                                if (DialogDisturbWatcher.getInstance().isDisturbMode()) {
                                    //直播弹屏免打扰
                                    PushActiveDialogBean bean = new PushActiveDialogBean();
                                    bean.mAuthorId = anchor;
                                    bean.mType = 888888;
                                    if (remind.disturb != null) {
                                        bean.mode = remind.disturb.mode;
                                        // endtime is in epoch seconds, because the millisecond
                                        // clock is divided by 1000. For example, now = 1,000,000 s
                                        // and expire = 60 gives 1,000,060.
                                        bean.endtime = (System.currentTimeMillis() / 1000) + remind.disturb.expire;
                                    } else {
                                        // Without disturb info the pending entry expires 300
                                        // seconds (five minutes) after now.
                                        bean.endtime = (System.currentTimeMillis() / 1000) + 300;
                                    }
                                    DialogDisturbWatcher.getInstance().addPending(bean);
                                    return;
                                }
                                FansGroupDialogFragment.show(activity, anchor);
                            } else {
                                if (f instanceof FansGroupDialogFragment) {
                                    ((FansGroupDialogFragment) f).refresh();
                                }
                            }
                        }
                    }
                }
                break;
            case 282:
                if (userListAdapter != null && chat instanceof ChatUpdataRank) {
                    // The adapter is refreshed from liveStateBean's lists. The chat's own payload
                    // is not read.
                    userListAdapter.updateUsers(liveStateBean.mUserList, liveStateBean.mNamingList);
                }
                break;
            case 290: {//热度更新
                // A heat update feeds both the animated view and the profile counts, each only
                // when present.
                if (chat instanceof ChatUpdateHeat) {
                    if (popularityAnimView != null) {
                        ChatUpdateHeat heatMsg = (ChatUpdateHeat) chat;
                        popularityAnimView.updateHeat(heatMsg.current_heat, heatMsg.highest_heat);
                    }
                    if (profileGroup != null) {
                        ChatUpdateHeat heatMsg = (ChatUpdateHeat) chat;
                        profileGroup.setAudienceCounts(heatMsg.current_heat, heatMsg.highest_heat);
                    }
                }
            }
            break;
            case 291:
                if (chat instanceof ChatRoomBottomNoticeBean) {
                    showBottomNotice((ChatRoomBottomNoticeBean) chat);
                }
                break;
            case 308:
                if (chat instanceof ChatProgramNotice) {
                    if (((ChatProgramNotice) chat).msgType == 3) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;
            case 1402:
                if (anchorBean != null) {
                    // upgradeMax is 2 when the room scroll is locked for this anchor and room,
                    // otherwise 5. Scrolling is enabled only in the 5 case, i.e. when not locked.
                    int upgradeMax = PreferenceManager.isRoomScrollLocked(anchorBean.uid, chat.roomId) ? 2 : 5;
                    if (playView.scrollController != null) {
                        playView.scrollController.setScrollEnabled(upgradeMax == 5);
                    }
                }
                break;
            case 10001:
                // Only errno 1614 acts. Other errors of this type are ignored.
                if (chat.errno == 1614) {
                    release2();
                    playView.getLiveActivity().finish();
                    if (!TextUtils.isEmpty(chat.errmsg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.errmsg);
                    }
                    MinisizeWatchInfo event = new MinisizeWatchInfo();
                    event.setState(0);
                    EventBusManager.getInstance().getBus().post(event);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Goods are refreshed only when the manager, the notice and its id list are all non-null.
     */
    public void handleVirtualUseNotice(PushVirtualUseNotice use) {
        if (guardManager != null) {
            if (use != null) {
                List<String> ids = use.goodsIds;
                if (ids != null) {
                    guardManager.refreshGoods(null, false, ids);
                }
            }
        }
    }
}
