/*
 * Connects one live room's chat push channel to its screen. joinRoom sends a join through
 * ChatRoomPushReceiver and retries on timeout or error. onEventAsync filters each incoming
 * BaseChat by rules, sync version and room id, then routes it by type to
 * HandleMessageDispatchManager, the bound BaseStateBean or ChatPushSupportListener. Join messages
 * that arrive before the history are held and replayed after it, one item every 300 ms, unless
 * another message type ends the wait first. Main-thread subscribers handle follow results, unread
 * private messages and other pushes. bindStateBean and setDispatchManager must run before
 * registerEventBus and joinRoom, and resetRoomState clears everything between rooms.
 */
package com.bralefen.detail.refactor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.XpackConfig;
import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.watchroom.WatchRoomDialogWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatCountDownChat;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.chat.ChatEmperorWorship;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJoinSelf;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatKnightGroupBusBean;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.chat.ChatNewRefuseLiao;
import com.bralefen.bean.chat.ChatNewUserH5Dialoag;
import com.bralefen.bean.chat.ChatPRoomBean;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatRecordVideoState;
import com.bralefen.bean.chat.ChatRefreshUserInfo;
import com.bralefen.bean.chat.ChatRuleBean;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.ChatTips;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.ChatUserWorship;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.task.TaskProgressEventBean;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftPenalty;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.eventbusbean.ChatCountDownChat370;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.guard.dialog.bean.VirtualPKOccupyBean;
import com.bralefen.home.newuser.info.EventShowNewUserTips;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.live.quit.caption.ChatEndCaption;
import com.bralefen.live.view.CustomChat369Event;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.location.Location;
import com.bralefen.main.message.chatlist.MessageUnReadDotBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newuser.info.NewUserLiao311_315;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.proom.ProomHelper;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.NamingUser;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.PushChatMessageBean;
import com.bralefen.push.PushPolicyFeedBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushApplyLinkBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushPictorialBean;
import com.bralefen.push.bean.PushRefreshMaixuBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.push.chat.spannablehelper.TypeGiftHelper;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.Robot;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video.utils.VideoUtil;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.LiveFollowRemindBean;
import com.prinono.zego.bean.VerEventBusBean;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WeakHandler.IHandler so the handler field can route its two message codes back to
 * handleMessage. One instance serves one room at a time: relateId, joinState, the user list in
 * stateBean and the history flags all describe the current room, and resetRoomState wipes them
 * before another room is bound.
 */
public class ChatPushSupport implements WeakHandler.IHandler {
    /**
     * Message code that drains displayQueue one item per tick. It must differ from
     * JOINROOM_TIME_OUT, which is also used as a message code on the same handler.
     */
    private static final int JOINROOM_LOCAL_MESSAGE = 4097;
    /**
     * joinState starts at -1 (quit or never joined) and becomes JOINROOM_ON_EVENT_DEFAULT when a
     * join is sent. It takes this value when a type 14 message, or a type 10 message naming the
     * own user, arrives, and becomes JOINROOM_ON_EVENT_ERROR just before a retry.
     */
    public static final int JOINROOM_ON_EVENT_CALLBACK = 1;
    private static final int JOINROOM_ON_EVENT_DEFAULT = 0;
    /**
     * The literal 2 assigned in handleMessage and in the 10001 branch is this state; it lasts only
     * until the following joinRoom call sets JOINROOM_ON_EVENT_DEFAULT again.
     */
    public static final int JOINROOM_ON_EVENT_ERROR = 2;
    /**
     * Used as a Message.what code, not as a duration; the delay is JOINROOM_TIME_OUT_DUR, which
     * happens to hold the same number.
     */
    private static final int JOINROOM_TIME_OUT = 2000;
    /**
     * Delay in milliseconds between sending a join and checking whether it was confirmed.
     */
    private static final int JOINROOM_TIME_OUT_DUR = 2000;
    /**
     * Upper bound for the timeout checks that joinRoom schedules; joinTimeoutCount is measured
     * against it, and quitRoom resets that count.
     */
    private static final int JOINROOM_TIME_OUT_NUM = 3;
    private String logTag = ChatPushSupport.class.getSimpleName();
    /**
     * Room state shared with the UI. It is null until bindStateBean receives a bean with an
     * author, and many handlers below use it without a null check, so it has to be bound before
     * events arrive.
     */
    private BaseStateBean stateBean;
    /**
     * Id of the room this instance serves. isCurrentRoom compares incoming room ids with it,
     * joinRoom sends nothing while it is empty, and resetRoomState sets it to the empty string.
     */
    private String relateId;
    private AuchorBean hostAuthor;
    /**
     * Join progress; see JOINROOM_ON_EVENT_CALLBACK for the values. The timeout handler retries
     * only while it is JOINROOM_ON_EVENT_DEFAULT, and the audience list leaves out the own user
     * while it is 0.
     */
    private int joinState = -1;
    /**
     * Created by the first joinRoom and kept after quitRoom, so later joins reuse it; each join
     * call passes the current relateId explicitly.
     */
    private ChatRoomPushReceiver roomPushReceiver;
    /**
     * Set from outside through setInRoomFlag and cleared when a different room is bound or the
     * state is reset. Only joinRoom reads it, to tag a repeated join.
     */
    private boolean joinSucceeded = false;
    /**
     * When true, type 3 messages stop at the start of their case, before the disturb watcher is
     * touched.
     */
    private boolean disturbSuppressed;
    private MaixuManager maixuManager;
    /**
     * Receives the displayable messages. It is called without null checks, so setDispatchManager
     * must run before the bus delivers events or the history drain starts.
     */
    private HandleMessageDispatchManager dispatchManager;
    /**
     * Optional callback for messages that are not handed to the dispatch manager.
     */
    private ChatPushSupportListener listener;
    private PermissionManager permissionManager = new PermissionManager();
    /**
     * Kept only for the location permission check in joinRoom; release sets it to null.
     */
    private Context context;
    /**
     * Parameters of the last join, reused by timeout, error and type 1 rejoins. joinRoom writes
     * version, user_location, invariable_id and possibly new_join_from into this same map, so
     * those keys carry over into later joins.
     */
    private TreeMap<String, String> joinParams;
    /**
     * 历史消息队列是否已展示完毕
     */
    boolean historyDone = false;
    /**
     * 历史消息是否已确定到达
     */
    boolean historyLoaded = false;

    /** 历史消息到达前已收到非进场消息，历史消息将被丢弃 */
    boolean historyFlushed = false;
    /**
     * 历史消息到达前缓存的进场消息
     */
    private List<BaseChat> pendingHistory = null;

    /**
     * 历史消息将通过延时分步的方式进入发送流程
     */
    private Queue<BaseChat> displayQueue = new LinkedList<>();
    /**
     * Uids removed by type 37 kick messages. Chat text from these authors is dropped in the type 9
     * group, and a type 10 join by the same uid removes one entry, so their messages show again.
     */
    private List<String> kickedUids = new ArrayList<>();
    /**
     * Room ids whose own join (type 14) has already been announced. A join whose join_from or
     * new_join_from is publicroom adds the id before the check at the end of the type 14 branch,
     * so such a join is never shown. quitRoom removes the id so the next join is announced again.
     */
    private Set<String> publicRoomJoined = new HashSet<>();
    private ListComparator userListComparator = new ListComparator();
    /**
     * repeatId values of repeat-send gifts whose text has already been shown. Later gifts with the
     * same repeatId still play but add no chat line. Only resetRoomState clears it.
     */
    private Set<String> repeatGiftIds = new HashSet<>();
    /**
     * Own user entry built from the last type 14 message.
     */
    private AuchorBean selfAuthor = null;
    /**
     * Newest version accepted from type 282 rank updates and from type 1401 audience lists. Both
     * read and write it, so a rank update with version 6 is dropped after an audience list with
     * version 7. quitRoom puts it back to -1000.
     */
    private long lastRankVersion = -1000;
    /**
     * Number of timeout checks scheduled since the last quitRoom; compared with
     * JOINROOM_TIME_OUT_NUM.
     */
    private int joinTimeoutCount = 0;

    /**
     * The Activity is stored only as a Context; release drops it.
     */
    public ChatPushSupport(Activity context) {
        this.context = context;
    }

    public void setListener(ChatPushSupportListener listener) {
        this.listener = listener;
    }

    public void setDisturbSuppressed(boolean suppressed) {
        this.disturbSuppressed = suppressed;
    }

    /**
     * Read only by joinRoom. A true flag, together with a confirmed join and an existing receiver,
     * tags the next join as mini_enter.
     */
    public void setInRoomFlag(boolean enabled) {
        joinSucceeded = enabled;
    }

    public void setMaixuManager(MaixuManager maixuMgr) {
        maixuManager = maixuMgr;
    }

    /**
     * Stores the map by reference; joinRoom adds keys to it and reuses it on every retry.
     */
    public void setJoinParams(TreeMap<String, String> params) {
        joinParams = params;
    }

    /**
     * Counterpart of registerEventBus; the isRegistered guard lets both be called more than once.
     */
    public void unregisterEventBus() {
        if (EventBusManager.getInstance().getStickyBus().isRegistered(this)) {
            EventBusManager.getInstance().getStickyBus().unregister(this);
        }
    }

    /**
     * Beans that are null or have no author are ignored, and the previous binding stays. Switching
     * to a different mRelateId clears joinSucceeded, so a flag set for the old room does not mark
     * the new one; rebinding the same room keeps the flag.
     */
    public void bindStateBean(BaseStateBean bean) {
        if (bean == null || bean.mAuthorBean == null) {
            return;
        }
        stateBean = bean;
        if (!TextUtils.equals(relateId, bean.mRelateId)) {
            joinSucceeded = false;
        }
        relateId = bean.mRelateId;
        hostAuthor = bean.mAuthorBean;
    }

