package com.bralefen.imchat.api;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.dealing.ImDealing;
import com.bralefen.imchat.dealing.RecallListener;
import com.bralefen.main.message.chatlist.MessageContactBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.MD5Util;
import com.engine.utils.JSONUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The signed-in user's private messages: the messages and the conversation partners (contacts)
 * in the app database (DbManager's MessageBean and ContactBean tables, rows of the user as their
 * owner), unread counts, drafts, the server's clock and sequence ids, and the listeners told of
 * each message stored. Messages arrive through ImMsgReceiver, which saves them here.
 */
public class ImApi {

    private static final ImApi INSTANCE = new ImApi();

    private final List<MsgReceiveSendListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis());
    /** The server's clock less the device's, in milliseconds. */
    private volatile long serverOffset;

    public static ImApi getInstance() {
        return INSTANCE;
    }

    private ImApi() {
    }

    /**
     * Opens the message store when the app starts (its tables are made on first use). The
     * arguments are the options of the session list the message page reads.
     */
    public void init(boolean withStrangers, boolean withGroups, boolean onlyUnread, String tab, boolean more) {
        relogin(false);
    }

    /** After a sign-in or a switch of account: the store is read for the new user from now on. */
    public void relogin(boolean userChanged) {
        DbManager.getInstance();
        if (userChanged) {
            seq.set(System.currentTimeMillis());
        }
    }

    public void addMsgReceiveSendListener(MsgReceiveSendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMsgReceiveSendListener(MsgReceiveSendListener listener) {
        listeners.remove(listener);
    }

    // ---- clock and ids

    /** The server's time in seconds, as a sign-in answer gives it. */
    public void setServerTime(long seconds) {
        if (seconds > 0) {
            serverOffset = seconds * 1000 - System.currentTimeMillis();
        }
    }

    /** Seconds on the server's clock. */
    public long getServerTime() {
        return getCurrentTime() / 1000;
    }

    /** Milliseconds on the server's clock. */
    public long getCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public long generateSeqId() {
        return seq.incrementAndGet();
    }

    // ---- building messages

    /** A message of the signed-in user to uid that the server already took (time in seconds). */
    public MessageBean buildMessage(String uid, String text, int type, int subtype, String url1, String url2, int mode,
                                    String messageid, String traceid, String seqid, long time) {
        MessageBean bean = createMessageBean("", uid, text, type, url1, url2, 1);
        bean.setSubtype(subtype);
        bean.setMode(mode);
        bean.setMessageid(messageid);
        bean.setTraceid(traceid);
        bean.setSeqid(seqid);
        bean.setDate(time * 1000);
        return bean;
    }

    /** A new message of the signed-in user to uid, made on this device, not yet sent (status 0). */
    public MessageBean createLocalMessage(String groupid, String uid, String content, int type, String url1, String url2) {
        return createMessageBean(groupid, uid, content, type, url1, url2, 0);
    }

    /** A new message of the signed-in user to uid with the given status (1: sent). */
    public MessageBean createMessageBean(String groupid, String uid, String content, int type, String url1, String url2, int status) {
        MessageBean bean = new MessageBean();
        bean.setOwner(UserUtilsLite.getUserId());
        bean.setUid(uid);
        bean.setUsername(groupid);
        bean.setContent(content);
        bean.setType(type);
        bean.setUrl1(url1);
        bean.setUrl2(url2);
        bean.setStatus(status);
        bean.setOutgoing(true);
        bean.setRead(true);
        bean.setDate(getCurrentTime());
        long id = generateSeqId();
        bean.setSeqid(UserUtilsLite.getUserId() + "|" + id + "|" + uid);
        bean.setTraceid(MD5Util.md5("chatapp" + UserUtilsLite.getUserId() + id));
        return bean;
    }

    // ---- storing messages

    /**
     * Stores a message and tells the listeners; null when the same message (its trace id) is
     * stored already, as when it comes both pushed and pulled, or when it can't be stored.
     */
    public synchronized MessageBean saveMessage(MessageBean bean) {
        if (bean == null) {
            return null;
        }
        if (TextUtils.isEmpty(bean.getOwner())) {
            bean.setOwner(UserUtilsLite.getUserId());
        }
        if (!TextUtils.isEmpty(bean.getTraceid()) && DbManager.getInstance().count(MessageBean.class,
                WhereBuilder.b("owner", "=", bean.getOwner()).and("traceid", "=", bean.getTraceid())) > 0) {
            return null;
        }
        MessageBean saved = insertLocalMessage(bean);
        if (saved != null) {
            for (MsgReceiveSendListener l : listeners) {
                if (saved.isOutgoing()) {
                    l.onMsgSend(saved);
                } else {
                    l.onMsgReceive(saved);
                }
            }
        }
        return saved;
    }

    /** Stores a message made on this device (a tip, a local copy); null when it can't be stored. */
    public MessageBean insertLocalMessage(MessageBean bean) {
        if (TextUtils.isEmpty(bean.getOwner())) {
            bean.setOwner(UserUtilsLite.getUserId());
        }
        DbManager.getInstance().save(bean);
        return bean.getId() > 0 ? bean : null;
    }

    /** Stores the user's message and puts it at the head of its conversation. */
    public MessageBean saveOutgoingMessage(MessageBean bean) {
        bean.setOutgoing(true);
        return storeInConversation(bean, true);
    }

    /** Stores a message the user received and puts it at the head of its conversation. */
    public MessageBean saveIncomingMessage(MessageBean bean) {
        bean.setOutgoing(false);
        return storeInConversation(bean, false);
    }

    private MessageBean storeInConversation(MessageBean bean, boolean outgoing) {
        MessageBean saved = insertLocalMessage(bean);
        if (saved != null) {
            ContactBean contact = new ContactBean();
            contact.setUserid(saved.getUid());
            saveContactMessage(contact, saved, false, outgoing);
        }
        return saved;
    }

    public boolean updateMessage(MessageBean bean, String column) {
        return updateMessageFields(bean, column);
    }

    /** Writes the named columns (the bean's field names) of a stored message. */
    public boolean updateMessageFields(MessageBean bean, String... columns) {
        return bean != null && bean.getId() > 0 && DbManager.getInstance().update(bean, columns);
    }

    /** 0: a gift message's effect has been played; 1: it plays when the message is opened. */
    public void updateShowGift(int show, long id) {
        MessageBean bean = findById(id);
        if (bean != null) {
            bean.setIsShowGift(show);
            updateMessageFields(bean, "isshowgift");
        }
    }

    /** A received voice message has been played. */
    public void markAudioRead(long id) {
        MessageBean bean = findById(id);
        if (bean != null) {
            bean.setAudioread(true);
            updateMessageFields(bean, "audioread");
        }
    }

    /** The message has been seen: it no longer counts as unread, in its conversation neither. */
    public void markMessageRead(MessageBean bean) {
        if (bean == null || bean.getId() <= 0) {
            return;
        }
        bean.setRead(true);
        updateMessageFields(bean, "read");
        ContactBean contact = getContact(bean.getUid());
        if (contact != null) {
            contact.setUnreadCount(getUnreadCount(bean.getUid()));
            DbManager.getInstance().update(contact, "unreadCount");
        }
    }

    public void deleteMessage(long id) {
        DbManager.getInstance().delete(MessageBean.class, WhereBuilder.b("id", "=", id));
    }

    /**
     * Deletes the last message of a conversation; the message before it (previousId, -1 for none)
     * becomes the conversation's snippet.
     */
    public void deleteLastMessage(long id, long previousId) {
        MessageBean bean = findById(id);
        deleteMessage(id);
        if (bean == null) {
            return;
        }
        ContactBean contact = getContact(bean.getUid());
        if (contact != null && contact.getLatestStatus() != 4) {
            MessageBean previous = previousId < 0 ? null : findById(previousId);
            contact.setSnippet(previous == null ? "" : previous.getContent());
            DbManager.getInstance().update(contact, "snippet");
        }
    }

    /**
     * The user's text to uid: stored, put at the head of the conversation and posted on the event
     * bus, as MsgManager.addMessage does, then sent.
     */
    public void sendTextMessage(String uid, String text) {
        MessageBean bean = createLocalMessage("", uid, text, 1, "", "");
        MsgManager.getInstance().addMessage(bean);
        sendMessage(bean);
    }

    /**
     * Sends a stored message of the user (status 0) over the long connection, on a thread of its
     * own: it is marked sent (status 1, with the server's message id) or failed (status 2), and the
     * listeners hear it.
     */
    public void sendMessage(final MessageBean bean) {
        if (bean == null) {
            return;
        }
        new Thread(() -> {
            ChatroomHelper helper = ChatroomHelper.current();
            JSONObject answer = null;
            try {
                JSONObject text = new JSONObject().put("type", bean.getType()).put("subtype", bean.getSubtype())
                        .put("text", TextUtils.isEmpty(bean.getTextjson()) ? bean.getContent() : bean.getTextjson())
                        .put("url1", bean.getUrl1()).put("url2", bean.getUrl2()).put("mode", bean.getMode());
                answer = helper == null ? null : helper.sendMessage(bean.getUid(), text.toString(), bean.getTraceid(), bean.getSeqid());
            } catch (JSONException ignored) {
                // plain values
            }
            if (answer != null && answer.optInt("ret", -1) == 0) {
                bean.setStatus(1);
                bean.setMessageid(answer.optString("messageid"));
            } else {
                bean.setStatus(2);
            }
            updateMessageFields(bean, "status", "messageid");
            for (MsgReceiveSendListener l : listeners) {
                l.onMsgSend(bean);
            }
        }, "im-send").start();
    }

    /**
     * Recalls one of the user's messages: it is stored as recalled (status 3, shown as a recall
     * tip), the chat screen's recall listener (ImDealing) is told, and the listeners hear it as sent.
     */
    public void recallMessage(long id) {
        MessageBean bean = findById(id);
        RecallListener listener = ImDealing.getInstance().getRecallListener();
        if (bean == null) {
            if (listener != null) {
                listener.onRecallFailed(null, "撤回失败");
            }
            return;
        }
        bean.setStatus(3);
        updateMessageFields(bean, "status");
        if (listener != null) {
            listener.onRecallSuccess(bean);
        }
        for (MsgReceiveSendListener l : listeners) {
            l.onMsgSend(bean);
        }
    }

    /** Sends a failed text message again: it is back to sending (status 0), the listeners hear it as sent, and it goes out. */
    public void retryMessage(long id) {
        resend(id);
    }

    /** Sends a failed image message again, as retryMessage does. */
    public void retryImageMessage(long id) {
        resend(id);
    }

    /** Sends a failed custom message (a voice clip) again, as retryMessage does. */
    public void retryCustomMessage(long id) {
        resend(id);
    }

    private void resend(long id) {
        MessageBean bean = findById(id);
        if (bean == null) {
            return;
        }
        bean.setStatus(0);
        updateMessageFields(bean, "status");
        for (MsgReceiveSendListener l : listeners) {
            l.onMsgSend(bean);
        }
        sendMessage(bean);
    }

    /** Deletes every conversation of the user with its messages. */
    public void clearSession() {
        String me = UserUtilsLite.getUserId();
        DbManager.getInstance().delete(MessageBean.class, WhereBuilder.b("owner", "=", me));
        DbManager.getInstance().delete(ContactBean.class, WhereBuilder.b("owner", "=", me));
    }

    // ---- reading messages

    /** The stored message with this row id, or null. */
    public MessageBean findById(long id) {
        List<MessageBean> list = DbManager.getInstance().findAllByWhere(MessageBean.class, WhereBuilder.b("id", "=", id));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The stored message with this server message id, or null. */
    MessageBean findByMessageId(String messageid) {
        List<MessageBean> list = DbManager.getInstance().findAllByWhere(MessageBean.class,
                WhereBuilder.b("owner", "=", UserUtilsLite.getUserId()).and("messageid", "=", messageid));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The conversation with uid, oldest first. */
    private List<MessageBean> conversation(String uid) {
        List<MessageBean> list = DbManager.getInstance().findAll(Selector.from(MessageBean.class)
                .where(WhereBuilder.b("owner", "=", UserUtilsLite.getUserId()).and("uid", "=", uid)).orderBy("date").orderBy("id"));
        return list == null ? new ArrayList<>() : list;
    }

    /** Up to count messages of the conversation with uid, the newest first. */
    public List<MessageBean> getMessages(String uid, int count) {
        List<MessageBean> list = getLatestMessages(uid, count);
        Collections.reverse(list);
        return list;
    }

    /** The last count messages of the conversation with uid, oldest first. */
    public List<MessageBean> getLatestMessages(String uid, int count) {
        List<MessageBean> all = conversation(uid);
        return new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }

    /** The count messages before the message with row id id, the newest first (as getMessages). */
    public List<MessageBean> getMessagesBefore(String uid, int count, long id) {
        List<MessageBean> all = conversation(uid);
        int end = 0;
        while (end < all.size() && all.get(end).getId() != id) {
            end++;
        }
        List<MessageBean> list = new ArrayList<>(all.subList(Math.max(0, end - count), end));
        Collections.reverse(list);
        return list;
    }

    /** Messages received and not yet seen, in all conversations. */
    public int getUnreadCount() {
        return (int) DbManager.getInstance().count(MessageBean.class, WhereBuilder.b("owner", "=", UserUtilsLite.getUserId())
                .and("outgoing", "=", false).and("read", "=", false));
    }

    /** Messages from uid not yet seen. */
    public int getUnreadCount(String uid) {
        return (int) DbManager.getInstance().count(MessageBean.class, WhereBuilder.b("owner", "=", UserUtilsLite.getUserId())
                .and("uid", "=", uid).and("outgoing", "=", false).and("read", "=", false));
    }

    /** A displayable address of a message's picture: a file on the device or the server's URL. */
    public String getThumbUrl(String url) {
        return displayUrl(url);
    }

    public String getOriginalUrl(String url) {
        return displayUrl(url);
    }

    private static String displayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.startsWith("/") ? "file://" + url : url;
    }

    // ---- contacts

    public ContactBean getContact(String uid) {
        List<ContactBean> list = DbManager.getInstance().findAllByWhere(ContactBean.class,
                WhereBuilder.b("owner", "=", UserUtilsLite.getUserId()).and("userid", "=", uid));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Whether uid is in the user's conversation list. */
    public boolean isLinkedUser(String uid) {
        return getContact(uid) != null;
    }

    /** A stranger who writes to the user: in the list, neither followed nor a friend, never answered. */
    public boolean isAccostContact(String uid) {
        ContactBean c = getContact(uid);
        return c != null && !c.followed && !c.isFriend && !c.isReplied();
    }

    /** The conversations with people the user doesn't follow, the latest first. */
    public List<ContactBean> getUnfollowedContacts() {
        List<ContactBean> list = DbManager.getInstance().findAll(Selector.from(ContactBean.class)
                .where(WhereBuilder.b("owner", "=", UserUtilsLite.getUserId()).and("followed", "=", false)).orderBy("datetime"));
        if (list == null) {
            return new ArrayList<>();
        }
        Collections.reverse(list);
        return list;
    }

    // ---- the message page's session list

    /** The list findSessionList gave last, shown at once while a new one is read. */
    private volatile List<MessageContactBean> cachedSessions;

    public List<MessageContactBean> getCachedSessionList() {
        return cachedSessions;
    }

    /**
     * The private conversations of the message page, the latest first, each with the other user's
     * profile: withStrangers folds the people the user doesn't follow into one row (type 5, its
     * latest contact; it opens their list), else leaves them out; onlyUnread only those with
     * unread messages. Group conversations come from the IM service, not from here; every
     * conversation is read at once, whatever the tab and the paging (more).
     */
    public List<MessageContactBean> findSessionList(boolean withStrangers, boolean withGroups, boolean onlyUnread, String tab, boolean more) {
        WhereBuilder where = WhereBuilder.b("owner", "=", UserUtilsLite.getUserId());
        if (!withStrangers) {
            where.and("followed", "=", true);
        }
        List<ContactBean> beans = DbManager.getInstance().findAll(Selector.from(ContactBean.class).where(where).orderBy("datetime"));
        List<MessageContactBean> list = new ArrayList<>();
        MessageContactBean strangers = null;
        if (beans != null) {
            Collections.reverse(beans);
            for (ContactBean bean : beans) {
                if (onlyUnread && bean.getUnreadCount() <= 0) {
                    continue;
                }
                if (!bean.followed && strangers != null) {
                    strangers.unReadNum += bean.getUnreadCount();
                    continue;
                }
                MessageContactBean item = new MessageContactBean();
                item.type = bean.followed ? 1 : 5;
                item.contactBean = bean;
                item.unReadNum = bean.getUnreadCount();
                item.time = bean.getDatetime();
                if (!TextUtils.isEmpty(bean.getOther())) {
                    item.auchorBean = JSONUtils.fromJson(AuchorBean.class, bean.getOther());
                }
                list.add(item);
                strangers = item.type == 5 ? item : strangers;
            }
        }
        addCentreRow(list, 2, PushFollowerBean.class, onlyUnread);
        addCentreRow(list, 11, PushNotificationBean.class, onlyUnread);
        addCentreRow(list, 3, PushOfficialBean.class, onlyUnread);
        cachedSessions = list;
        return list;
    }

    /**
     * A row of the message centre's pushes as the long connection stored them (2 the secretary's
     * new fans, 11 the interactions, 3 the official messages): the latest and the unread count;
     * none while nothing of the kind is stored.
     */
    private static void addCentreRow(List<MessageContactBean> list, int type, Class<? extends BasePushMessage> kind, boolean onlyUnread) {
        List<? extends BasePushMessage> stored = PushDataManager.getInstance().queryMessages(kind, true);
        int unread = (int) DbManager.getInstance().count(kind, WhereBuilder.b("read", "=", 0));
        if (stored == null || stored.isEmpty() || onlyUnread && unread <= 0) {
            return;
        }
        MessageContactBean item = new MessageContactBean();
        item.type = type;
        item.pushBean = stored.get(0);
        item.pushBean.convert();
        item.unReadNum = unread;
        item.time = item.pushBean.mTime * 1000;
        list.add(item);
    }

    public void updateFollowState(String uid, boolean followed) {
        ContactBean c = getContact(uid);
        if (c != null) {
            c.followed = followed;
            DbManager.getInstance().update(c, "followed");
        }
    }

    /**
     * Puts a message at the head of the conversation with the contact: its text becomes the
     * snippet (a draft gives way), a received unseen message adds to the unread count, markRead
     * clears the count, a message of the user marks the contact as replied. What the contact
     * doesn't carry (a bean made from a message of the user has only the id) is kept from the
     * stored contact.
     */
    public synchronized void saveContactMessage(ContactBean contact, MessageBean message, boolean markRead, boolean outgoing) {
        if (contact == null || message == null) {
            return;
        }
        if (TextUtils.isEmpty(contact.getUserid())) {
            contact.setUserid(message.getUid());
        }
        ContactBean stored = getContact(contact.getUserid());
        ContactBean c = merge(stored, contact);
        c.setSnippet(message.getContent());
        c.setDatetime(message.getDate());
        c.setType(message.getType());
        c.setLatestStatus(0);
        if (outgoing) {
            c.setReplied(true);
        }
        int unread = stored == null ? 0 : stored.getUnreadCount();
        if (markRead) {
            unread = 0;
        } else if (!outgoing && !message.isRead()) {
            unread++;
        }
        c.setUnreadCount(unread);
        store(stored, c);
    }

    /** The contact's conversation shows the message (a copy the user shared there); unread stays. */
    public synchronized void updateContact(ContactBean contact, MessageBean message) {
        if (contact == null || message == null) {
            return;
        }
        ContactBean stored = getContact(contact.getUserid());
        ContactBean c = merge(stored, contact);
        c.setSnippet(message.getContent());
        c.setDatetime(message.getDate());
        c.setLatestStatus(0);
        store(stored, c);
    }

    /** Keeps the text being typed to uid as the conversation's snippet until it is sent or cleared. */
    public synchronized void saveDraft(String uid, String text) {
        ContactBean stored = getContact(uid);
        ContactBean c = stored != null ? stored : new ContactBean();
        c.setUserid(uid);
        c.setSnippet(text);
        c.setLatestStatus(4);
        if (stored == null) {
            c.setDatetime(getCurrentTime());
        }
        store(stored, c);
    }

    /** Drops the draft to uid; the snippet is again the last message's (row id lastMessageId, -1 for none). */
    public synchronized void clearDraft(String uid, long lastMessageId) {
        ContactBean c = getContact(uid);
        if (c == null || c.getLatestStatus() != 4) {
            return;
        }
        MessageBean last = lastMessageId < 0 ? null : findById(lastMessageId);
        c.setSnippet(last == null ? "" : last.getContent());
        c.setLatestStatus(0);
        DbManager.getInstance().update(c, "snippet", "latestStatus");
    }

    private static ContactBean merge(ContactBean stored, ContactBean fresh) {
        fresh.setOwner(UserUtilsLite.getUserId());
        if (stored == null) {
            return fresh;
        }
        if (TextUtils.isEmpty(fresh.getOther())) {
            // no details from the server with this message: keep what is known
            fresh.setVerifiedName(stored.getVerifiedName());
            fresh.setAvatar(stored.getAvatar());
            fresh.setVerifiedType(stored.getVerifiedType());
            fresh.setOfficial(stored.isOfficial());
            fresh.setExposed(stored.isExposed());
            fresh.setTagId(stored.getTagId());
            fresh.setOther(stored.getOther());
            fresh.followed = stored.followed;
            fresh.isFriend = stored.isFriend;
        }
        if (fresh.getAccostStatus() == 0) {
            fresh.setAccostStatus(stored.getAccostStatus());
        }
        fresh.setReplied(fresh.isReplied() || stored.isReplied());
        fresh.setUnreadCount(stored.getUnreadCount());
        return fresh;
    }

    private static void store(ContactBean stored, ContactBean c) {
        if (stored != null) {
            DbManager.getInstance().delete(ContactBean.class,
                    WhereBuilder.b("owner", "=", c.getOwner()).and("userid", "=", c.getUserid()));
        }
        c.setOwner(UserUtilsLite.getUserId());
        DbManager.getInstance().save(c);
    }
}
