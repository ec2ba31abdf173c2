// Stand-in for the QChat IM SDK's Conversation (here beside the app's own Message, which it holds): one chat's
// messages in time order, with its unread and @-me counts and the user's settings for it.
package com.qihoo.qchat.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public enum ConversationType {
        /** a group chat */
        Normal,
        /** the groups' notices */
        GroupNotice
    }

    private final long conversationId;
    private final ConversationType conversationType;
    private final List<Message> messages = new ArrayList<>();
    private boolean notDisturb;
    private boolean stick;
    private long stickTime;
    private String groupSign;

    public Conversation(long conversationId, ConversationType conversationType) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }

    public long getConversationId() {
        return conversationId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    /** the messages, oldest first */
    public List<Message> getMessages() {
        return messages;
    }

    public Message getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** the time the list orders this conversation by: its last message's */
    public long getOrderTime() {
        Message last = getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (Message m : messages) if (m.isUnread()) n++;
        return n;
    }

    /** unread messages that name the user */
    public int getAtMeCount() {
        int n = 0;
        for (Message m : messages) if (m.isUnread() && m.getType() == Message.Type.AT) n++;
        return n;
    }

    /** marks every message of the conversation read */
    public void setRead() {
        for (Message m : messages) m.setReadType(Message.ReadType.READ);
    }

    public boolean isNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public boolean isStick() {
        return stick;
    }

    public long getStickTime() {
        return stickTime;
    }

    public void setStick(boolean stick, long stickTime) {
        this.stick = stick;
        this.stickTime = stick ? stickTime : 0;
    }

    public String getGroupSign() {
        return groupSign;
    }

    public void setGroupSign(String groupSign) {
        this.groupSign = groupSign;
    }
}