    /**
     * 历史消息接收完毕后回调
     *
     * @param chatList
     */
    public void onHistoryLoaded(List<ChatMsg> chatList) {
        LivingLog.d("chat", "历史消息接口回调成功了，msgList：" + chatList);
        // Set first, even when the history is then discarded, so cacheBeforeEnter stops holding
        // join messages back and flushHistoryOnEnter no longer fires.
        historyLoaded = true;
        if (historyFlushed) { // 已放弃等待历史消息，则丢弃历史消息
            return;
        }
        // Only messages for the current room are queued, though every one is logged. The queue is
        // built in this order: history, then the tip from createSafeTip, then the join messages
        // held in pendingHistory while waiting.
        if (chatList != null) {
            for (ChatMsg msg : chatList) {
                if (isCurrentRoom(msg.roomId)) {
                    displayQueue.add(msg);
                }
                LivingLog.d("chat", "历史消息接口回调成功了,添加历史消息:" + msg.text);
            }
        }
        LivingLog.d("chat", "历史消息接口回调成功了,添加历史消息之后，添加绿色公告消息");
        // The tip sits between the history and the held joins, so it marks where the old messages
        // end.
        BaseChatText localMessage = ChatLocalTips.createSafeTip();
        displayQueue.add(localMessage);
        // The held entries are added to the queue, but the list itself is left as it is;
        // resetRoomState clears it.
        if (pendingHistory != null) {
            for (BaseChat msg : pendingHistory) {
                displayQueue.add(msg);
            }
        }
        // Starts the drain; each JOINROOM_LOCAL_MESSAGE tick posts the next one itself.
        if (!displayQueue.isEmpty()) {
            handler.sendEmptyMessage(JOINROOM_LOCAL_MESSAGE);
        }
    }

