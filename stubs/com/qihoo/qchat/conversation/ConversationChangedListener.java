// Stand-in for the QChat IM SDK's ConversationChangedListener: told the total unread count when a conversation changes.
package com.qihoo.qchat.conversation;

public interface ConversationChangedListener {
    void onChanged(Long unreadCount);
}
