/*
 * Keeps the chat list behind a GradualRecycleView and decides, message by message, what enters it.
 * addMessage filters blocked, visitor and fans-group items, passes everything to
 * addFullScreenMessage while full-screen mode is on, trims the list past maxSize, may replace a
 * trailing join row, adds watch-count milestone tips, sets the GradualLayout state, forwards
 * parsed text to the listener, notifies the adapter and scrolls. A WeakHandler runs the timed work
 * on the same state: notices one per second, the join-replace window, and unlocking the list after
 * lock periods. reset clears the list and stops most timers; release also drops the listener.
 */
package com.bralefen.push.chat;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGuard;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatSilence;
import com.bralefen.bean.chat.ChatSystemForbid;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.ParseFullScreenJson;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.gradual.GradualRecycleView;
import com.bralefen.vip.VipMemberManager;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

public class ChatManager
        implements WeakHandler.IHandler {
    /**
     * May be null; each call through it is checked first.
     */
    private ChatBeanListener listener;
    /**
     * Message codes: 0 drains notices, 1 closes a join-throttle window, and 2, 201 and 2001 unlock
     * the recycler view.
     */
    WeakHandler handler;
    private boolean isLive;
    private GradualLayout gradualLayout;
    private GradualRecycleView recyclerView;
    private ChatAdapter adapter;
    private boolean showPinned = true;
    private boolean enableHeader = false;
    private Context context;
    /**
     * The list handed to the adapter; every add or remove here is followed by a notify call on the
     * adapter.
     */
    private List<BaseChatText> chatList = new ArrayList();
    private AuchorBean anchor;
    private boolean fullScreen;
    /**
     * The default is overwritten from preferences in initView; zero or less turns trimming off.
     */
    private int maxSize = 1000;
    /**
     * The highest watch count seen so far; a milestone tip appears only when a message goes past
     * it.
     */
    private int watchCount = 0;
    /**
     * Owned by the caller and emptied one item at a time by handler message 0.
     */
    private List<String> noticeQueue;
    private ParseFullScreenJson jsonParser;
    /**
     * Read once in initView, so later changes to the preference take effect only in a new
     * instance.
     */
    private boolean memberJoinEnabled = false;
    /**
     * Set only in non-live mode from the current user's own type-10 join; it switches addMessage
     * to the live-style replace rules.
     */
    private boolean isRoomAdmin;
    /**
     * Becomes null after clearPending, and later calls to clearPending then return early.
     */
    private List<BaseChatText> pendingList = new ArrayList();
    private boolean replaceLast = false;//用于判断是否替换上一次刷新后的最后消息
    /**
     * Overwritten from preferences in initView.
     */
    private int msgThreshold = 5;//判断入场消息进行替换处理的消息阈值
    private int msgCount = 0;//记录区间内添加的消息数
    private int intervalMs = 10000;//刷新区间


    /**
     * The handler is created before initView because the adapter and decoration setup reads the
     * recycler view from the layout.
     */
    public ChatManager(Context context, GradualLayout gradualLayout, boolean isLive) {
        this.handler = new WeakHandler(this);
        this.gradualLayout = gradualLayout;
        this.isLive = isLive;
        initView(context, gradualLayout.getRecyclerView());
    }

    /**
     * The author must be non-null. A tip comes only when the count rises past the previous maximum
     * and lands on 50, 100, 500, 1000 or a multiple of 10000 from 10000 up: going from 99 to 100
     * gives a tip, a second message at 100 gives none, and a jump from 40 to 60 skips 50.
     */
    private BaseChatText buildPeopleUpTip(BaseChatText chatText) {
        int i = chatText.mAuthorBean.watches;
        if (this.watchCount >= i)
            return null;
        this.watchCount = i;
        if (i == 50 || i == 100 || i == 500 || i == 1000 || (i >= 10000 && i % 10000 == 0))
            return ChatLocalTips.createPeopleUp(i);
        return null;
    }

    /**
     * Returns false only for the current user's own items: ChatMsg in both modes; in non-live mode
     * also ChatSystemForbid, ChatForgid, ChatGift and ChatGuard by author, ChatSilence and
     * ChatKickOut by author or operator, and any other item of type -104.
     */
    private boolean shouldDisplay(BaseChatText chatText) {
        if ((chatText instanceof ChatMsg)) {
            if ((chatText.mAuthorBean != null) && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
            {
                return false;
            }
        }
        else if (!this.isLive) {
            if ((chatText instanceof ChatSystemForbid)) {
                if ((chatText.mAuthorBean != null) && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
            }
            else
            if ((chatText instanceof ChatSilence)) {
                if ((chatText.mAuthorBean != null)
                        && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
                if ((((ChatSilence)chatText).mOperator != null)
                        && (TextUtils.equals(((ChatSilence)chatText).mOperator.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
            }
            else
            if ((chatText instanceof ChatKickOut)) {
                if ((chatText.mAuthorBean != null)
                        && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
                if ((((ChatKickOut)chatText).mOperator != null)
                        && (TextUtils.equals(((ChatKickOut)chatText).mOperator.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
            }
            else
            if ((chatText instanceof ChatForgid)) {
                if ((chatText.mAuthorBean != null) && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
            }
            else
            if ((chatText instanceof ChatGift)) {
                if ((chatText.mAuthorBean != null) && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
            }
            else
            if ((chatText instanceof ChatGuard)) {
                if ((chatText.mAuthorBean != null) && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                {
                    return false;
                }
            }
            else if(chatText!=null&&chatText.type==-104){
                return false;
            }
        }
        return true;
    }

    /**
     * A join with either source field set always shows; without one, the author needs level 20 or
     * more, a valid title card or an open nameplate. For example, a level-25 author shows and a
     * level-5 author without card or nameplate does not.
     */
    private boolean shouldShowJoin(ChatJoinQuit chatJoinQuit) {
        if (chatJoinQuit == null)
            return false;
        if ((TextUtils.isEmpty(chatJoinQuit.joinFrom)) && (TextUtils.isEmpty(chatJoinQuit.NewJoinFrom))) {
            AuchorBean author = chatJoinQuit.mAuthorBean;
            if (author == null)
                return false;
            if ((author.level < 20) && (!author.isTitleCardValid())
                    && (!VipMemberManager.getInstance().isNameplateOpen(chatJoinQuit.mAuthorBean.getGradeCode())))
                return false;
        }
        return true;
    }

    /**
     * Only the exact string "1" turns joins on; a missing or different value leaves them off.
     */
    private boolean isMemberJoinEnabled() {
        return "1".equals(PreferenceManagerLite.getStringValue("chat_member_join_switch"));
    }

    /**
     * In live mode the adapter and spacing are attached here; in non-live mode the adapter reaches
     * the view only through setFullScreen.
     */
    private void initView(Context context, GradualRecycleView recycleView) {
        this.context = context;
        this.recyclerView = recycleView;
        UserUtilsLite.init();
        this.adapter = new ChatAdapter(context, this.chatList, this.isLive);
        if (this.isLive) {
            this.recyclerView.setAutoScrollEnabled(true);
            this.recyclerView.setAdapter(this.adapter);
            // Old decorations are removed first so that repeated setup does not stack the spacing.
            while (this.recyclerView.getItemDecorationCount() > 0)
                this.recyclerView.removeItemDecorationAt(0);
            ChatAdapterDecoration decoration = new ChatAdapterDecoration(this.context);
            this.recyclerView.addItemDecoration(decoration);
        }
        this.memberJoinEnabled = isMemberJoinEnabled();
        this.msgThreshold = PreferenceManager.getJoinReplaceThreshold();
        this.maxSize = PreferenceManager.getChatMaxSize();
        this.jsonParser = new ParseFullScreenJson(PreferenceManager.getFullScreenJson());
    }

    public void addMessage(BaseChatText chatText) {
        if (chatText == null)
            return;
        // A blocked type is dropped only when shouldDisplay also returns true, so the current
        // user's own items that it rejects still pass a block.
        if (this.isLive) {
            if (LiveCommentAreaBlockManager.getInstance().isBlocked(chatText.type) && (shouldDisplay(chatText))) {
                LivingLog.debug("chatdev", "chatType blocked:" + chatText.type);
                return;
            }
        } else if ((LiveCommentAreaBlockManager.getInstance().isBlocked(chatText.type)) && (shouldDisplay(chatText))) {
            LivingLog.debug("chatdev", "chatType blocked:" + chatText.type);
            return;
        }
        // Type 9 is cast to ChatMsg; the callback fires before the full-screen branch, so the
        // listener hears of new messages in both modes.
        if (chatText.type == 9) {
            ChatMsg chatMsg = (ChatMsg) chatText;
            if (!chatMsg.isHistory)
                if (this.listener != null)
                    this.listener.onNewMessage(chatMsg);
        }
        // The visitor and fans-group checks below are repeated inside addFullScreenMessage.
        if (this.fullScreen) {
            addFullScreenMessage(chatText);
            return;
        }
        if ((chatText.mAuthorBean != null) && (chatText.mAuthorBean.isYouke))
            return;
        if ((chatText instanceof ChatFansGroupMemberLevel)) {
            // A fans-group level item shows only when show_notice is 1 and its notice text is
            // non-empty.
            if ((((ChatFansGroupMemberLevel)chatText).show_notice != 1) || (TextUtils.isEmpty(((ChatFansGroupMemberLevel)chatText).notice_text)))
                return;
        }
        if (!this.isLive) {
            // Type 10 is cast to ChatJoinQuit and needs a non-null author.
            if ((chatText.type == 10)
                    && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                this.isRoomAdmin = ((ChatJoinQuit)chatText).is_room_admin;
            // The blank type-0 tip keeps the list non-empty in non-live mode, so the empty-list
            // branch below runs only in live mode.
            if (this.chatList.size() == 0) {
                ChatLocalTips chatLocalTips = new ChatLocalTips();
                chatLocalTips.type = 0;
                chatLocalTips.text = "  ";
                this.chatList.add(chatLocalTips);
            }
        }
        int position;
        if (this.chatList.size() > 0) {
            //超出上限时移除最早的一批消息
            if ((this.chatList.size() > this.maxSize) && (this.maxSize > 0)) {
                int dropCount = 500;
                if (this.maxSize < 1000) {
                    if (this.maxSize >= 500)
                        dropCount = 100;
                    else if (this.maxSize <= 10)
                        dropCount = this.maxSize / 2;
                    else
                        dropCount = 10;
                }
                int size = this.chatList.size();
                List<BaseChatText> keptList = new ArrayList<>(size - dropCount + 1);
                keptList.addAll(this.chatList.subList(dropCount, size));
                this.chatList.clear();
                this.chatList.addAll(keptList);
            }
            BaseChatText lastChat = this.chatList.get(this.chatList.size() - 1);
            // Non-live, non-admin: a trailing join of another user is replaced by the new item, so
            // at most one such join sits at the tail; the current user's own join is kept.
            if ((!this.isLive) && (!this.isRoomAdmin)) {
                if ((lastChat != null) && ((lastChat.type == 10) || (lastChat.type == 193))) {
                    if (TextUtils.equals(lastChat.mAuthorBean.getUid(), UserUtilsLite.getUserId())) {
                        this.chatList.add(chatText);
                    } else {
                        this.chatList.remove(lastChat);
                        this.chatList.add(chatText);
                    }
                } else {
                    this.chatList.add(chatText);
                }
                // The new item's index, whether a row was replaced or appended.
                position = this.chatList.size() - 1;
                if ((chatText.type == 10) && (TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                    this.gradualLayout.setGradualState(1);
            } else {
                // Live or admin: a trailing join is replaced only when shouldShowJoin rejects it,
                // and an admin's own type-10 join is always kept.
                if ((lastChat != null) && ((lastChat.type == 10) || (lastChat.type == 193))) {
                    boolean needReplace = true;
                    if ((lastChat instanceof ChatJoinQuit))
                        needReplace = !shouldShowJoin((ChatJoinQuit) lastChat);
                    if ((this.isRoomAdmin) && (lastChat.type == 10)
                            && (TextUtils.equals(lastChat.mAuthorBean.getUid(), UserUtilsLite.getUserId())))
                        needReplace = false;
                    LivingLog.debug("chat", "lastNeedReplaced:" + needReplace);
                    if (needReplace)
                        this.chatList.remove(lastChat);
                    this.chatList.add(chatText);
                } else {
                    this.chatList.add(chatText);
                }
                position = this.chatList.size() - 1;
                // Type 10 is cast to ChatJoinQuit; the gradual state turns on for the user's own
                // join or for a join that shouldShowJoin accepts.
                if ((chatText.type == 10) && ((TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId())) || (shouldShowJoin((ChatJoinQuit) chatText))))
                    this.gradualLayout.setGradualState(1);
            }
        } else {
            AuchorBean anchorBean = this.anchor;
            // An empty list does not take the anchor's own type-10 join; position is 0 either way.
            if ((anchorBean == null) || (chatText.mAuthorBean == null) || (chatText.type != 10) || (!TextUtils.equals(anchorBean.uid, chatText.mAuthorBean.getUid()))) {
                this.chatList.add(chatText);
            }
            position = 0;
        }
        if ((chatText.type == 10) || (chatText.type == 193)) {
            BaseChatText peopleUpTip = buildPeopleUpTip(chatText);
            if (peopleUpTip != null) {
                boolean keepJoin;
                // When a milestone tip is due, the join stays only if it would be shown on its own
                // rules; otherwise the tip takes its place.
                if ((!this.isLive) && (!this.isRoomAdmin)) {
                    keepJoin = TextUtils.equals(chatText.mAuthorBean.getUid(), UserUtilsLite.getUserId());
                } else {
                    keepJoin = shouldShowJoin((ChatJoinQuit) chatText);
                }
                if (!keepJoin)
                    this.chatList.remove(chatText);
                this.chatList.add(peopleUpTip);
            }
        }
        if (this.gradualLayout != null)
            switch (chatText.type) {
                case 30 :
                case 35 :
                case 268 :
                    this.gradualLayout.setGradualState(1);
                    break;
                case 11 :
                    this.gradualLayout.setGradualState(0);
                    break;
                case 9 :
                    this.gradualLayout.setGradualState(1);
                    break;
                case 395 :
                case 17 :
                case 18 :
                    this.gradualLayout.setGradualState(0);
                    break;
            }
        boolean isHistory = false;
        if ((chatText instanceof ChatMsg))
            isHistory = ((ChatMsg) chatText).isHistory;
        // Only live type-9 messages reach the parser; history replays do not, and an empty result
        // is not forwarded.
        if (chatText.type == 9)
            if (!isHistory) {
                String parsed = this.jsonParser.parse(chatText.text);
                if (!TextUtils.isEmpty(parsed)) {
                    if (this.listener != null) {
                        this.listener.onMessageParsed(parsed);
                    }
                }
            }
        this.adapter.notifyItemChangedAt(true, position);
        // Scrolling follows new items only when the user is not touching the list and it is
        // already at the bottom, so someone reading older rows is not pulled down.
        if ((!this.recyclerView.isTouching()) && (this.recyclerView.isAtBottom()))
            this.recyclerView.smoothScrollToPosition(this.chatList.size() - 1);
        if ((this.isLive) && (chatText.type == -101)) {
            // Removing the pending message first restarts the timer, so the view unlocks 5 s after
            // the last such item rather than the first.
            this.handler.removeMessages(2);
            this.recyclerView.setAutoScrollEnabled(true);
            this.handler.sendEmptyMessageDelayed(2, 5000L);
        }
        if (chatText.type == -103) {
            // Type -103 locks the list for 6 s; a repeat restarts the timer.
            this.handler.removeMessages(2001);
            this.recyclerView.setLocked(true);
            this.handler.sendEmptyMessageDelayed(2001, 6000L);
        }
        if ((chatText != null) && (chatText.type == 99999)) {
            // Type 99999 locks the list for 20 s, restarted the same way.
            this.handler.removeMessages(201);
            this.recyclerView.setLocked(true);
            this.handler.sendEmptyMessageDelayed(201, 20000L);
        }
    }

    public void refresh(List<BaseChatText> list) {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Unlike addMessage this applies no block check, always keeps a blank first tip, and can
     * update a join row in place.
     */
    public void addFullScreenMessage(BaseChatText chatText) {
        if ((chatText.mAuthorBean != null) && (chatText.mAuthorBean.isYouke))
            return;
        if ((chatText instanceof ChatFansGroupMemberLevel)) {
            if ((((ChatFansGroupMemberLevel)chatText).show_notice != 1) || (TextUtils.isEmpty(((ChatFansGroupMemberLevel)chatText).notice_text)))
                return;
        }
        if (this.chatList.size() == 0) {
            ChatLocalTips chatLocalTips = new ChatLocalTips();
            chatLocalTips.type = 0;
            chatLocalTips.text = "  ";
            this.chatList.add(chatLocalTips);
        }
        boolean inserted = true;
        int i = 0;
        int m;
        if (this.chatList.size() > 0) {
            //超出上限时移除最早的一批消息
            if ((this.chatList.size() > this.maxSize) && (this.maxSize > 0)) {
                m = 500;
                if (this.maxSize < 1000) {
                    if (this.maxSize >= 500)
                        m = 100;
                    else if (this.maxSize <= 10)
                        m = this.maxSize / 2;
                    else
                        m = 10;
                }
                i = this.chatList.size();
                List<BaseChatText> keptList = new ArrayList<>(i - m + 1);
                keptList.addAll(this.chatList.subList(m, i));
                this.chatList.clear();
                this.chatList.addAll(keptList);
            }
            BaseChatText lastChat = this.chatList.get(this.chatList.size() - 1);
            // With joins enabled and a join at the tail, msgCount counts every message in the
            // current window for handler message 1.
            if ((this.memberJoinEnabled) && ((lastChat.type == 10) || (lastChat.type == 193))) {
                if ((chatText.type != 10) && (chatText.type != 193)) {
                    this.msgCount += 1;
                    this.chatList.add(chatText);
                    m = this.chatList.size();
                    i = m - 1;
                } else {
                    this.msgCount += 1;
                    //消息较多时用新的入场消息替换上一条入场消息
                    if (this.replaceLast) {
                        this.chatList.remove(lastChat);
                        this.chatList.add(chatText);
                        i = this.chatList.size() - 1;
                        inserted = false;
                    } else {
                        this.chatList.add(chatText);
                        m = this.chatList.size();
                        i = m - 1;
                    }
                }
            } else {
                inserted = true;
                // msgCount is incremented on this path too.
                this.msgCount += 1;
                this.chatList.add(chatText);
                m = this.chatList.size();
                i = m - 1;
            }
        } else {
            AuchorBean anchorBean = this.anchor;
            if ((anchorBean == null) || (chatText.mAuthorBean == null) || (chatText.type != 10) || (!TextUtils.equals(anchorBean.uid, chatText.mAuthorBean.getUid()))) {
                this.chatList.add(chatText);
            }
            i = 0;
        }
        if ((chatText.type == 10) || (chatText.type == 193)) {
            BaseChatText peopleUpTip = buildPeopleUpTip(chatText);
            // Here the join always stays and the milestone tip is added after it.
            if (peopleUpTip != null)
                this.chatList.add(peopleUpTip);
        }
        if (this.gradualLayout != null)
            switch (chatText.type) {
                case 30 :
                case 35 :
                case 268 :
                    this.gradualLayout.setGradualState(1);
                    break;
                case 11 :
                    this.gradualLayout.setGradualState(0);
                    break;
                case 9 :
                    this.gradualLayout.setGradualState(1);
                    break;
                case 395 :
                case 17 :
                case 18 :
                    this.gradualLayout.setGradualState(0);
                    break;
            }
        boolean isHistory = false;
        if ((chatText instanceof ChatMsg))
            isHistory = ((ChatMsg)chatText).isHistory;
        if (chatText.type == 9)
            if (!isHistory) {
                String parsed = this.jsonParser.parse(chatText.text);
                if (!TextUtils.isEmpty(parsed)) {
                    if (this.listener != null) {
                        this.listener.onMessageParsed(parsed);
                    }
                }
            }
        this.adapter.notifyItemChangedAt(inserted, i);
        if ((!this.recyclerView.isTouching()) && (this.recyclerView.isAtBottom())) {
            // Jumps without animation, unlike the smooth scroll in addMessage.
            this.recyclerView.scrollToPosition(this.chatList.size() - 1);
        }


        // Unlike addMessage, this path honors type -101 whatever the live flag.
        if (chatText.type == -101) {
            this.handler.removeMessages(2);
            this.recyclerView.setAutoScrollEnabled(true);
            this.handler.sendEmptyMessageDelayed(2, 5000L);
        }

        if (chatText.type == -103) {
            this.handler.removeMessages(2001);
            this.recyclerView.setLocked(true);
            this.handler.sendEmptyMessageDelayed(2001, 6000L);
        }

        if ((chatText != null) && (chatText.type == 99999)) {
            this.handler.removeMessages(201);
            this.recyclerView.setLocked(true);
            this.handler.sendEmptyMessageDelayed(201, 20000L);
        }
    }

    public void setHeaderText(String text) {
        if (this.adapter != null)
            this.adapter.removeRefuseLiao(text);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                //逐条显示公告
                if ((this.noticeQueue != null) && (this.noticeQueue.size() > 0)) {
                    String notice = this.noticeQueue.get(0);
                    this.noticeQueue.remove(0);
                    if (!TextUtils.isEmpty(notice))
                        addFullScreenMessage(ChatLocalTips.createNoticeTip(notice));
                    if ((this.noticeQueue != null) && (this.noticeQueue.size() > 0))
                        this.handler.sendEmptyMessageDelayed(0, 1000L);
                }
                break;
            case 1:
                // A window counts only when it is strictly over the threshold: with 5, six
                // messages set replaceLast and five clear it.
                if (this.msgCount > this.msgThreshold) {
                    this.replaceLast = true;
                } else {
                    this.replaceLast = false;
                }
                this.msgCount = 0;
                // Reposts itself each interval, so the loop runs until reset removes it.
                this.handler.sendEmptyMessageDelayed(1, this.intervalMs);
                break;
            case 2:
                this.handler.removeMessages(2);
                this.recyclerView.setLocked(false);
                break;
            case 201:
                this.recyclerView.setLocked(false);
                break;
            case 2001:
                this.handler.removeMessages(2001);
                this.recyclerView.setLocked(false);
                break;
        }
    }

    /**
     * Cancels handler messages 0, 1, 2 and 201; the throttle loop starts again only through
     * setFullScreen or scheduleThrottle. watchCount keeps its value, so milestones already passed
     * are not repeated.
     */
    public void reset() {
        this.isRoomAdmin = false;
        this.handler.removeMessages(0);
        if (this.noticeQueue != null)
            this.noticeQueue.clear();
        this.chatList.clear();
        clearPending();
        this.adapter.notifyDataSetChanged();

        this.msgCount = 0;

        if(this.recyclerView!=null){
            this.recyclerView.setLocked(false);
        }
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.handler.removeMessages(201);
    }

    public void clearPending() {
        if (this.pendingList == null)
            return;
        this.pendingList.clear();
        this.pendingList = null;
    }

    /**
     * After this the listener is null, so parsed and new-message callbacks stop.
     */
    public void release() {
        reset();
        this.listener = null;
        if (this.adapter != null)
            this.adapter.release();
    }

    /**
     * Seeds the milestone baseline: setting 120 means the next tip comes at 500.
     */
    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public void setChatBeanListener(ChatBeanListener listener) {
        this.listener = listener;
    }

    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
        applyState();
    }

    public void applyState() {
        this.adapter.setMicAndClubState(this.showPinned, this.enableHeader);
    }

    public void setOnItemCommentClickListener(OnItemCommentClickListener listener) {
        this.adapter.setItemCommentClickListener(listener);
    }

    /**
     * The stored anchor is what lets the empty-list branches skip the anchor's own join.
     */
    public void setAnchor(AuchorBean anchor, String liveId) {
        this.anchor = anchor;
        this.adapter.setAuthorAndLiveId(anchor, liveId);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (this.adapter != null)
            this.adapter.setCompactMode(this.fullScreen);
        // Decorations are cleared and the adapter is attached again so the new spacing and compact
        // mode take effect.
        while (this.recyclerView.getItemDecorationCount() > 0)
            this.recyclerView.removeItemDecorationAt(0);
        this.recyclerView.setAdapter(this.adapter);
        ChatAdapterDecoration decoration;
        if (this.fullScreen) {
            decoration = new ChatAdapterDecoration(this.context, this.context.getResources().getDimensionPixelSize(R.dimen.eo));
        } else {
            decoration = new ChatAdapterDecoration(this.context);
        }
        this.recyclerView.addItemDecoration(decoration);
        // The throttle loop starts only on entering full screen with joins enabled; leaving full
        // screen does not stop it.
        if ((this.memberJoinEnabled) && (this.fullScreen))
            scheduleThrottle();
    }

    /**
     * The list is kept by reference, and handler message 0, posted at once, removes items from it.
     */
    public void setNoticeQueue(List<String> noticeQueue) {
        this.noticeQueue = noticeQueue;
        // Removing a pending 0 before posting keeps a single chain draining the queue.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    /** Takes the messages of one user (one who was blocked, say) out of the list. */
    public void removeUser(String uid) {
        if (TextUtils.isEmpty(uid))
            return;
        boolean removed = false;
        // Walking backwards means removing index i never shifts an entry that has not been visited
        // yet.
        for (int i = this.chatList.size() - 1; i >= 0; i--) {
            BaseChatText chatText = this.chatList.get(i);
            if ((chatText.mAuthorBean != null) && (TextUtils.equals(uid, chatText.mAuthorBean.getUid()))) {
                this.chatList.remove(i);
                removed = true;
            }
        }
        // One full refresh covers all removals, and none happens if nothing matched.
        if (removed)
            this.adapter.notifyDataSetChanged();
    }

    public void scheduleThrottle() {
        // Removing first keeps exactly one window loop running.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, this.intervalMs);
    }

    /**
     * onMessageParsed gets only non-empty parser output for non-history type-9 messages;
     * onNewMessage is called only from addMessage.
     */
    public interface ChatBeanListener {
        void onMessageParsed(String text);

        void onNewMessage(ChatMsg chatMsg);
    }

    /**
     * Passed straight to the adapter; this class calls none of its methods itself.
     */
    public interface OnItemCommentClickListener {
        void onDismiss();

        void onHeaderClick();

        void onReplyClick();

        void onItemLongClick(BaseChatText chatText);

        void onItemClick(BaseChatText chatText);

        void onScrollEnd();

    }
}