    /**
     * Asks QChatKitAgent for an unread count and turns it into the state bean's sixin flag: a
     * count above 0 sets the flag, and 0 or an error clears it.
     */
    public void queryUnreadSixin() {
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(final Integer state) {
                // The success result is moved to the UI thread before stateBean is touched.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stateBean == null) {
                            return;
                        }
                        // state is an Integer unboxed here: 3 unread turns the flag on, 0 turns it
                        // off.
                        if (state > 0) {
                            stateBean.updateSixinState(true);
                        } else {
                            stateBean.updateSixinState(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike onSuccess, the error path updates the state on whatever thread the
                // callback uses.
                if (stateBean != null) {
                    stateBean.updateSixinState(false);
                }
            }
        });
    }

    public void pauseDispatch() {
        if (dispatchManager != null) {
            dispatchManager.pause();
        }
    }

    /**
     * Drops the Context and unregisters from NetworkStateManager. The event buses and the room
     * join are left to unregisterEventBus and quitRoom.
     */
    public void release() {
        this.context = null;
        NetworkStateManager.getInstance().unregister(this);
    }

    /**
     * Handles two codes: the join timeout scheduled by joinRoom, and the history drain tick posted
     * by onHistoryLoaded and then by this method itself.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case JOINROOM_TIME_OUT: {
                // Only a join still in flight timed out; a confirmed or quit one is not sent again,
                // nor one in a proom, whose own-join handling is skipped and never confirms it here.
                if (joinState != JOINROOM_ON_EVENT_DEFAULT || ProomHelper.isInProom()) {
                    break;
                }
                // Marks the failed attempt; joinRoom immediately sets JOINROOM_ON_EVENT_DEFAULT
                // again and decides whether another timeout is scheduled.
                joinState = 2;
                LogManager.getInstance().i(logTag, "JoinRoom:" + "JOINROOM_TIME_OUT:" + ", relateId= " + relateId);
                joinRoom(joinParams);
            }
            break;
            case JOINROOM_LOCAL_MESSAGE: {
                if (!displayQueue.isEmpty()) {
                    // Takes one item per tick. Types 9 and -101 go straight to the chat list as
                    // text; every other item passes through onEventAsync again, with its filters,
                    // room check and type switch.
                    BaseChat msgObj = displayQueue.poll();
                    if (msgObj != null) {
                        if (msgObj.type == 9
                                || msgObj.type == -101) {
                            dispatchManager.dispatchChatText((BaseChatText) msgObj);
                        } else {
                            onEventAsync(msgObj);
                        }
                        // Items are spaced 300 ms apart. A history of 5 messages plus the tip plus
                        // 2 held joins makes 8 items, so the last one appears about 2.1 s after
                        // the first.
                        if (!displayQueue.isEmpty()) {
                            handler.sendEmptyMessageDelayed(JOINROOM_LOCAL_MESSAGE, 300);
                        } else {
                            // Once this is set, cacheBeforeEnter stops appending joins to the
                            // queue and they are handled at once.
                            historyDone = true;
                            LivingLog.d("chat", "历史消息队列展示结束了");
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Routes delayed messages to handleMessage through the IHandler interface. It is created with
     * the object, so it exists before joinRoom or onHistoryLoaded can post to it.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Entry point for room chat messages posted on the sticky bus and delivered on a background
     * thread; the history drain and flushHistoryOnEnter also call it directly. The steps run in
     * this order: directed filter, history flush, local tips, sync version check, server time
     * sync, then the switch on type, where many cases first require the message's roomId to equal
     * relateId.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(final BaseChat event) {
        // Drops null events and directed messages that do not match the user; a matching directed
        // message may have its type replaced before the switch sees it.
        if (filterDirectedMessage(event)) {
            return;
        }
        // Must run before any type handling. The first message of a type listed in isEnterRoomType
        // that arrives before the history, from any room, replays the held joins and then itself.
        // The method returns true so that message is not handled twice.
        if (flushHistoryOnEnter(event)) {
            return;
        }
        // Type -105 local tips are shown directly, skipping the sync check, the room check and the
        // switch.
        if (handleLocalTips(event)) {
            return;
        }
        // Type 160 skips the sync check. Other messages that carry a sync key and a non-zero
        // version for the current room update MultiSyncPull, and a false result drops them.
        // Messages without a sync key, or for another room, skip the check.
        if (event.type == 160) {
        } else if (event != null && !TextUtils.isEmpty(event.sync)) {
            if (event.version != 0
                    && TextUtils.equals(relateId, event.roomId)) {
                boolean versionStatus = MultiSyncPull.getInstance().updateSyncKey(event.sync, relateId,
                        event.version);
                if (!versionStatus) {
                    return;
                }
            }
        }


        // Only times with exactly ten decimal digits are passed to syncServerTime. An unset time
        // of 0 becomes "0" and is skipped, as is any longer value.
        String checkTime = String.valueOf(event.time);
        if (checkTime != null && checkTime.length() == 10) {
            WorldRedPackageManager.syncServerTime(event.time);
        }
        long receivechat = System.currentTimeMillis();

        // eventtime records when the message was received. lossCheckCount, a static field of
        // ChatMessageLossManager, gets the gap since prasetime: parsed at 1,000 and received at
        // 1,040 gives 40.
        event.eventtime = receivechat;
        ChatMessageLossManager.lossCheckCount = receivechat - event.prasetime;

        switch (event.type) {
            // Type 1 forces a full rejoin with the stored parameters. quitRoom first resets
            // joinTimeoutCount and lastRankVersion, so the new join gets fresh timeout checks.
            case 1:
                quitRoom();
                joinRoom(this.joinParams);
                break;
            case 3:
                if (disturbSuppressed) {
                    return;
                }
                // Blocks disturb dialogs even when the message is for another room, since the room
                // check comes after this line.
                DialogDisturbWatcher.getInstance().setAllowShow(false);
                if (!isCurrentRoom(event.roomId)) {
                    return;
                }
                // quitRoom runs before the dispatch and sets joinState to -1, so a pending timeout
                // check does nothing.
                quitRoom();
                dispatchManager.dispatchChat(event);
                break;
            case 9:
            case 18:
            case 41:
            case 43:
            case 268:
            case 317:
            case 369: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Messages of these types that are not BaseChatText pass the room check and are
                // then ignored.
                if (event instanceof BaseChatText) {
                    BaseChatText chat = (BaseChatText) event;
                    // Text from a kicked author is dropped until that uid joins again.
                    if (chat != null && chat.mAuthorBean != null && kickedUids.contains(chat.mAuthorBean.uid)) {
                        // 被踢出用户的聊天记录不展示
                        return;
                    }
                    // 处理自定义文本消息类型：317、369--转-->268
                    if (chat != null && (chat.type == 317
                            || chat.type == 369)) {
                        chat.type = 268;
                    }
                    if (chat instanceof ChatCustomChat) {
                        ChatCustomChat customChatMessage = (ChatCustomChat) chat;
                        // For custom chat with a goto url, the url's from query parameter is
                        // reported as an entrance exposure; Uri.getQueryParameter gives null when
                        // the parameter is absent.
                        ChatCustomChat.ChatGoto chatGoto = customChatMessage.click_goto;
                        if (chatGoto != null) {
                            String url = chatGoto.url;
                            if (!TextUtils.isEmpty(url)) {
                                Uri u = Uri.parse(url);
                                String type = u.getQueryParameter("from");
                                EventAgentWrapper.onEntranceExposureEvent(AppEnvLite.getContext(), type);
                            }
                        }
                        if (customChatMessage.stickBottom()) {
                            // 粘在底部的评论不在公屏展示
                            // 如果是新增的底部消息， 需要进行版本检测
                            if (customChatMessage.isSupportVersion()) {
                                EventBusManager.getInstance().getStickyBus().post(new CustomChat369Event(customChatMessage));
                            }
                            return;
                        }
                    }
                    // Everything else in this group, including 317 and 369 now carrying type 268,
                    // goes to the chat list as text.
                    dispatchManager.dispatchChatText(chat);
                }
            }
            break;
            case 10: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (ProomHelper.isInProom() && event instanceof ChatJoinQuit) {
                    AuchorBean auchor = ((ChatJoinQuit) event).getAuchorBean();
                    if (auchor != null && (TextUtils.equals(auchor.getUid(), UserUtilsLite.getUid()) || TextUtils.equals(auchor.getUid(), UserUtilsLite.getFakeUid()))) {
                        return;
                    }
                }
                // Before the history arrives, the join is held in pendingHistory; while the
                // history queue drains, it is appended to that queue instead. Either way the
                // method returns here, and the join comes back through onEventAsync later.
                if (cacheBeforeEnter(event)) {
                    return;
                }
                if (event instanceof ChatJoinQuit) {
                    ChatJoinQuit chat = (ChatJoinQuit) event;
                    AuchorBean auchor = chat.getAuchorBean();
                    int index = -1;
                    // A kicked user who joins again is taken off kickedUids, one entry per join,
                    // so their chat text is shown again.
                    if (this.kickedUids != null && this.kickedUids.size() > 0) {
                        for (int i = 0; i < this.kickedUids.size(); i++) {
                            if (this.kickedUids.get(i).equals(auchor.uid)) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            this.kickedUids.remove(index);
                        }
                    }
                    // Every handler that changes mUserList holds this lock, and sortUserList
                    // relies on it.
                    synchronized (stateBean.mUserList) {
                        // A user already listed (by the list's equals) ends the message here, with
                        // no member change and no chat line, so duplicate joins stay off the
                        // screen.
                        if (auchor != null && stateBean.mUserList.contains(auchor)) {
                            return;
                        }
                        // Seeing the own uid or fake uid confirms the join, so the pending timeout
                        // finds JOINROOM_ON_EVENT_CALLBACK and does not retry.
                        if (TextUtils.equals(auchor.getUid(), UserUtilsLite.getUid())
                                || TextUtils.equals(auchor.getUid(), UserUtilsLite.getFakeUid())) {
                            joinState = 1;
                            LogManager.getInstance().i(logTag, "JoinRoom:" + "ChatState.ChatType.TYPE_MEMBER_JOIN:"
                                    + "打破隐身加入房间" + ", errno:" + event.errno + ", relateId= " + relateId);
                            LivingLog.d("zhangsan-maixu", "TYPE_MEMBER_JOIN--" + joinState);
                        }
                        // isYouke authors are neither listed nor announced, because this return
                        // skips the dispatch calls below.
                        if (auchor == null || auchor.isYouke) {
                            return;
                        }
                        // Above 100 listed users, a new user is added only when
                        // Robot.isValidNumberText rejects the uid; at 100 or fewer, every user is
                        // added. With 101 users, a uid that passes isValidNumberText is not added,
                        // but its join is still dispatched below.
                        if (stateBean.mUserList.size() > 100) {
                            if (!Robot.isValidNumberText(auchor.getUid())) {
                                List<NamingUser> namingList = stateBean.mNamingList;
                                // indexOf matches the naming list against the author through
                                // equals; a match marks that named user as present.
                                int index1 = namingList.indexOf(auchor);
                                if (index1 != -1) {
                                    namingList.get(index1).setIn_room(Boolean.TRUE);
                                }
                                stateBean.mUserList.add(auchor);
                                sortUserList();
                                dispatchManager.refreshUserList(true);
                            }
                        } else {
                            List<NamingUser> namingList = stateBean.mNamingList;
                            int index1 = namingList.indexOf(auchor);
                            if (index1 != -1) {
                                namingList.get(index1).setIn_room(Boolean.TRUE);
                            }
                            stateBean.mUserList.add(auchor);
                            sortUserList();
                            dispatchManager.refreshUserList(true);
                        }
                    }
                    /**
                     * 进场
                     */
                    dispatchManager.dispatchMemberChange(chat);
                    dispatchManager.dispatchChatText(chat);
                }
            }
            break;
            case 14: {
                if (ProomHelper.isInProom()) {
                    return;
                }
                if (cacheBeforeEnter(event)) {
                    return;
                }
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // The join is confirmed even for a user who is not logged in; that user gets no
                // list entry and no join line because of the check that follows.
                joinState = 1;
                LogManager.getInstance().i(logTag, "JoinRoom:" + "ChatState.ChatType.TYPE_JOIN:" + ", relateId= "
                        + relateId);
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                LivingLog.d("zhangsan-maixu", "TYPE_JOIN--" + joinState);

                // Only a ChatJoinSelf builds the join line. It starts from the current user's bean
                // and overlays nickname, avatar, equipment and member only when the message has
                // them, while rank, score, club and icon fields are always copied.
                if (event instanceof ChatJoinSelf) {
                    ChatJoinQuit chat = new ChatJoinQuit();
                    synchronized (stateBean.mUserList) {
                        ChatJoinSelf join = (ChatJoinSelf) event;
                        chat.mAuthorBean = CreateAuthorBeanHelper.createCurrentUserBean(true);
                        if (!TextUtils.isEmpty(join.nickname)) {
                            chat.mAuthorBean.nickname = join.nickname;
                        }
                        if (!TextUtils.isEmpty(join.avatar)) {
                            chat.mAuthorBean.avatar = join.avatar;
                        }
                        if (join.equipmentsBean != null) {
                            chat.mAuthorBean.equipments = join.equipmentsBean;
                        }
                        // isInvite is true only when the join parameters have settings set to
                        // autoinvite.
                        chat.mAuthorBean.isInvite = isAutoInvite();
                        chat.mAuthorBean.rank = join.contribute_rank;
                        chat.mAuthorBean.contribute_score = join.contribute_score;
                        chat.mAuthorBean.isNewNoble = join.isNewNoble;
                        chat.mAuthorBean.isBoss = join.isBoss;
                        if (join.member != null) {
                            chat.mAuthorBean.member = join.member;
                        }
                        chat.mAuthorBean.room_user_package = join.room_user_package;
                        chat.mAuthorBean.bossClubInfo = join.bossClubInfo;
                        chat.mAuthorBean.club = join.club;
                        chat.mAuthorBean.spanKnight = join.knight;
                        chat.mAuthorBean.role_icon = join.role_icon;
                        chat.mAuthorBean.talent_verify_icon = join.talent_verify_icon;
                        chat.mAuthorBean.make_friend_verify_icon = join.make_friend_verify_icon;
                        chat.is_room_admin = join.is_room_admin;
                        if (chat.mAuthorBean != null) {
                            // The span wrapper carries the author under span key 66 and, when
                            // present, the knight data under key 67.
                            chat.mBaseSpannableImp = SpanArrayWrapperBuilder.create();
                            SpanBean spanbean = new SpanBean();
                            spanbean.setData(66, chat.mAuthorBean);
                            if (chat.mAuthorBean.spanKnight != null) {
                                spanbean.setData(67, chat.mAuthorBean.spanKnight);
                            }
                            chat.mBaseSpannableImp.add(spanbean);
                        }
                        // The role icon from the join is also stored for the current user through
                        // UserUtilsLite.
                        UserUtilsLite.setRoleIcon(join.role_icon);
                        // Retyped to 10 so the own join renders like any other user's join;
                        // memberCount is carried over.
                        chat.type = 10;
                        chat.memberCount = event.memberCount;
                        // join_from and new_join_from come from the stored join parameters; if
                        // either equals publicroom, the room is marked as already announced.
                        if (this.joinParams != null && this.joinParams.size() > 0) {
                            chat.joinFrom = this.joinParams.get("join_from");
                            chat.NewJoinFrom = this.joinParams.get("new_join_from");
                        }

                        if (TextUtils.equals(chat.joinFrom, "publicroom")
                                || TextUtils.equals(chat.NewJoinFrom, "publicroom")) {
                            this.publicRoomJoined.add(relateId);
                        }

                        selfAuthor = chat.mAuthorBean;

                        // With the mystery option on and a fake uid present, the entry uses the
                        // fake uid, so list matching and display use it too.
                        if (UserUtils.isOptionMysteryMan() && !TextUtils.isEmpty(selfAuthor.fake_uid)){
                            selfAuthor.uid = selfAuthor.fake_uid;
                        }

                        // If the own entry is already listed, nothing is announced.
                        if (stateBean.mUserList.contains(selfAuthor)) {
                            return;
                        }

                        stateBean.mUserList.add(selfAuthor);
                        sortUserList();
                        dispatchManager.refreshUserList(true);
                    }
                    // The member change is dispatched before the chat line, in the same order as
                    // for other users' joins.
                    if (!this.publicRoomJoined.contains(relateId)) {
                        this.publicRoomJoined.add(relateId);
                        dispatchManager.dispatchMemberChange(chat);
                        dispatchManager.dispatchChatText(chat);
                    }
                }
            }
            break;
            case 16: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Quit messages are matched through IJoinQuit. A user who is not in the list
                // produces no member change and no refresh, so quits for unlisted users are
                // silent.
                if (event instanceof IJoinQuit) {
                    IJoinQuit quit = (IJoinQuit) event;
                    final AuchorBean auchor = quit.getAuchorBean();
                    boolean flag = false;
                    synchronized (stateBean.mUserList) {
                        if (auchor == null) {
                            return;
                        }
                        flag = stateBean.mUserList.contains(auchor);
                        if (flag) {
                            List<NamingUser> namingList = stateBean.mNamingList;
                            int index = namingList.indexOf(auchor);
                            if (index != -1) {
                                namingList.get(index).setIn_room(Boolean.FALSE);
                            }
                            // The naming flag is cleared only when the user was listed.
                            stateBean.mUserList.remove(auchor);
                        }

                    }
                    /**
                     * 退场
                     */
                    if (flag) {
                        dispatchManager.dispatchMemberChange(event);
                        dispatchManager.refreshUserList(true);
                    }
                }
            }
            break;
            case 17: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Follow lines are shown only when a host is known and either the follower or the
                // followed user is the host.
                if (this.hostAuthor != null) {
                    if ((event != null) && (event instanceof ChatFocus)) {
                        ChatFocus chatfo = (ChatFocus) event;
                        if (!TextUtils.equals(chatfo.mAuthorBean.getUid(), hostAuthor.uid)
                                && !TextUtils.equals(chatfo.mFollowing.getUid(), hostAuthor.getUid())) {
                            return;
                        }
                        dispatchManager.dispatchChatText(chatfo);
                    }
                }
            }
            break;
            case 29:
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }

                // A text line is shown only for non-empty text. A shared earning also plays a
                // placeholder gift from the sender to the host, which needs hostAuthor.
                if (event instanceof ChatEarnings) {
                    ChatEarnings mEarnChat = (ChatEarnings) event;
                    if (!TextUtils.isEmpty(mEarnChat.text)) {
                        dispatchManager.dispatchChatText(mEarnChat);
                    }
                    if (mEarnChat.isShareEarnings && hostAuthor != null) {
                        AuchorBean sender = mEarnChat.mAuthorBean;
                        dispatchManager.dispatchGift(TypeGiftHelper.createPlaceholderGift(sender, hostAuthor));
                    }
                }
                break;
            case 30:
                if (event instanceof ChatGift) {
                    ChatGift chatGif = (ChatGift) event;
                    // A gift is kept if it is for this room, if its PK info names relateId, or if
                    // it is a multi-PK gift.
                    if (!isCurrentRoom(chatGif.roomId)
                            && !chatGif.isPKRoomInfo(relateId)
                            && !chatGif.isMultiPk()) {
                        return;
                    }
                    // A penalty gift returns before any display. Only when it is aimed at the own
                    // user does the listener get it, with the duration multiplied by 1000, so 5
                    // becomes 5000. A cancel-penalty gift notifies the listener and then carries
                    // on as a normal gift.
                    GiftPenalty penalty = GiftGroup.getGiftPenalty(chatGif);
                    if (penalty != null) {
                        boolean toself = GiftGroup.isToSelf(chatGif);
                        if (penalty.isPenalty()) { // 惩罚
                            if (toself) {
                                if (listener != null) {
                                    listener.onGiftPenalty(penalty.effectModel, penalty.duration * 1000);
                                }
                            }
                            return;
                        } else if (penalty.isCancelPenalty()) { // 取消惩罚
                            if (toself) {
                                if (listener != null) {
                                    listener.onGiftPenaltyCleared();
                                }
                            }
                        }
                    }
                    // Gifts with an empty sender uid or no gift bean show no chat line, but they
                    // still reach dispatchGift below.
                    if (!TextUtils.isEmpty(chatGif.mAuthorBean.getUid()) && chatGif.mGiftBean != null) {
                        // For repeat-send gifts the text appears once per repeatId: three sends
                        // with the same repeatId show one line and play three times. The id is
                        // recorded even for effect-only gifts, whose text is never shown.
                        if (chatGif.mGiftBean.relativeInfo != null
                                && chatGif.mGiftBean.relativeInfo.isSupportRepeatSendGift()) {
                            if (!this.repeatGiftIds.contains(chatGif.mGiftBean.relativeInfo.repeatId)) {
                                if (!chatGif.isOnlyEffect()) {
                                    dispatchManager.dispatchChatText(chatGif);
                                } else {
                                    LivingLog.d("is_only_effect", "isOnlyEffect " + "不显示这条弹幕信息");
                                }
                                this.repeatGiftIds.add(chatGif.mGiftBean.relativeInfo.repeatId);
                            }
                        } else {
                            if (!chatGif.isOnlyEffect()) {
                                dispatchManager.dispatchChatText(chatGif);
                            }else{
                                LivingLog.d("is_only_effect", "isOnlyEffect 不显示这条弹幕信息");
                            }
                        }
                    }

                    // Every accepted non-penalty gift is dispatched for its effect, whatever
                    // happened to its text.
                    dispatchManager.dispatchGift(chatGif);
                    if (chatGif.mGiftBean != null) {
                        // Gifts marked as send-together also go to the listener.
                        if (chatGif.mGiftBean.isSendTogetherGift()) {
                            listener.onSendTogetherGift(chatGif);
                        }
                    }
                }
                break;
            case 31:
            case 84:
            case 275: {
                // Room-checked pass-through; how these types are rendered is left to dispatchChat.
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 33: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 34: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 36:
            case 159:
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // rankType 1 is dispatched as a general chat event; every other value, including
                // 2, is shown as chat text. A type 36 or 159 message that is neither a ChatLevel
                // nor a BaseChatText is dropped.
                if (event instanceof ChatLevel) {
                    ChatLevel level = (ChatLevel) event;
                    int rankType = (level).mRankType;
                    if (rankType == 1) {
                        dispatchManager.dispatchChat(event);
                    } else if (rankType == 2) {
                        dispatchManager.dispatchChatText((BaseChatText) event);
                    } else {
                        dispatchManager.dispatchChatText((BaseChatText) event);
                    }
                } else if (event instanceof BaseChatText) {
                    dispatchManager.dispatchChatText((BaseChatText) event);
                }
                break;
            case 37:
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatKickOut) {
                    /**
                     * 踢出聊天室，被踢的是自己时整条消息交给分发器处理
                     */
                    ChatKickOut kickOut = (ChatKickOut) event;
                    // The kicked uid is recorded before the branch, both for the own user and for
                    // others.
                    if (kickOut != null && kickOut.mAuthorBean != null) {
                        this.kickedUids.add(kickOut.mAuthorBean.getUid());
                    }
                    // When the own user is kicked, the whole event goes to dispatchChat and the
                    // list is not changed here.
                    if (UserUtilsLite.getUid().equals(kickOut.mAuthorBean.getUid())) {
                        dispatchManager.dispatchChat(event);
                    } else {
                        /**
                         * 被踢的是其他观众时，从观众列表移除并更新退场数据
                         */
                        synchronized (stateBean.mUserList) {
                            // Removes the first entry with that uid. The break right after remove
                            // ends the for-each loop before its iterator is used again, which
                            // would otherwise throw ConcurrentModificationException.
                            for (AuchorBean auchor : stateBean.mUserList) {
                                if (auchor != null && !TextUtils.isEmpty(auchor.uid)) {
                                    if (kickOut != null
                                            && kickOut.mAuthorBean != null
                                            && auchor.uid.equals(kickOut.mAuthorBean.getUid())) {
                                        if (stateBean.mUserList != null) {
                                            stateBean.mUserList.remove(auchor);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The member change and the chat line are sent even if the kicked user was
                        // not in the list.
                        dispatchManager.dispatchMemberChange(kickOut);
                        dispatchManager.dispatchChatText(kickOut);
                    }
                }
                break;
            case 51: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 66: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            // These types are dispatched without a room check.
            case 68:
            case 278:
            case 279:
            case 280:
                dispatchManager.dispatchChat(event);
                break;
            case 73: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Type 73 messages with empty text are dropped.
                if (TextUtils.isEmpty(event.text)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 80: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatTips) {
                    ChatTips gift = (ChatTips) event;
                    // Only send_gift_rank values from 1 to 3 are shown; a rank of 4, or an unset
                    // 0, drops the tip.
                    if (gift.send_gift_rank > 3 || gift.send_gift_rank < 1) {
                        return;
                    }
                    dispatchManager.dispatchChat(event);
                }
            }
            break;
            case 81: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 94: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            // Types 104, 105 and 110 skip the room check.
            case 104:
            case 105:
                dispatchManager.dispatchChat(event);
                break;
            case 110:
                dispatchManager.dispatchChat(event);
                break;
            case 119: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 123:
            case 131: {
                // Types 123 and 131 skip the room check but need text. Type 123, or pos 1, goes to
                // dispatchChat. pos 2 becomes a chat line, and a 131 with a room effect is also
                // sent to dispatchChat, so it is dispatched twice. Any other pos of a 131 is
                // dropped.
                if (TextUtils.isEmpty(event.text)) {
                    return;
                }
                if (event instanceof ChatActiveNotice) {
                    ChatActiveNotice chat = (ChatActiveNotice) event;
                    if (chat.pos == 1
                            || event.type == 123) {
                        dispatchManager.dispatchChat(event);
                    } else if (chat.pos == 2) {
                        dispatchManager.dispatchChatText(chat);
                        if (event.type == 131 && chat.funny_repeat_room_effect != null) {
                            dispatchManager.dispatchChat(event);
                        }
                    }
                }
            }
            break;
            case 127:
            case 265:
            case 269:
            case 270:
                dispatchManager.dispatchChat(event);
                break;
            case 134:
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
                break;
            case 144:
                dispatchManager.dispatchChat(event);
                break;
            case 149:
                dispatchManager.dispatchChat(event);
                break;
            case 154:
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
                break;
            case 160:
            case 161:
            case 162:
            case 171:
            case 172:
            case 176:
            case 209:
            case 225:
            case 228:
                // Dropped while ProomStateGetter reports linking; otherwise dispatched for any
                // room. Type 160 also bypassed the sync check earlier.
                if (ProomStateGetter.getInstance().isLinking()) {
                    return;
                }
                dispatchManager.dispatchChat(event);
                break;
            case 168:
                if (ProomStateGetter.getInstance().isLinking()) {
                    return;
                }
                if (event instanceof ChatPRoomBean) {
                    ChatPRoomBean bean = (ChatPRoomBean) event;
                    // A layout whose live id differs from relateId goes to onProomLinkChanged
                    // instead of being dispatched; with no listener it is dispatched as usual.
                    if (!TextUtils.equals(relateId, bean.link.getExtra().liveid)) {
                        if (listener != null) {
                            listener.onProomLinkChanged(bean.link);
                            return;
                        }
                    }
                }
                dispatchManager.dispatchChat(event);
                break;
            case 170:
                if (ProomStateGetter.getInstance().isLinking()) {
                    return;
                }
                if (event instanceof ChatPRoomBean) {
                    ChatPRoomBean bean = (ChatPRoomBean) event;
                    // The listener can consume the layout by returning true.
                    if (listener != null && listener.onMicLayoutIntercept(bean.link)) {
                        return;
                    }
                }
                dispatchManager.dispatchChat(event);
                break;
            case 181: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Logged-out users never see these dialogs.
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                if (event instanceof ChatActiveDialog) {
                    PushActiveDialogBean pushActiveDialogBean = ((ChatActiveDialog) event).pushActiveDialogBean;
                    String clientVersion = AppEnv.getClientVersion();
                    // Versions are compared part by part as numbers. The dialog is dropped
                    // when this client is older than client_version, and an empty
                    // client_version shows it to everyone.
                    if (!TextUtils.isEmpty(pushActiveDialogBean.client_version)
                            && AppEnvLite.compareVersion(clientVersion, pushActiveDialogBean.client_version) < 0) {
                        return;
                    }
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 193: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatJoinQuit) {
                    ChatJoinQuit quit = (ChatJoinQuit) event;
                    synchronized (stateBean.mUserList) {
                        // The list is refreshed only while it holds 100 users or fewer; the member
                        // change and the chat line are always sent.
                        if (stateBean.mUserList.size() <= 100) {
                            dispatchManager.refreshUserList(true);
                        }
                    }
                    dispatchManager.dispatchMemberChange(quit);
                    dispatchManager.dispatchChatText(quit);
                }
            }
            break;
            case 195: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 196: {
                // Type 196 is shown for any room.
                if (event instanceof ChatNewAnchorGuide) {
                    dispatchManager.dispatchChatText((ChatNewAnchorGuide) event);
                }
            }
            break;
            case 199:
            case 200: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof BaseChatText) {
                    dispatchManager.dispatchChatText((BaseChatText) event);
                }
            }
            break;
            case 221: {
                if (event instanceof ChatRefreshUserInfo) {
                    if (!this.isCurrentRoom(event.roomId)) {
                        return;
                    }
                    // Stores the role icon for this user from a refresh aimed at the current room.
                    UserUtilsLite.setRoleIcon(((ChatRefreshUserInfo) event).role_icon);
                }
            }
            break;
            case 230: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (listener != null && event instanceof ChatEndCaption) {
                    listener.onCaptionGroups(((ChatEndCaption) event).captionGroups);
                }
            }
            break;
            case 231: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (listener != null) {
                    // Forwards the record_video flag to the listener.
                    listener.onRecordVideoState(((ChatRecordVideoState) event).record_video);
                }
            }
            break;
            case 235: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatSyncBean) {
                    if (listener != null) {
                        listener.onSyncReceived((ChatSyncBean) event);
                    }
                }
            }
            break;
            case 238:
            case 239:
            case 240:
            case 243: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 241: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 245: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
            }
            break;
            case 250: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatKnightGroupBusBean) {
                    if (listener != null) {
                        // Same listener method as push type 250 in
                        // onEventMainThread(BasePushMessage), here fed from the chat channel.
                        listener.onKnightGroupBus((ChatKnightGroupBusBean) event);
                    }
                }
            }
            break;
            case 262: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Type 262 needs a logged-in user.
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 282: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatUpdataRank) {
                    ChatUpdataRank updateRank = (ChatUpdataRank) event;
                    // Versions that are not newer than the last accepted one are dropped: after
                    // version 5, another 5 or a 4 is ignored.
                    if (lastRankVersion >= updateRank.version) {
                        return;
                    }
                    lastRankVersion = updateRank.version;
                    synchronized (stateBean.mUserList) {
                        for (AuchorBean auchor : stateBean.mUserList) {
                            // The uid is turned into a string by concatenation, so a uid of 123
                            // matches an entry whose uid is "123". Every matching entry gets the
                            // new score and rank before the list is sorted again.
                            if (auchor.uid.equals("" + updateRank.uid)) {
                                auchor.contribute_score = updateRank.contribute_score;
                                auchor.rank = updateRank.rank;
                            }
                        }
                        sortUserList();
                    }
                    dispatchManager.dispatchChat(event);
                }
            }
            break;
            case 290: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatUpdateHeat) {
                    dispatchManager.dispatchChat(event);
                }
            }
            break;
            case 291:
            case 292: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 308: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatProgramNotice) {
                    dispatchManager.dispatchChat(event);
                }
            }
            break;
            case 312: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                // Shown only while the new-user flow is active.
                if(!NewUserManager.Companion.getInstance().isNewUserActive()){
                    return;
                }
                if(event instanceof BaseChatText) {
                    BaseChatText baseChatText = (BaseChatText) event;
                    dispatchManager.dispatchChatText(baseChatText);
                }
            }
            break;
            case 316:
            case 360:{
                if (event instanceof ChatNewUserH5Dialoag) {
                    // Type 316 first shows the new-user tips through a sticky event when they are
                    // enabled, for any room; in landscape it stops there without the dialog. Type
                    // 360 skips both steps.
                    if (event.type == 316) {
                        if (NewUserManager.Companion.getInstance().isMainTipEnabled()) {
                            EventShowNewUserTips tips = new EventShowNewUserTips();
                            tips.setShown(true);
                            EventBusManager.getInstance().getStickyBus().post(tips);
                        }
                        if (stateBean != null && stateBean.watchLand) {
                            return;
                        }
                    }
                    if (!this.isCurrentRoom(event.roomId)) {
                        return;
                    }
                    ChatNewUserH5Dialoag chatObj = (ChatNewUserH5Dialoag) event;
                    // Both types end in a transparent H5 dialog built from the message's scheme
                    // and extra data.
                    JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.create(chatObj.scheme, chatObj.extendsData);
                    dialog.setTransparent(true);
                    dialog.show();
                }
            }
            break;
            // The worship and emperor types 351 to 356 are only forwarded to the listener, and
            // only for the current room.
            case 351:
            case 352:{
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }

                if (event instanceof ChatEmperorWorship){
                    if (listener != null){
                        listener.onEmperorWorship((ChatEmperorWorship) event);
                    }
                }
            }
            break;
            case 353:{
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }

                if (event instanceof ChatUserWorship){
                    if (listener != null){
                        listener.onUserWorship((ChatUserWorship) event);
                    }
                }
            }
            break;
            case 354:{
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }

                if (event instanceof ChatEmperorExit){
                    if (listener != null){
                        listener.onEmperorExit((ChatEmperorExit) event);
                    }
                }
            }
            break;
            case 355: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatEmperorDragonBegin){
                    if (listener != null){
                        listener.onEmperorDragonBegin((ChatEmperorDragonBegin) event);
                    }
                }
            }
            break;
            case 356: {
                if (!this.isCurrentRoom(event.roomId)){
                    return;
                }

                if (event instanceof ChatEmperorDragonEnd){
                    if (listener != null){
                        listener.onEmperorDragonEnd((ChatEmperorDragonEnd) event);
                    }
                }
            }
            break;
            case 364:{
                if (!this.isCurrentRoom(event.roomId)){
                    return;
                }

                if (event instanceof ChatContributeRankInfo){
                    // Contribute rank info is shown as a chat line and also handed to the
                    // listener.
                    dispatchManager.dispatchChatText((ChatContributeRankInfo) event);

                    if (listener != null) {
                        listener.onContributeRank((ChatContributeRankInfo) event);
                    }
                }
            }
            break;
            case 370: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatCountDownChat) {
                    // Count-down chats are posted again as a sticky ChatCountDownChat370 and never
                    // dispatched.
                    EventBusManager.getInstance().getStickyBus().post(new ChatCountDownChat370((ChatCountDownChat) event));
                    return;
                }
            }
            break;
            case 395: {
                // Unlike type 17, a type 395 follow line needs a known host but no match between
                // the host and the users involved.
                if (!isCurrentRoom(event.roomId) || !(hostAuthor != null && event instanceof ChatFocus)) {
                    return;
                }
                ChatFocus chatfo = (ChatFocus) event;
                dispatchManager.dispatchChatText(chatfo);
            }
            break;
            case 1401: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                if (event instanceof ChatAudiences) {
                    //观众连麦
                    ChatAudiences audiences = (ChatAudiences) event;

                    LivingLog.d("zhangsan-maixu", "TYPE_UPDATE_AUDIENCES-- chatAudiences 111 :" + audiences.audiences.size());

                    // AudienceFileter runs before the list is rebuilt; the size is logged before
                    // and after it.
                    AudienceFileter.filter(audiences);

                    LivingLog.d("zhangsan-maixu", "TYPE_UPDATE_AUDIENCES-- chatAudiences 222 :" + audiences.audiences.size());

                    // A newer version replaces the whole user list. Guests are skipped, the host
                    // is left out unless the room is a party room, duplicates are added once, and
                    // while the own join is unconfirmed (joinState 0) the own entry is removed
                    // again.
                    if (lastRankVersion < audiences.version) {
                        lastRankVersion = audiences.version;
                        // maiXuListCap is taken only from a message that passes the version check.
                        stateBean.maiXuListCap = audiences.getListCap();
                        synchronized (stateBean.mUserList) {
                            stateBean.mUserList.clear();// 清除列表里的UserList
                            for (AuchorBean auchor : audiences.audiences) {
                                if (auchor.isYouke) {
                                    continue;
                                }
                                if (hostAuthor == null
                                        || !TextUtils.equals(auchor.getUid(), hostAuthor.getUid())
                                        || stateBean.isPartyRoom()) {
                                    if (!stateBean.mUserList.contains(auchor)) {
                                        stateBean.mUserList.add(auchor);
                                    }

                                    LivingLog.d("zhangsan-maixu", "TYPE_UPDATE_AUDIENCES--" + joinState);

                                    if (joinState == 0
                                            && (TextUtils.equals(auchor.uid, UserUtilsLite.getUid()) || TextUtils.equals(auchor.uid, UserUtilsLite.getFakeUid()))) {
                                        stateBean.mUserList.remove(auchor);

                                        LivingLog.d("zhangsan-maixu", "TYPE_UPDATE_AUDIENCES-- remove");
                                    }
                                }
                            }
                            sortUserList();
                        }
                        dispatchManager.refreshUserList(true);
                    }

                    // The wait timer starts for every audience message, even one whose version was
                    // too old to rebuild the list; maixuWaittime is multiplied by 1000, so 30
                    // becomes 30000.
                    if (maixuManager != null) {
                        maixuManager.startWaitTimer(relateId, audiences.maixuWaittime * 1000L);
                    }

                    LivingLog.d("zhangsan-maixu", "TYPE_UPDATE_AUDIENCES-- chatAudiences:" + audiences.audiences.size());

                    // The member change is dispatched whether or not the version check passed.
                    dispatchManager.dispatchMemberChange(audiences);
                }
            }
            break;
            case 1402: {
                if (!this.isCurrentRoom(event.roomId)) {
                    return;
                }
                dispatchManager.dispatchChat(event);
            }
            break;
            case 10001:
                if (!isCurrentRoom(event.roomId)) {
                    return;
                }
                LogManager.getInstance().i(logTag, "JoinRoom:" + "ChatState.Error.ERROR_STATE_JOIN:" + ", errno:" + event.errno
                        + ", relateId= " + relateId);
                // Any join error except errno 1614 triggers an immediate rejoin; 1614 is handed to
                // the dispatch manager instead. These rejoins are not limited by joinTimeoutCount,
                // which only bounds scheduled timeout checks.
                if (event.errno != 1614) {
                    joinState = 2;
                    joinRoom(this.joinParams);
                } else {
                    dispatchManager.dispatchChat(event);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Follow (type 3), unfollow (type 4) and blacklist (type 28) results update the state bean
     * only when errno is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        switch (userBean.type) {
            case 4:
                boolean status = false;
                if (userBean.errno == 0) {
                    // 取消关注动作成功
                    status = false;
                    if (stateBean != null) {
                        stateBean.updateAuthorFollow(status, userBean);
                    }
                }
                break;
            case 3:
                LivingLog.i("invite", "WatchListActivity.getIntentData,feed from invite");
                status = true;
                if (userBean.errno == 0) {
                    // 关注成功
                    if (stateBean != null) {
                        stateBean.updateAuthorFollow(status, userBean);
                    }
                }
                break;
            case 28:
                if (userBean.errno == 0) {
                    if (stateBean != null) {
                        stateBean.updateBlackAuchor(userBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a join for relateId and schedules a timeout check. It is called from outside, from
     * rejoinRoom, from the timeout handler and from the type 1 and 10001 branches; all of these
     * reuse joinParams unless they pass new parameters.
     */
    public void joinRoom(TreeMap<String, String> params) {
        // The parameters are stored and copied to the state bean before the empty-room check, so a
        // later call can still reuse them.
        joinParams = params;
        if (stateBean != null) {
            stateBean.treeMap = params;
        }
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        // A join while already confirmed, with a receiver present, is still sent; it only gets
        // new_join_from set to mini_enter. When params is null, the tag goes into a new map that
        // joinParams does not keep.
        if (joinSucceeded && joinState == JOINROOM_ON_EVENT_CALLBACK && roomPushReceiver != null) {
            if (params == null) {
                params = new TreeMap<>();
            }
            params.put("new_join_from", "mini_enter");
            LogManagerLite.getInstance().i(logTag, "joinRoom ignore. already join success.");
        }
        // The receiver is bound to the relateId of the first join, but every join call passes
        // relateId again.
        if (roomPushReceiver == null) {
            roomPushReceiver = new ChatRoomPushReceiver(relateId);
        }
        // Every join starts as pending, which is the state the timeout handler and the audience
        // list check for.
        joinState = JOINROOM_ON_EVENT_DEFAULT;
        LogManager.getInstance().i(logTag, "JoinRoom:" + "joinRoom:" + ", relateId= " + relateId);
        if (params == null) {
            params = new TreeMap<>();
        }
        // The app version is always sent. The location is added only with fine location
        // permission, and the live feed's publicroom is added as invariable_id when it is set.
        params.put("version", AppEnvLite.getVersionName());
        if (hasLocationPermission()) {
            params.put("user_location", Location.getUserLocation());
            LivingLog.d("zhangsan", "joinRoom--user_location:" + Location.getUserLocation());
        } else {
            LivingLog.d("zhangsan", "joinRoom--user_location  is null");
        }
        String publicRoomId = "";
        if (stateBean != null && stateBean.mLiveFeed != null) {
            publicRoomId = stateBean.mLiveFeed.publicroom;
        }
        if (!TextUtils.isEmpty(publicRoomId)) {
            params.put("invariable_id", publicRoomId);
        }
        if (params != null && params.size() != 0) {
            roomPushReceiver.join(relateId, params);
        } else {
            roomPushReceiver.join(relateId);
        }

        // A pending timeout message from an earlier join is cancelled before a new one may be
        // scheduled for the join just sent. At most JOINROOM_TIME_OUT_NUM (3) are scheduled until
        // quitRoom resets the count.
        handler.removeMessages(JOINROOM_TIME_OUT);
        // With quitRoom resetting the count, an unconfirmed join and its timeouts give at most
        // four sends: joins 1 to 3 each schedule a check 2000 ms later, and the join sent by the
        // third timeout schedules none.
        if (joinState == JOINROOM_ON_EVENT_DEFAULT
                && joinTimeoutCount < JOINROOM_TIME_OUT_NUM) {
            joinTimeoutCount++;
            handler.sendEmptyMessageDelayed(JOINROOM_TIME_OUT, JOINROOM_TIME_OUT_DUR);
            joinState = JOINROOM_ON_EVENT_DEFAULT;
        }
        LogManager.getInstance().i(logTag, "JoinRoom:" + "joinRoom:" + ", joinSuccess:" + joinState
                + ", JOINROOM_TIME_OUT_NUM= " + joinTimeoutCount + ", relateId= " + relateId);
        LivingLog.i(logTag, "relateId join = " + roomPushReceiver + " - "
                + relateId);
        // ChatMessageLossManager keeps the room id in a static field.
        ChatMessageLossManager.roomId = relateId;
    }

    /**
     * Returns false below Android N, so older devices never send a location; otherwise
     * PermissionManager answers for the stored Context.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        } else {
            return permissionManager != null
                    && permissionManager.hasFineLocationPermission(context);
        }
    }

    /**
     * Quits through the receiver and resets the join state, the timeout count and the room's
     * announced-join mark. All of that is skipped when no join was ever sent, while
     * lastRankVersion is reset in every case.
     */
    public void quitRoom() {
        if (roomPushReceiver != null) {
            roomPushReceiver.quit();
            joinState = -1;
            joinTimeoutCount = 0;
            publicRoomJoined.remove(relateId);
            LivingLog.i(logTag, "relateId quit = " + roomPushReceiver + " - "
                    + relateId);
            LogManager.getInstance().i(logTag, "JoinRoom:" + "quitRoom:" + ", relateId= " + relateId);
            ChatMessageLossManager.resetLossState();
        }
        lastRankVersion = -1000;
    }

    public void registerEventBus() {
        if (!EventBusManager.getInstance().getStickyBus().isRegistered(this)) {
            EventBusManager.getInstance().getStickyBus().register(this);
        }
    }

    /**
     * 重置状态和数据
     */
    public void resetRoomState() {
        // Clears the history handling and cancels a pending drain tick so no old message appears
        // in the next room. It then quits before relateId is cleared, so quitRoom and
        // ChatJsonUtils.clearRoom still see the old id. A join timeout left pending finds
        // joinState -1 and does nothing.
        historyFlushed = false;
        historyLoaded = false;
        historyDone = false;
        if (pendingHistory != null) {
            pendingHistory.clear();
        }
        if (displayQueue != null) {
            displayQueue.clear();
        }

        if (handler != null) {
            handler.removeMessages(JOINROOM_LOCAL_MESSAGE);
        }
        quitRoom();
        ChatJsonUtils.clearRoom(relateId);
        if (stateBean != null) {
            stateBean.releaseRoom();
        }
        selfAuthor = null;
        relateId = "";
        joinSucceeded = false;
        publicRoomJoined.clear();
        repeatGiftIds.clear();
    }

    /**
     * Rejoins with the stored parameters and sets up ChatJsonUtils again for the current room and
     * host.
     */
    public void rejoinRoom() {
        joinRoom(joinParams);
        ChatJsonUtils.initRoom(relateId, hostAuthor);

    }

    /**
     * Null-safe comparison: two null ids match, while a null roomId never matches the empty
     * relateId left by resetRoomState.
     */
    private boolean isCurrentRoom(String roomId) {
        return TextUtils.equals(roomId, relateId);
    }

    /**
     * True only when join parameters exist and settings equals autoinvite; read when the own join
     * line is built.
     */
    private boolean isAutoInvite() {
        return joinParams != null && "autoinvite".equals(joinParams.get("settings"));
    }

    public void setDispatchManager(HandleMessageDispatchManager dispatchMgr) {
        dispatchManager = dispatchMgr;
    }

    /**
     * Needs a bound stateBean. Callers in onEventAsync hold the mUserList lock.
     */
    private void sortUserList() {
        // Sorts in place with the shared ListComparator, so the order is whatever that comparator
        // defines.
        Collections.sort(stateBean.mUserList, userListComparator);
    }

    /**
     * Returns true when the event was handled. Only a ChatLocalTips of type -105 is, and it is
     * shown as a chat line for any room.
     */
    private boolean handleLocalTips(BaseChat event) {
        if (event == null) {
            return false;
        }
        if (event.type != -105 || !(event instanceof ChatLocalTips)) {
            return false;
        }
        final ChatLocalTips msg = (ChatLocalTips) event;
        dispatchManager.dispatchChatText(msg);
        return true;
    }

    /**
     * Fetches focus feeds through VideoUtil and passes non-empty results to the listener with the
     * caller's jumpType; failures and async responses produce no callback.
     */
    private void requestFocusFeeds(final int jumpType, String attr, String sourceTag, String relateIds) {
        VideoUtil.getFocusFeeds(relateIds, attr, sourceTag, new ModelRequestListener<FocusData>() {
            @Override
            public void onResponse(FocusData data) {
                if (data != null) {
                    List<BaseFeed> feeds = data.feeds;
                    if (feeds != null && feeds.size() > 0 && listener != null) {
                        listener.onFocusFeeds(jumpType, data.feeds);
                    }
                }
            }

            @Override
            public void onAsyncResponse(FocusData data) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData data) {
            }
        });
    }

    /**
     * Stores the real-name verification type on the bound state bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerEventBusBean event) {
        if (event != null) {
            if (stateBean != null) {
                stateBean.realNameVerType = event.verType;
            }
        }
    }

    /**
     * Caches the gift half bean under its type and refreshes the gift button, but only while a
     * state bean is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftHalfBean half) {
        if (half != null) {
            LivingLog.d("GiftListBean", "ChatPushSupport-----onEventMainThread---礼物列表刷新eventbus通知");
            if (stateBean != null) {
                GiftBaseCache.putHalfBean(half.type, half);
                stateBean.updateGiftButtonState(half);
                LivingLog.d("GiftListBean", "ChatPushSupport-----onEventMainThread---礼物列表刷新eventbus通知 ==half.type==" + half.type + "   half.halfFlag===" + half.halfFlag);
            }
        }
    }

    /**
     * Main-thread handler for push messages from outside the chat channel. PushSimuBean is checked
     * first and always returns there; everything else is chosen by mType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BasePushMessage event) {
        if (event instanceof PushSimuBean) {
            PushSimuBean mPushSimuBean = (PushSimuBean) event;
            if (mPushSimuBean.mType == 32) {
                stateBean.updatePushSimu(mPushSimuBean);
            }
            return;
        }
        switch (event.mType) {
            case 165:
            case 170:
            case 168:
            case 163:
            case 164:
            case 167:
            case 172:
            case 175:
            case 166:
                // Proom link updates are dropped while linking. They are applied only to a
                // LiveStateBean whose relateId equals the message's live id.
                if (ProomStateGetter.getInstance().isLinking()) {
                    return;
                }
                if (event instanceof PRoomLinkBean) {
                    PRoomLinkBean bean = ((PRoomLinkBean) event);
                    if (stateBean instanceof LiveStateBean && TextUtils.equals(relateId, bean.liveid)) { // 过滤和当前房间不一致的消息
                        // The sync key is advanced here too, but unlike in onEventAsync its result
                        // does not stop the update.
                        if (bean != null && !TextUtils.isEmpty(bean.sync)
                                && bean.version != 0 ){
                            MultiSyncPull.getInstance().updateSyncKey(bean.sync, relateId,bean.version);
                        }

                        ((LiveStateBean) stateBean).updatePRoomLink(bean);
                        LogManager.getInstance().d("proom push " + bean.mType + ":" + bean.toString());
                    }
                }
                break;
            case 178: {
                if (event instanceof PushActiveDialogBean) {
                    PushActiveDialogBean bean = (PushActiveDialogBean) event;
                    // Active dialogs need a login and a client that is not older than
                    // client_version. An empty live id or "0" shows the dialog in any room; any
                    // other live id shows it only in its own room.
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    String clientVersion = AppEnv.getClientVersion();
                    if (!TextUtils.isEmpty(bean.client_version) && AppEnvLite.compareVersion(clientVersion, bean.client_version) < 0) {
                        return;
                    }
                    if (!TextUtils.isEmpty(bean.liveid) && !"0".equals(bean.liveid)
                            && !TextUtils.equals(bean.liveid, relateId)) {
                        return;
                    }
                    stateBean.updateActiveDialog(bean);
                }
            }
            break;
            case 248: {
                if (event instanceof GoodsDueBean) {
                    if (listener != null) {
                        listener.onGoodsDue((GoodsDueBean) event);
                    }
                }
            }
            break;
            case 247: {
                stateBean.showVirtualWearTip(event);
            }
            break;
            case 239:
            case 243:
            case 236:
            case 238:
            case 240:
            case 237:
            case 242: {
                // These link data types apply only to a LiveStateBean; other state beans ignore
                // them.
                if (stateBean instanceof LiveStateBean) {
                    ((LiveStateBean)stateBean).updateProomLinkData(event);
                }
                break;
            }
            case 297: {
                if (stateBean instanceof LiveStateBean) {
                    ((LiveStateBean) stateBean).updateProomRole(event);
                }
                break;
            }
            case 250: {
                if (listener != null && event instanceof PushKnightGroupBusBean) {
                    listener.onKnightGroupBus((PushKnightGroupBusBean) event);
                }
            }
            break;
            case 252: {
                if (stateBean != null) {
                    stateBean.updateSixinState(true);
                }
            }
            break;
            case 263:{
                // With no open cases the listener is told at once; otherwise the watcher is marked
                // to finish later.
                if (WatchRoomDialogWatcher.getInstance().hasNoCases()) {
                    if (listener != null) {
                        listener.onWatchRoomDialog();
                    }
                    return;
                }
                WatchRoomDialogWatcher.getInstance().setPendingFinish(true);
                return;
            }
            case 264: { // 画集数据更新
                // Copies the collection config, star count and target text into a
                // GiftPictorialBean and passes it with the push's gift id.
                if (listener != null && event instanceof PushPictorialBean){
                    PushPictorialBean pictorial = (PushPictorialBean)event;
                    String giftid = pictorial.giftid;
                    GiftPictorialBean bean = new GiftPictorialBean();
                    bean.giftCollectionConfig = pictorial.giftCollectionConfig;
                    bean.starNum = pictorial.starNum;
                    bean.targetStr = pictorial.targetStr;
                    listener.onPictorialUpdate(giftid, bean);
                }
            }
            break;
            case 269:
            case 270: {
                if (event instanceof LashouPushActivityBean) {
                    LashouPushActivityBean bean = (LashouPushActivityBean) event;
                    stateBean.updatePushActivity(bean);
                }
            }
            break;
            case 104: {
                // Types 104 and 380 are forwarded as generic push messages.
                if (listener != null) {
                    listener.onPushMessage(event);
                }
            }
            break;
            case 380: {
                if (listener != null) {
                    listener.onPushMessage(event);
                }
            }
            break;
            case 286: {
                if (event instanceof VirtualPKOccupyBean) {
                    // Turns the occupy push into a local type 30 gift for the live id in its
                    // virtual fight plugin, flagged isLocalInvade, and also shows its text as a
                    // notice line. Both go straight to the dispatch manager, bypassing the filters
                    // in onEventAsync.
                    VirtualPKOccupyBean pKOccupyBean = (VirtualPKOccupyBean) event;
                    ChatGift chatGift = pKOccupyBean.getChatGift();
                    chatGift.type = 30;
                    chatGift.roomId = chatGift.mGiftBean.relativeInfo.virtualFight.plugin.liveId;
                    chatGift.time = pKOccupyBean.mTime;
                    chatGift.isLocalInvade = true;
                    dispatchManager.dispatchGift(chatGift);
                    BaseChatText tips = ChatLocalTips.createNoticeTip(chatGift.text);
                    dispatchManager.dispatchChatText(tips);
                }
            }
            break;
            case 294: {
                if (event instanceof PushRefreshMaixuBean) {
                    PushRefreshMaixuBean pushRefreshMaixuBean = (PushRefreshMaixuBean) event;
                    // Only a refresh aimed at the own uid triggers a maixu refresh for the current
                    // room.
                    if (TextUtils.equals(pushRefreshMaixuBean.uid, UserUtilsLite.getUid()) && maixuManager != null) {
                        maixuManager.refreshMaixu(relateId, 0, true);
                    }
                }
            }
            break;
            case 374: { // 排麦人数更新
                if (event instanceof PushApplyLinkBean) {
                    if (stateBean != null) {
                        // applyNum goes to the state bean's maixu count.
                        stateBean.updateMaixuState(((PushApplyLinkBean)event).applyNum);
                    }
                }
            }
            break;

            case 295: {
                if (event instanceof PushVirtualUseNotice) {
                    PushVirtualUseNotice notice = (PushVirtualUseNotice) event;
                    if (listener != null) {
                        listener.onVirtualUseNotice(notice);
                    }
                }
                break;
            }
            case 315: {
                if (event instanceof NewUserLiao311_315){
                    NewUserLiao311_315 newUserMsg = (NewUserLiao311_315)event;
                    // Builds a local chat line of type 315 from the push content and ticket;
                    // setButton is called after those fields are set.
                    ChatNewRefuseLiao obj = new ChatNewRefuseLiao();
                    obj.text = newUserMsg.content;
                    obj.ticket =  newUserMsg.ticket;
                    obj.type = 315;
                    obj.setButton();
                    dispatchManager.dispatchChatText(obj);
                }
            }
            break;
            case 268:
            case 317:
            case 369: {
                if (event instanceof PushChatMessageBean) {
                    PushChatMessageBean bean = (PushChatMessageBean) event;
                    // Custom chat from the push channel is rebuilt as type 268 and given the bound
                    // room's id. It is then filtered by orientation (horizontal in landscape) and
                    // by room kind (public_room while linking).
                    ChatCustomChat chatObj = new ChatCustomChat();
                    chatObj.type = 268;
                    chatObj.parse(bean.chatJSONObject);
                    if (stateBean != null) {
                        String relateId = stateBean.mRelateId;
                        if (relateId != null) {
                            chatObj.roomId = relateId;
                        }
                    }
                    boolean canShow = chatObj.canShowChat(stateBean != null && stateBean.watchLand ? "horizontal" : "vertical",
                            ProomStateGetter.getInstance().isLinking() ? "public_room" : "live_room");
                    if (canShow) {
                        // Posted on the bus returned by getBus, not on the sticky bus this class
                        // registers with.
                        EventBusManager.getInstance().getBus().post(chatObj);
                    }
                }
                break;
            }
            case 381: {
                if (event == null || !(event instanceof PushPolicyFeedBean)) {
                    return;
                }
                PushPolicyFeedBean bean = (PushPolicyFeedBean) event;
                // Requests focus feeds with the push's type as jumpType and the feeds model's
                // source tag.
                requestFocusFeeds(bean.type, bean.attr, WatchesFeedsModel.INSTANCE.getSourceTag(), bean.relateIds);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TaskProgressEventBean mTaskProgressEventBean) {
        if (mTaskProgressEventBean != null) {
            // Only sun task progress refreshes the account, and only for a LiveStateBean.
            if (mTaskProgressEventBean.type == TaskProgressEventBean.TYPE_SUN_TASK) {
                if (stateBean instanceof LiveStateBean) {
                    ((LiveStateBean) stateBean).updateAccount();
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageUnReadNumBean unreadNumBean) {
        if (unreadNumBean == null) {
            return;
        }
        stateBean.updateSixinState(unreadNumBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageUnReadDotBean unreadDotBean) {
        if (unreadDotBean == null) {
            return;
        }

        // The dot event is turned into a count bean built from isAllDotNewsRead and then handled
        // the same way as MessageUnReadNumBean.
        MessageUnReadNumBean unReadNumBean = new MessageUnReadNumBean(unreadDotBean.isAllDotNewsRead);
        stateBean.updateSixinState(unReadNumBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        // For any status other than 3, an incoming message turns the sixin flag on and an outgoing
        // one turns it off; status 3 asks PushDataManager for the unread state instead.
        if (messageBean.getStatus() != 3) {
            stateBean.updateSixinState(!messageBean.isOutgoing());
        } else {
            PushDataManager.getInstance().checkUnread(hasUnread -> postSixinState(hasUnread));
        }
    }

    /**
     * Any Integer posted on the sticky bus reaches this method and is passed on as a live state
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer signal) {
        stateBean.updateLiveStateChange(signal);
    }

    /**
     * The unread callback may arrive on any thread, so the state is applied on the UI thread.
     */
    private void postSixinState(final boolean unread) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applySixinState(unread);
            }
        });
    }

    private void applySixinState(boolean unread) {
        // A true result is applied directly; false triggers queryUnreadSixin, whose count then
        // decides the flag.
        if (unread) {
            if (stateBean != null) {
                stateBean.updateSixinState(true);
            }
        } else {
            queryUnreadSixin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeInputMode changeMode) {
        int mode = changeMode.mode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveFollowRemindBean remindBean) {
        // A follow reminder with liveTs 1 is applied only to a LiveStateBean.
        if (remindBean != null) {// 提示关注
            if (remindBean.liveTs == 1) {
                if (stateBean instanceof LiveStateBean) {
                    stateBean.liveFollowRemind();
                }
            }
        }
    }

    /**
     * Returns true to drop the message, and null is dropped. Logged-out users lose the types
     * listed in isDirectedType and keep everything else without any rule check. For logged-in
     * users, a non-empty rule list makes the message directed: it is kept when any rule passes for
     * the app version, uid, level, location and follow list, and dropped otherwise. With no rules,
     * the listed types are dropped.
     */
    private boolean filterDirectedMessage(BaseChat event){
        if(event == null){
            return true;
        }
        if (!UserUtilsLite.isLogin()) {
            if(isDirectedType(event)){
                LivingLog.d("chat","filterDirectedMessage--111--login:false--directed:true--filter:true---type:"+event.type);
                return true;
            }else {
                LivingLog.d("chat","filterDirectedMessage--111--login:false--directed:false--filter:false---type:"+event.type);
                return false;
            }
        }
        //拦截指向性消息,不展示给非目标用户

        //是否指向性消息，根据rule是否为空
        boolean isDirectedMessage = false;
        if(event.rule != null && !event.rule.isEmpty()){
            isDirectedMessage = true;
        }else {
            isDirectedMessage = false;
        }

        // A type 9 message whose second of two rules passes is kept and gets
        // replaceDirectedMessageType; if neither rule passes it is dropped; a type 256 message
        // with no rules is dropped.
        boolean filter = isDirectedMessage;

        if(isDirectedMessage){
            Iterator<ChatRuleBean> it = event.rule.iterator();
            String appVersion = AppEnvLite.getVersionName();
            String linkId = UserUtilsLite.getUid();
            final int level = UserUtilsLite.getLevel();
            // These inputs are read once and shared by every rule in the loop.
            final String location = Location.getLocation();
            final List<String> followList = UserUtils.getListIdCache();//关注列表数据
            while (it.hasNext()){
                ChatRuleBean rule = it.next();
                boolean pass = false;
                // The first passing rule ends the loop; a failing rule only keeps filter set to
                // true.
                pass = rule.passRule(appVersion,linkId,level,location,followList);
                if(pass){  //满足规则,则不过滤消息
                    filter = false;
                    LivingLog.d("chat","filterDirectedMessage--222--login:true--directed:true--pass:"+pass+"---type:"+event.type);
                    break;
                }else {
                    filter = true;
                }
            }
            if(!filter){
                //满足规则的消息，替换掉指向性消息类型
                if (event.type == 384) {
                    final String roomId = event.roomId;
                    String gotoUrl = "";
                    if (event instanceof ChatCustomChat) {
                        ChatCustomChat.ChatGoto chatGoto = ((ChatCustomChat) event).click_goto;
                        if (chatGoto != null) {
                            gotoUrl = chatGoto.url;
                        }
                    }
                    FinderEventsManager.reportAppLiveLink(XpackConfig.isEnabled() ? "小兔" : "花椒", roomId, gotoUrl);
                }
                // Called only for directed messages that passed a rule.
                event.replaceDirectedMessageType();
            }
            LivingLog.d("chat","filterDirectedMessage--222--login:true--directed:true--filter:"+filter+"---type:"+event.type);
        }else {
            if(isDirectedType(event)){
                LivingLog.d("chat","filterDirectedMessage--333--login:true--directed:true--filter:true---type:"+event.type);
                return true;
            }else {
                LivingLog.d("chat","filterDirectedMessage--333--login:true--directed:false--filter:false---type:"+event.type);
                return false;
            }
        }
        return filter;
    }

    /**
     * The five types that are shown only with a matching rule.
     */
    private boolean isDirectedType(BaseChat event){
        switch (event.type){
            case 384:
            case 256:
            case 257:
            case 258:
            case 259:
                return  true;
            default:
                return false;
        }
    }

    /**
     * 进入房间，未接收到历史消息列表，将消息丢入队列中
     * @param event 消息源
     * @return 是否被丢入队列
     */
    private boolean cacheBeforeEnter(BaseChat event){
        if(event == null){
            return false;
        }

        // Before the history arrives, types 10 and 14 are held in pendingHistory, which is created
        // on first use. After it arrives and until the queue is drained, a message not yet queued
        // is marked addHistory and appended, so it shows after the history; when it comes back
        // through onEventAsync, the flag makes this method return false. Once historyDone or
        // historyFlushed is set, nothing is held.
        if(!historyLoaded){
            if(event.type == 10
                    || event.type == 14){
                if(pendingHistory == null){
                    pendingHistory = new ArrayList<>();
                }
                pendingHistory.add(event);
                return true;
            }
        }else if(historyLoaded && !historyFlushed && !historyDone && !event.addHistory){
            event.addHistory = true;
            displayQueue.add(event);
            return true;
        }
        return false;
    }
    /**
     * 历史消息未到时收到非进场消息：放弃等待历史消息，先处理已缓存的消息
     * @param event 消息源
     * @return 是否已在此处理
     */
    private boolean flushHistoryOnEnter(BaseChat event){
        if(event == null){
            return false;
        }
        // Both flags are set before replaying, so the recursive onEventAsync calls pass straight
        // through this method and cacheBeforeEnter, and the trigger message is not flushed a
        // second time. Held joins are handled first, then the trigger, then the tip. A history
        // that arrives later is discarded by onHistoryLoaded.
        if(!historyLoaded && isEnterRoomType(event.type)){
            historyFlushed = true;
            historyLoaded = true;
            if(pendingHistory != null){
                for(BaseChat msg :pendingHistory){
                    onEventAsync(msg);
                }
            }
            onEventAsync(event);
            BaseChatText localMessage = ChatLocalTips.createSafeTip();
            dispatchManager.dispatchChatText(localMessage);
            LivingLog.d("chat","等待历史消息，非进场消息来了,丢弃历史消息吧！");
            return true;
        }
        return false;
    }

    /**
     * Types listed here end the wait for the history when they arrive first; 10 and 14 are not
     * listed, so joins keep being held.
     */
    private boolean isEnterRoomType(int type){
        switch (type){
            case -160:
            case -104:
            case -103:
            case -102:
            case 9:
            case 11:
            case 17:
            case 18:
            case 29:
            case 30:
            case 36:
            case 37:
            case 41:
            case 43:
            case 95:
            case 102:
            case 119:
            case 131:
            case 159:
            case 196:
            case 199:
            case 200:
            case 364:
            case 395:
            case 99999:{
                return true;
            }
        }
        return false;
    }

    /**
     * Callbacks for messages that are handled outside the dispatch manager. They run on the
     * calling handler's thread, so those reached from onEventAsync may arrive off the main thread.
     */
    public interface ChatPushSupportListener {

        void onCaptionGroups(List<CaptionGroup> captionGroups);
        /**
         * Called only with a non-empty feed list; jumpType is the type from the policy push.
         */
        void onFocusFeeds(final int jumpType, final List<? extends BaseFeed> feeds);
		/**
         * 通用消息
         */
        void onPushMessage(BasePushMessage message);

        void onGoodsDue(GoodsDueBean message);

        /**
         * Called for a type 168 layout whose live id is not the current room; that message is then
         * not dispatched.
         */
        void onProomLinkChanged(LiveMicLayoutBean bean);

        /**
         * 返回 true 时不再分发该消息
         * @param bean
         */
        boolean onMicLayoutIntercept(LiveMicLayoutBean bean);
        <T extends KnightGroupBusBeanGetter> void onKnightGroupBus(T bean);
        void onPictorialUpdate(String giftId,GiftPictorialBean bean);
        void onVirtualUseNotice(PushVirtualUseNotice notice);
        /**
         * Receives type 235 sync beans for the current room.
         */
        void onSyncReceived(ChatSyncBean bean);
        void onRecordVideoState(boolean flag);
        /**
         * Called after the gift itself has been dispatched.
         */
        void onSendTogetherGift(ChatGift chatGif);

        /**
         * time is the penalty duration multiplied by 1000; called only for penalties aimed at the
         * own user.
         */
        void onGiftPenalty(GiftEffectModel effectModel,int time);
        /**
         * Called for a cancel-penalty gift aimed at the own user, before that gift is shown
         * normally.
         */
        void onGiftPenaltyCleared();

        /**
         * Called for push type 263 only when WatchRoomDialogWatcher has no cases.
         */
        void onWatchRoomDialog();

        /**
         * Called after the same message has been shown as a chat line.
         */
        void onContributeRank(ChatContributeRankInfo chat);

        void onUserWorship(ChatUserWorship chat);

        void onEmperorWorship(ChatEmperorWorship chat);

        void onEmperorExit(ChatEmperorExit chat);

        void onEmperorDragonBegin(ChatEmperorDragonBegin chat);

        void onEmperorDragonEnd(ChatEmperorDragonEnd chat);
    }


}
