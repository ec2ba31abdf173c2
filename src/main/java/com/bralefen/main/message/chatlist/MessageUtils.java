package com.bralefen.main.message.chatlist;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * What the message list does to the stored messages at once: private conversations (ImApi's
 * MessageBean and ContactBean rows of the signed-in user) and the official messages of the message
 * centre (PushDataManager's PushOfficialBean rows). A "before" time of 0 means every message;
 * else only the messages up to that time go (those that came in while the user was choosing stay).
 */
public class MessageUtils {

    /** The conversation with uid has been seen: none of its messages counts as unread. */
    public static void markChatRead(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        markRead(WhereBuilder.b("owner", "=", me()).and("uid", "=", uid));
        ContactBean contact = ImApi.getInstance().getContact(uid);
        if (contact != null && contact.getUnreadCount() != 0) {
            contact.setUnreadCount(0);
            DbManager.getInstance().update(contact, "unreadCount");
        }
    }

    /** Every conversation and the official messages have been seen. */
    public static void markAllRead() {
        markRead(WhereBuilder.b("owner", "=", me()));
        List<ContactBean> contacts = DbManager.getInstance().findAllByWhere(ContactBean.class, WhereBuilder.b("owner", "=", me()));
        if (contacts != null) {
            for (ContactBean contact : contacts) {
                if (contact.getUnreadCount() != 0) {
                    contact.setUnreadCount(0);
                    DbManager.getInstance().update(contact, "unreadCount");
                }
            }
        }
        markOfficialRead();
    }

    /** The official messages have been seen. */
    public static void markOfficialRead() {
        List<PushOfficialBean> list = PushDataManager.getInstance().queryMessages(PushOfficialBean.class, false);
        if (list == null) {
            return;
        }
        List<PushOfficialBean> unread = new ArrayList<>();
        for (PushOfficialBean bean : list) {
            if (bean.read == 0) {
                bean.read = 1;
                unread.add(bean);
            }
        }
        PushDataManager.getInstance().updateMessages(unread);
    }

    /**
     * Deletes the messages of the conversation with uid up to beforeMillis; the conversation goes
     * from the list when none is left.
     */
    public static void deleteChatMessages(String uid, long beforeMillis) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        WhereBuilder where = WhereBuilder.b("owner", "=", me()).and("uid", "=", uid);
        if (beforeMillis > 0) {
            where.and("date", "<=", beforeMillis);
        }
        DbManager.getInstance().delete(MessageBean.class, where);
        ContactBean contact = ImApi.getInstance().getContact(uid);
        if (contact == null) {
            return;
        }
        if (ImApi.getInstance().getLatestMessages(uid, 1).isEmpty()) {
            deleteContactRow(uid);
        } else {
            contact.setUnreadCount(ImApi.getInstance().getUnreadCount(uid));
            DbManager.getInstance().update(contact, "unreadCount");
        }
    }

    /** Removes the conversation with uid and all its messages. */
    public static void deleteContact(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        DbManager.getInstance().delete(MessageBean.class, WhereBuilder.b("owner", "=", me()).and("uid", "=", uid));
        deleteContactRow(uid);
    }

    /** Deletes the conversations with people the user doesn't follow (up to beforeMillis). */
    public static void deleteStrangerMessages(long beforeMillis) {
        for (ContactBean contact : ImApi.getInstance().getUnfollowedContacts()) {
            deleteChatMessages(contact.getUserid(), beforeMillis);
        }
    }

    /** Deletes the conversations of strangers who wrote first and were never answered (up to beforeMillis). */
    public static void deleteAccostMessages(long beforeMillis) {
        for (ContactBean contact : ImApi.getInstance().getUnfollowedContacts()) {
            if (ImApi.getInstance().isAccostContact(contact.getUserid())) {
                deleteChatMessages(contact.getUserid(), beforeMillis);
            }
        }
    }

    /** Deletes the official messages received up to beforeSeconds. */
    public static void deleteOfficialMessages(long beforeSeconds) {
        List<PushOfficialBean> list = PushDataManager.getInstance().queryMessages(PushOfficialBean.class, false);
        if (list == null) {
            return;
        }
        List<PushOfficialBean> gone = new ArrayList<>();
        for (PushOfficialBean bean : list) {
            if (beforeSeconds <= 0 || bean.mTime <= beforeSeconds) {
                gone.add(bean);
            }
        }
        if (!gone.isEmpty()) {
            DbManager.getInstance().deleteAll(gone);
        }
    }

    /** The secretary's messages (the new-follower notices) have been seen. */
    public static void markSecretaryRead() {
        List<PushFollowerBean> list = PushDataManager.getInstance().queryMessages(PushFollowerBean.class, false);
        if (list == null) {
            return;
        }
        List<PushFollowerBean> unread = new ArrayList<>();
        for (PushFollowerBean bean : list) {
            if (bean.read == 0) {
                bean.read = 1;
                unread.add(bean);
            }
        }
        PushDataManager.getInstance().updateMessages(unread);
    }

    /** Deletes the secretary's messages (the new-follower notices) received up to beforeSeconds. */
    public static void deleteSecretaryMessages(long beforeSeconds) {
        List<PushFollowerBean> list = PushDataManager.getInstance().queryMessages(PushFollowerBean.class, false);
        if (list == null) {
            return;
        }
        List<PushFollowerBean> gone = new ArrayList<>();
        for (PushFollowerBean bean : list) {
            if (beforeSeconds <= 0 || bean.mTime <= beforeSeconds) {
                gone.add(bean);
            }
        }
        if (!gone.isEmpty()) {
            DbManager.getInstance().deleteAll(gone);
        }
    }

    /** Deletes the interactions (the notification messages) received up to beforeSeconds. */
    public static void deleteDynamicMessages(long beforeSeconds) {
        List<PushNotificationBean> list = PushDataManager.getInstance().queryMessages(PushNotificationBean.class, false);
        if (list == null) {
            return;
        }
        List<PushNotificationBean> gone = new ArrayList<>();
        for (PushNotificationBean bean : list) {
            if (beforeSeconds <= 0 || bean.mTime <= beforeSeconds) {
                gone.add(bean);
            }
        }
        if (!gone.isEmpty()) {
            DbManager.getInstance().deleteAll(gone);
        }
    }

    /**
     * The host's live screen has been started: while living, the chat refuses voice playback and
     * cards and the pop-ups wait (they read AppEnvLite.isLiving); release() ends it when that
     * screen goes.
     */
    public static void startLiving() {
        AppEnvLite.setLiving(true);
    }

    public static void release() {
        AppEnvLite.setLiving(false);
    }

    private static void markRead(WhereBuilder where) {
        List<MessageBean> list = DbManager.getInstance().findAllByWhere(MessageBean.class,
                where.and("outgoing", "=", false).and("read", "=", false));
        if (list == null) {
            return;
        }
        for (MessageBean bean : list) {
            bean.setRead(true);
            DbManager.getInstance().update(bean, "read");
        }
    }

    private static void deleteContactRow(String uid) {
        DbManager.getInstance().delete(ContactBean.class, WhereBuilder.b("owner", "=", me()).and("userid", "=", uid));
    }

    private static String me() {
        return UserUtilsLite.getUserId();
    }
}
