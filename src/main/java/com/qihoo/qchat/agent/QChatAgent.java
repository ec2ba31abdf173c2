// Stand-in for the QChat IM SDK's QChatAgent (here beside the app's own Message, which it stores): the signed-in
// user, the conversations and their messages, the groups with their members and banned members, all kept in
// memory; tells its listeners when conversations or groups change.
package com.qihoo.qchat.agent;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.qchat.config.GlobalConfig;
import com.qihoo.qchat.config.InitConfig;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.group.GroupInfoChangeListener;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchat.user.UserCache;
import com.qihoo.qchat.utils.AppEnv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QChatAgent {
    private static final QChatAgent INSTANCE = new QChatAgent();

    private InitConfig config;
    /**
     * "" stands for nobody signed in; login never stores an empty id, and logout resets it to "".
     */
    private String userId = "";
    /**
     * Keyed by conversation id; removeGroup also removes the entry that has the group's id from
     * this map.
     */
    private final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Long, QHGroup> groups = new HashMap<>();
    /**
     * Per group id, the members set banned by setMemberBanned; a list is created on the first ban
     * and dropped with its group or on logout.
     */
    private final Map<Long, List<QHGroupMember>> bannedMembers = new HashMap<>();
    /**
     * Copy-on-write lists let a listener add or remove listeners while it is being notified, and
     * notification always runs outside this object's lock.
     */
    private final List<ConversationChangedListener> conversationListeners = new CopyOnWriteArrayList<>();
    private final List<GroupInfoChangeListener> groupListeners = new CopyOnWriteArrayList<>();

    public static QChatAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before exportDB, which reads the context stored in AppEnv and writes nothing
     * without it.
     */
    public synchronized void init(Context context, InitConfig config) {
        AppEnv.setContext(context);
        this.config = config;
    }

    public synchronized InitConfig getInitConfig() {
        return config;
    }

    /** signs the user in; false for an empty id */
    public synchronized boolean login(String userId) {
        // An empty or null id is refused and whoever was signed in stays signed in.
        if (TextUtils.isEmpty(userId)) return false;
        this.userId = userId;
        return true;
    }

    public synchronized boolean checkLogin() {
        return !TextUtils.isEmpty(userId);
    }

    /** signs out and forgets the user's conversations and groups */
    public void logout() {
        // State is cleared under the lock and listeners are told afterwards, outside it, with an
        // unread count of 0 since no conversations remain; group listeners are not told.
        synchronized (this) {
            userId = "";
            conversations.clear();
            groups.clear();
            bannedMembers.clear();
        }
        notifyConversationsChanged();
    }

    /** the signed-in user's id, "" when nobody is */
    public synchronized String getUserId() {
        return userId;
    }

    // ---------------------------------------------------------------- messages and conversations

    /** stores a message in its conversation (a message with the same server id is replaced) */
    public void insertCardMessage(Message message) {
        insertMessage(message);
    }

    public void insertMessage(Message message) {
        synchronized (this) {
            long id = message.getConversationId();
            Conversation conversation = conversations.get(id);
            if (conversation == null) {
                // A conversation is created by its first message: a System chat type makes it a
                // group-notice conversation, anything else a normal one, and later messages never
                // change that type.
                conversation = new Conversation(id, message.getChatType() == Message.ChatType.System
                        ? Conversation.ConversationType.GroupNotice : Conversation.ConversationType.Normal);
                conversations.put(id, conversation);
            }
            List<Message> messages = conversation.getMessages();
            for (int i = 0; i < messages.size(); i++) {
                Message m = messages.get(i);
                // A server id of 0 never replaces anything, so two messages that both lack a
                // server id are both kept.
                if (message.getMsgSvrId() != 0 && m.getMsgSvrId() == message.getMsgSvrId()) {
                    messages.remove(i);
                    break;
                }
            }
            // Steps back past every message strictly newer than the new one, keeping msgTime order
            // with equal times in arrival order: times 10, 20, 30 and a new 20 give 10, 20, 20
            // (new), 30.
            int at = messages.size();
            while (at > 0 && messages.get(at - 1).getMsgTime() > message.getMsgTime()) at--;
            messages.add(at, message);
            // Tracks the newest message time ever stored; it is never lowered, not by deletion and
            // not by logout.
            GlobalConfig.lastMsgTime = Math.max(GlobalConfig.lastMsgTime, message.getMsgTime());
        }
        // Listeners run after the lock is released; notifyConversationsChanged takes it again
        // briefly to count unread messages.
        notifyConversationsChanged();
    }

    public synchronized List<Message> getMessages(long conversationId) {
        Conversation c = conversations.get(conversationId);
        // Returns a new list each time, empty for an unknown id, so a caller can change it without
        // touching the stored messages.
        return c == null ? new ArrayList<Message>() : new ArrayList<>(c.getMessages());
    }

    public synchronized Conversation getConversation(long conversationId) {
        return conversations.get(conversationId);
    }

    /** the conversations, stuck ones first, then the latest first */
    public synchronized List<Conversation> getAllConversations() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> {
            // Stuck conversations come first, the most recently stuck on top; the rest follow by
            // orderTime, newest first. Stuck at 5 and 9 plus unstuck at 100 order as 9, 5, 100.
            if (a.isStick() != b.isStick()) return a.isStick() ? -1 : 1;
            if (a.isStick()) return Long.compare(b.getStickTime(), a.getStickTime());
            return Long.compare(b.getOrderTime(), a.getOrderTime());
        });
        return list;
    }

    public void asyncGetAllConversations(QChatCallback<List<Conversation>> callback) {
        // Runs synchronously: the callback is invoked on the calling thread before this method
        // returns.
        callback.onSuccess(getAllConversations());
    }

    /**
     * Deletes the conversation's messages up to the given time (seconds); one with nothing left goes away.
     * The callback gets the conversation's id.
     */
    public void asyncDeleteConversation(long conversationId, Conversation.ConversationType type, long untilSeconds,
                                        QChatCallback<Long> callback) {
        synchronized (this) {
            Conversation c = conversations.get(conversationId);
            // An unknown id, or a type that differs from the stored one, fails with code -1 and no
            // listener is told.
            if (c == null || c.getConversationType() != type) {
                callback.onError(-1, "no such conversation");
                return;
            }
            List<Message> messages = c.getMessages();
            // Walks backwards so a removal never shifts an index not yet checked; the time limit
            // is inclusive.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (seconds(messages.get(i).getMsgTime()) <= untilSeconds) messages.remove(i);
            }
            // A conversation is removed only when no message is left; one that still has newer
            // messages stays.
            if (messages.isEmpty()) conversations.remove(conversationId);
        }
        callback.onSuccess(conversationId);
        notifyConversationsChanged();
    }

    private static long seconds(long time) {
        // Values with more than ten digits are taken as milliseconds and divided by 1000, while
        // smaller ones are already seconds: 12345678901 becomes 12345678, and 1234567 stays as it
        // is.
        return time > 9999999999L ? time / 1000 : time;
    }

    public void setConversationRead(long conversationId) {
        synchronized (this) {
            Conversation c = conversations.get(conversationId);
            if (c == null) return;
            for (Message m : c.getMessages()) m.setReadType(Message.ReadType.READ);
        }
        notifyConversationsChanged();
    }

    public void setAllMessagesRead() {
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                for (Message m : c.getMessages()) m.setReadType(Message.ReadType.READ);
            }
        }
        notifyConversationsChanged();
    }

    public void setNotDisturb(long conversationId, boolean notDisturb) {
        synchronized (this) {
            Conversation c = conversations.get(conversationId);
            if (c == null) return;
            c.setNotDisturb(notDisturb);
        }
        notifyConversationsChanged();
    }

    /** the unread messages of the conversations that are not muted */
    public synchronized int getUnreadCount() {
        int n = 0;
        // Muted (not-disturb) conversations add nothing, so muting one lowers the count listeners
        // get without marking anything read.
        for (Conversation c : conversations.values()) if (!c.isNotDisturb()) n += c.getUnreadMessageCount();
        return n;
    }

    public void addConversationChangedListener(ConversationChangedListener listener) {
        // Null and an already added listener are ignored, so adding twice still gives one call per
        // change.
        if (listener != null && !conversationListeners.contains(listener)) conversationListeners.add(listener);
    }

    public void removeConversationChangedListener(ConversationChangedListener listener) {
        conversationListeners.remove(listener);
    }

    private void notifyConversationsChanged() {
        long unread = getUnreadCount();
        for (ConversationChangedListener l : conversationListeners) l.onChanged(unread);
    }

    // ---------------------------------------------------------------- groups

    public synchronized QHGroup getGroup(long groupId) {
        return groups.get(groupId);
    }

    /** stores (or replaces) a group; the signed-in user's role in it goes to UserCache */
    public void saveGroup(QHGroup group) {
        synchronized (this) {
            groups.put(group.getId(), group);
            cacheMyRole(group);
        }
        notifyGroupChanged(group);
    }

    public void removeGroup(long groupId) {
        QHGroup group;
        synchronized (this) {
            group = groups.remove(groupId);
            bannedMembers.remove(groupId);
            conversations.remove(groupId);
        }
        // Group listeners hear only of a group that existed; conversation listeners are told in
        // every case.
        if (group != null) notifyGroupChanged(group);
        notifyConversationsChanged();
    }

    public synchronized List<QHGroupMember> getGroupMembers(long groupId) {
        QHGroup g = groups.get(groupId);
        return g == null ? new ArrayList<QHGroupMember>() : new ArrayList<>(g.getMembers());
    }

    public void setGroupMembers(long groupId, List<QHGroupMember> members) {
        QHGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            if (group == null) return;
            // a fetch that finds the members as they were changes nothing, and tells no one
            boolean same = memberKeys(group.getMembers()).equals(memberKeys(members));
            // Stores a copy, so later changes to the caller's list do not reach the group; the
            // role is cached again even when nothing changed.
            group.setMembers(new ArrayList<>(members));
            cacheMyRole(group);
            if (same) return;
        }
        notifyGroupChanged(group);
    }

    /** Each member as its id, role and nickname, in order. */
    private static List<String> memberKeys(List<QHGroupMember> members) {
        List<String> keys = new ArrayList<>();
        // Order counts: the same members in another order give different keys, so setGroupMembers
        // treats that as a change.
        for (QHGroupMember m : members) keys.add(m.getUserId() + "/" + m.getRole() + "/" + m.getNickname());
        return keys;
    }

    /** takes users out of a group (kicked or quit) */
    public void removeGroupMembers(long groupId, Collection<Long> userIds) {
        QHGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            if (group == null) return;
            List<QHGroupMember> left = new ArrayList<>();
            // Members not named in userIds are kept in their order; listeners are told even when
            // no one was removed.
            for (QHGroupMember m : group.getMembers()) if (!userIds.contains(m.getUserId())) left.add(m);
            group.setMembers(left);
        }
        notifyGroupChanged(group);
    }

    /** makes a member owner, admin or plain member */
    public void setMemberRole(long groupId, long userId, int role) {
        QHGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            QHGroupMember m = group == null ? null : group.getMember(userId);
            if (m == null) return;
            m.setRole(role);
            // Caching the role again keeps UserCache right when the signed-in user's own role is
            // the one changed.
            cacheMyRole(group);
        }
        notifyGroupChanged(group);
    }

    public void setMemberBanned(long groupId, long userId, boolean banned) {
        QHGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            QHGroupMember m = group == null ? null : group.getMember(userId);
            if (m == null) return;
            List<QHGroupMember> list = bannedMembers.get(groupId);
            if (list == null) bannedMembers.put(groupId, list = new ArrayList<>());
            // Removing before a possible add keeps the same member object from being listed twice
            // when banned again; unbanning a member who is not listed leaves the list unchanged.
            list.remove(m);
            if (banned) list.add(m);
        }
        notifyGroupChanged(group);
    }

    public synchronized List<QHGroupMember> getBannedMembers(long groupId) {
        List<QHGroupMember> list = bannedMembers.get(groupId);
        return list == null ? new ArrayList<QHGroupMember>() : new ArrayList<>(list);
    }

    private void cacheMyRole(QHGroup group) {
        // Reads userId without taking the lock, so callers call it inside their synchronized
        // block; with nobody signed in or no member for the parsed id, ROLE_MEMBER is cached.
        QHGroupMember me = TextUtils.isEmpty(userId) ? null : group.getMember(parseId(userId));
        UserCache.setRole(group.getId(), me == null ? QHGroupMember.ROLE_MEMBER : me.getRole());
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void addGroupInfoChangeListener(GroupInfoChangeListener listener) {
        if (listener != null && !groupListeners.contains(listener)) groupListeners.add(listener);
    }

    public void removeGroupInfoChangeListener(GroupInfoChangeListener listener) {
        groupListeners.remove(listener);
    }

    private void notifyGroupChanged(QHGroup group) {
        HashMap<Long, QHGroup> changed = new HashMap<>();
        changed.put(group.getId(), group);
        for (GroupInfoChangeListener l : groupListeners) l.onChange(changed);
    }

    // ---------------------------------------------------------------- export

    /** writes the stored conversations and messages to qchat_export.txt in the app's files folder */
    public void exportDB() {
        Context context = AppEnv.getContext();
        if (context == null) return;
        // Prefers the app's external files folder and falls back to internal storage when that is
        // unavailable.
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        // FileWriter replaces any earlier export, and try-with-resources closes the file even when
        // a write fails.
        try (FileWriter out = new FileWriter(new File(dir, "qchat_export.txt"))) {
            // Conversations are written in getAllConversations order, each followed by its
            // messages as their toString, indented by two spaces.
            for (Conversation c : getAllConversations()) {
                out.write("conversation " + c.getConversationId() + " " + c.getConversationType() + "\n");
                for (Message m : getMessages(c.getConversationId())) out.write("  " + m + "\n");
            }
        } catch (IOException e) {
            // A write error is printed and ends the export, so the file may then hold only part of
            // the data.
            e.printStackTrace();
        }
    }
}
