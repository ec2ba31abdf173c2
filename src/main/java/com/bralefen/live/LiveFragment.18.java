package com.bralefen.live;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.chat.ChatEmperorWorship;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.chat.ChatOnlyFly;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatTips;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftPenalty;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.chatlist.MessageUnReadDotBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.pk.dialog.PreviewAudioDialog;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.push.chat.spannablehelper.TypeGiftHelper;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live room screen. Chat messages arrive on a background thread and are filtered by room and type
 * before going to dispatchManager.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {

  private HandleMessageDispatchManager dispatchManager;
  private PreviewAudioDialog previewAudioDialog;
  private PreviewLiveDialog previewLiveDialog;
  private int audienceListCap;
  private ViewGroup contentLayout;
  private ILiveFaceu liveFaceu;
  private LinkPkGetPkInfoBean pkInfoBean;
  GiftGroup giftGroup;
  private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
  boolean stateFlag = false;
  // 为 true 时忽略类型 84 的消息
  private boolean muteType84Messages = false;
  // 已展示过的连送礼物 repeatId
  private Set<String> shownRepeatIds = new HashSet<>();
  public final String authorId;
  /**
   * Volatile because it is written from the background chat handler. It only ever moves to a
   * higher version.
   */
  private volatile long audiencesVersion;
  public String liveId;
  private int tipsPosition;
  WeakHandler weakHandler;
  /**
   * Compound updates hold this Vector's monitor.
   */
  final Vector<AuchorBean> audienceList;
  /**
   * Kept at least as large as onlineCount whenever a count-bearing message sets them.
   */
  int watchCount;
  int onlineCount;
  private boolean released;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MessageUnReadNumBean bean) {
    // Returns once the fragment is invalid. An all-read bean queries the disturb count, and
    // anything else rechecks unread through PushDataManager.
    if (isFragmentInvalid() || bean == null) {
      return;
    }
    if (bean.isChatAllRead) {
      queryDisturbUnreadCount();
    } else {
      PushDataManager.getInstance().checkUnread(hasUnread -> onUnreadNumResult(hasUnread));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final LiveFuncSwitchInfo info) {
    if (isFragmentInvalid()) {
      return;
    }
    requestLiveFuncSwitch();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MessageUnReadDotBean bean) {
    if (isFragmentInvalid() || bean == null) {
      return;
    }
    PushDataManager.getInstance().checkUnread(hasUnread -> onUnreadDotResult(hasUnread));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final Beans.SipingText text) {
    if (text != null && !TextUtils.isEmpty(text.private_content)) {
      // send_private_after is scaled by 1000 for postDelayed, so 3 gives a 3000 ms delay. Empty
      // private text is never posted.
      weakHandler.postDelayed(() -> showPrivateText(text), text.send_private_after * 1000);
    }
  }

  /**
   * Subscribed with ThreadMode.BACKGROUND despite its name, so this runs off the main thread. chat
   * is dereferenced at once and must not be null. Fields written here are also read from other
   * threads.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEventMainThread(BaseChat chat) {
    if (isFragmentInvalid()) return;
    // Action 1 refreshes the push receiver and then still falls through to the type switch.
    if (chat.action == 1) {
      ChatRoomPushReceiver.getInstance(String.valueOf(liveId)).refresh(buildArParams());
    }
    // This both stamps chat.eventtime with the receive time in ms and stores the gap since
    // prasetime. For example, prasetime 1000 and now 1250 store 250.
    ChatMessageLossManager.lossCheckCount = (chat.eventtime = System.currentTimeMillis()) - chat.prasetime;
    // chat.type is read only after this call, so any type it replaces decides the branch below.
    // Reading it earlier would route on the original value.
    chat.replaceDirectedMessageType();
    int type = chat.type;
    // Types 14, 51, 68, 104, 105, 110, 123, 127, 131, 134, 195, 196, 209, 250, 265, 266, 269, 270,
    // 282, 290, 291, 351 to 356, 364, 368 and 10001 are handled without the current-room check.
    // Unknown types are dropped.
    switch (type) {
      case 3:
        if (!isCurrentRoom(chat.roomId))
          return;
        dispatchManager.dispatchMessage(chat);
        break;
      case 9:
      case 18:
      case 41:
      case 268:
      case 317:
      case 369:
        //聊天消息
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          //判断被踢用户
          if (9 == chat.type && text.mAuthorBean != null && KickUserListManager.getInstance().isKicked(text.mAuthorBean.getUid())) {
            return;
          }
          if (text != null && (text.type == 317 || text.type == 369)) {
            // The kick check above runs before this rewrite, so only type 9 is tested. From here
            // on, 317 and 369 are handled downstream as 268.
            text.type = 268;
          }
          if (chat instanceof ChatCustomChat) {
            ChatCustomChat chatCustomChat = (ChatCustomChat) chat;
            // only_audience custom chats are dropped here. Stick-bottom ones never enter the chat
            // list, and they are shown only when isSupportVersion holds.
            if (chatCustomChat.only_audience) {
              return;
            }
            if (chatCustomChat.stickBottom()) {
              if (chatCustomChat.isSupportVersion()) {
                showCustomChat(chatCustomChat);
              }
              return;
            }
          }
          //放入消息列表
          dispatchManager.addChatMessage(text);
        }
        break;
      case 10:
        //用户进入
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatJoinQuit) {
          ChatJoinQuit room = (ChatJoinQuit) chat;
          // Skips null authors, youke users, the anchor (authorId) and the current user. None of
          // these affect counts or the list.
          if (room.mAuthorBean == null || room.mAuthorBean.isYouke || authorId.equals(room.mAuthorBean.getUid()) || TextUtils.equals(UserUtilsLite.getUid(), room.mAuthorBean.getUid()))
            return;
          //判断被踢用户
          if (KickUserListManager.getInstance().isKicked(room.mAuthorBean.getUid())) {
            return;
          }
          // watchCount never goes down and never stays below onlineCount. For example, with
          // watchCount 100, watches 80 and memberCount 120, it stays 100 and then becomes 120.
          watchCount = watchCount <= room.watches ? room.watches : watchCount;
          onlineCount = room.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          // The list is changed from this background thread, so compound updates hold the Vector's
          // own monitor.
          synchronized (audienceList) {
            addAudience(room.mAuthorBean);
          }
          //添加到消息列表
          dispatchManager.addChatMessage(room);
          dispatchManager.updateAudience(room);
        }
        break;
      case 14:
        dispatchManager.dispatchMessage(chat);
        break;
      case 16:
        //用户离开
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatJoinQuit) {
          ChatJoinQuit room = (ChatJoinQuit) chat;
          // Removal needs a non-empty uid, but the counts and the audience view update either way.
          if (room.mAuthorBean != null && !TextUtils.isEmpty(room.mAuthorBean.getUid()))
            removeAnchor(room.mAuthorBean.getUid());
          watchCount = watchCount <= room.watches ? room.watches : watchCount;
          onlineCount = room.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          dispatchManager.updateAudience(room);
        }
        break;
      case 17:
      case 395:
        if (!isCurrentRoom(chat.roomId))
          return;
        //关注或者取关
        if (chat != null && chat instanceof ChatFocus) {
          ChatFocus room = (ChatFocus) chat;
          // Listed only when the anchor is either the follower or the one followed.
          if (TextUtils.equals(room.mAuthorBean.getUid(), authorId) || TextUtils.equals(room.mFollowing.getUid(), authorId)) {
            //将关注消息放入消息列表中
            dispatchManager.addChatMessage(room);
          }
        }
        break;
      case 29:
        //资产
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatEarnings) {
          ChatEarnings earnings = (ChatEarnings) chat;
          WalletManager.updateBalance(authorId, earnings.balance);
          // The balance is updated even when there is no text to list.
          if (!TextUtils.isEmpty(chat.text))
            dispatchManager.addChatMessage(earnings);
          if (earnings.isShareEarnings && earnings.mAuthorBean != null) {
            dispatchManager.addGift(TypeGiftHelper.createPlaceholderGift(earnings.mAuthorBean, CreateAuthorBeanHelper
                    .createCurrentUserBean(false)));
          }
        }
        break;
      case 30:
        //礼物
        if (!(chat instanceof ChatGift))
          return;
        ChatGift gift = (ChatGift) chat;
        // Gifts from another room are still accepted when they carry PK info for this liveId or
        // belong to a multi-PK.
        if (!isCurrentRoom(chat.roomId) && !gift.isPKRoomInfo(liveId) && !gift.isMultiPk()) {
          return;
        }
        //礼物惩罚
        GiftPenalty penalty = GiftGroup.getGiftPenalty(gift);
        if (penalty != null) {
          boolean myGift = GiftGroup.isReceivedBy(gift, authorId);

          // A punishment gift returns early, so it is neither listed nor queued. The duration is
          // scaled by 1000, so 5 becomes 5000.
          if (penalty.isPunish()) {
            if (myGift && liveFaceu != null) {
              liveFaceu.startPenalty(penalty.effect, penalty.duration * 1000);
            }
            return;
          }
          // A cancel stops the effect but falls through, so the gift is still listed and queued
          // like any other.
          if (penalty.isCancel() && myGift) {
            if (liveFaceu != null) {
              liveFaceu.stopPenalty();
            }
          }
        }
        if (gift.mPkInfo != null && gift.mPkInfo.hasSupportPlayer()) {
          if (null != pkInfoBean) {
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean bean = pkInfoBean.getSupportPkinfoBean(gift.mPkInfo.getSupport_player());
            if (bean != null) {
              gift.mPkInfo.getSupportPkinfoBean().setAuchorBean(bean.getAuchorBean());
            }
          }
        }
        //消息列表
        if (gift.mGiftBean != null) {
          // Repeat-send gifts are listed once per repeatId. An only-effect gift is listed but does
          // not record its repeatId, so a later full gift with the same id is still listed.
          if (gift.mGiftBean.relativeInfo != null && gift.mGiftBean.relativeInfo.isSupportRepeatSendGift()) {
            if (!shownRepeatIds.contains(gift.mGiftBean.relativeInfo.repeatId)) {
              dispatchManager.addChatMessage(gift);
              if (!gift.isOnlyEffect())
                shownRepeatIds.add(gift.mGiftBean.relativeInfo.repeatId);
            }
          } else if (!gift.isOnlyEffect()) {
            dispatchManager.addChatMessage(gift);
          }
        }
        //礼物队列
        dispatchManager.addGift(gift);
        // contains relies on AuchorBean equality, and only ranked senders (rank > 0) refresh the
        // audience view.
        if (audienceList.contains(gift.mAuthorBean) && gift.mAuthorBean.rank > 0)
          dispatchManager.updateAudience(gift);
        break;
      case 31:
        if (!isCurrentRoom(chat.roomId))
          return;
        dispatchManager.dispatchMessage(chat);
        break;
      case 36:
        //等级
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatLevel) {
          ChatLevel level = (ChatLevel) chat;
          if (level.mAuthorBean != null) {
            // Rank type 1 is dropped, and type 2 is listed without syncing. Other types raise the
            // stored level and exp, never lower them, when the message is about the anchor.
            if (level.mRankType == 1) {
              break;
            } else if (level.mRankType == 2) {
              dispatchManager.addChatMessage((BaseChatText) chat);
              break;
            }
            if (authorId.equals(level.mAuthorBean.getUid())) {
              if (UserUtilsLite.getLevel() < level.mAuthorBean.level) {
                UserUtils.setLevel(level.mAuthorBean.level);
              }
              if (UserUtilsLite.getExp() < level.mAuthorBean.exp) {
                UserUtils.setExp(level.mAuthorBean.exp);
              }
            }
            dispatchManager.addChatMessage(level);

          }
        }
        break;
      case 37:
        //踢出观众
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatKickOut) {
          ChatKickOut kickout = (ChatKickOut) chat;
          if (kickout.mAuthorBean != null && !TextUtils.isEmpty(kickout.mAuthorBean.getUid()))
            removeAnchor(kickout.mAuthorBean.getUid());
          // A kick-out carries no watches value, so only onlineCount is taken and watchCount is
          // just raised to it.
          onlineCount = chat.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          dispatchManager.addChatMessage(kickout);
          dispatchManager.updateAudience(kickout);
        }
        break;
      case 43:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          dispatchManager.addChatMessage(text);
        }
        break;
      case 51:
        dispatchManager.dispatchMessage(chat);
        break;
      case 66:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatSimiPay) {
          ChatSimiPay pay = (ChatSimiPay) chat;
          // Handled only when the receiver is authorId.
          if (TextUtils.equals(authorId, pay.mReceiver.getUid())) {
            dispatchManager.dispatchMessage(chat);
            WalletManager.updateBalance(authorId, pay.receiverBalance);
            dispatchManager.dispatchMessage(chat);

          }
        }
        break;
      case 68:
        dispatchManager.dispatchMessage(chat);
        break;
      case 73:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatTips) {
          ChatTips tips = (ChatTips) chat;
          int send_position = tips.position;
          // Keeps the smallest positive position seen, and 0 or less means unset. For example, 0
          // then 5 gives 5, 3 gives 3, and a later 7 leaves 3.
          if (send_position > 0 && (tipsPosition <= 0 || tipsPosition > send_position)) {
            tipsPosition = send_position;
          }
          dispatchManager.dispatchMessage(chat);
        }
        break;
      case 80:
        if (!isCurrentRoom(chat.roomId) || !(chat instanceof ChatTips))
          return;
        int rank = ((ChatTips) chat).send_gift_rank;
        // Only ranks 1 to 3 are shown.
        if (rank <= 3 && rank >= 1) {
          dispatchManager.dispatchMessage(chat);
        }
        break;
      case 84:
        if (!isCurrentRoom(chat.roomId))
          return;

        // The room check runs first, and the flag only suppresses dispatch.
        if (muteType84Messages)
          return;

        dispatchManager.dispatchMessage(chat);
        break;
      case 91:
        if (!isCurrentRoom(chat.roomId))
          return;
        dispatchManager.dispatchMessage(chat);
        break;
      case 104:
      case 105:
        dispatchManager.dispatchMessage(chat);
        break;
      case 110:
        dispatchManager.dispatchMessage(chat);
        break;
      case 119:
        if (!isCurrentRoom(chat.roomId))
          return;
        dispatchManager.dispatchMessage(chat);
        break;
      case 123:
      case 131:
        if (chat instanceof ChatActiveNotice) {
          ChatActiveNotice activeNotice = (ChatActiveNotice) chat;
          // Type 123 is always dispatched. Type 131 is dispatched for pos 1, listed with an effect
          // preload for pos 2, and dropped otherwise.
          if (activeNotice.pos == 1 || (type == 123)) {
            dispatchManager.dispatchMessage(chat);
          } else if (activeNotice.pos == 2) {
            dispatchManager.addChatMessage(activeNotice);
            if (activeNotice.funny_repeat_room_effect != null && giftGroup != null) {
              giftGroup.preloadRepeatEffect(activeNotice.funny_repeat_room_effect);
            }
          }
        }
        break;
      case 127:
      case 134:
      case 265:
      case 266:
      case 269:
      case 270:
        dispatchManager.dispatchMessage(chat);
        break;
      case 159:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatFansGroupMemberLevel) {
          ChatFansGroupMemberLevel level = (ChatFansGroupMemberLevel) chat;
          dispatchManager.addChatMessage(level);
        }
        break;
      case 193:
        //有人进入房间
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatJoinQuit) {
          ChatJoinQuit room = (ChatJoinQuit) chat;
          // Without a tourist label the message is ignored entirely, and the counts stay
          // unchanged.
          if (room.mTouristUserLabel == null) {
            break;
          }
          watchCount = watchCount <= room.watches ? room.watches : watchCount;
          onlineCount = room.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          synchronized (audienceList) {
            addAudience(room.mAuthorBean);
          }
          //添加到消息列表
          dispatchManager.addChatMessage(room);
          dispatchManager.updateAudience(room);
        }
        break;
      case 195:
        dispatchManager.dispatchMessage(chat);
        break;
      case 196:
        if (chat instanceof ChatNewAnchorGuide) {
          ChatNewAnchorGuide guide = ((ChatNewAnchorGuide) chat);
          dispatchManager.addChatMessage(guide);
        }
        break;
      case 199:
        if (!isCurrentRoom(chat.roomId))
          return;

        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          dispatchManager.addChatMessage(text);
        }
        break;
      case 200:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          dispatchManager.addChatMessage(text);
        }
        break;
      case 209:
        dispatchManager.dispatchMessage(chat);
        break;
      case 250:
        dispatchManager.dispatchMessage(chat);
        break;
      case 275:
        if (!isCurrentRoom(chat.roomId))
          return;
        dispatchManager.dispatchMessage(chat);
        break;
      case 282:
        dispatchManager.dispatchMessage(chat);
        break;
      case 290:
        dispatchManager.dispatchMessage(chat);
        break;
      case 291:
        dispatchManager.dispatchMessage(chat);
        break;
      case 308:
        if (!isCurrentRoom(chat.roomId))
          return;
        dispatchManager.dispatchMessage(chat);
        break;
      case 312:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          dispatchManager.addChatMessage(text);
        }
        break;
      case 351:
      case 352:
        if (chat instanceof ChatEmperorWorship) {
          onEmperorWorship((ChatEmperorWorship) chat);
        }
        break;
      case 354:
        if (chat instanceof ChatEmperorExit) {
          onEmperorExit((ChatEmperorExit) chat);
        }
        break;
      case 355:
        if (chat instanceof ChatEmperorDragonBegin) {
          onEmperorDragonBegin((ChatEmperorDragonBegin) chat);
        }
        break;
      case 356:
        if (chat instanceof ChatEmperorDragonEnd) {
          onEmperorDragonEnd((ChatEmperorDragonEnd) chat);
        }
        break;
      case 364:
        if (chat instanceof ChatContributeRankInfo) {
          ChatContributeRankInfo info = (ChatContributeRankInfo) chat;
          dispatchManager.addChatMessage(info);
          onContributeRankInfo(info);
        }
        break;
      case 368:
        if (chat instanceof ChatOnlyFly) {
          // The time is overwritten with the local receive time before dispatch.
          chat.time = System.currentTimeMillis();
          dispatchManager.dispatchMessage(chat);
        }
        break;
      case 370:
        if (!isCurrentRoom(chat.roomId))
          return;
        handleSpecialChat(chat);
        break;
      case 1401:
        //观众列表
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatAudiences) {
          ChatAudiences audiences = (ChatAudiences) chat;
          // 只处理比当前更新的版本
          if (audiencesVersion < audiences.version) {
            audiencesVersion = audiences.version;
            AudienceFileter.filter(audiences);
            watchCount = watchCount <= audiences.watches ? audiences.watches : watchCount;
            onlineCount = chat.memberCount;
            watchCount = watchCount < onlineCount ? onlineCount : watchCount;
            audienceListCap = audiences.getListCap();
            synchronized (audienceList) {
              updateAudienceList(audiences.audiences);
            }
          }
          // maixuWaittime is scaled by 1000 in long arithmetic.
          MaixuManager.getInstance().setWaitTime(liveId, audiences.maixuWaittime * 1000L);
          dispatchManager.updateAudience(audiences);
        }
        break;
      case 10001:
        ChatRoomPushReceiver.getInstance(liveId).refresh(buildArParams());
        break;
      default:
        break;
    }
  }

}
