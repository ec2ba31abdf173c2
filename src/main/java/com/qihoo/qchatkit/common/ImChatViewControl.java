/*
 * Builds and runs one group's chat panel. The constructor inflates the layout, wires its buttons
 * to Runnables the host sets later, and shows the group name, first from the kit's stored copy and
 * then from the server. It also registers for conversation changes and loads the messages. Each
 * conversation change, and each onResume, reloads the whole list from QChatAgent: it keeps the
 * user's own messages that are still sending, marks the conversation read and moves the selection.
 * A sent message is shown at once, and an error is reported only as a toast. onDestroy unregisters
 * the listener and sets the flag that makes late callbacks do nothing.
 */
package com.qihoo.qchatkit.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.config.GlobalConfig;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.activity.GroupAdminsActivity;
import com.qihoo.qchatkit.adapter.MessageAdapter;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.config.Constant;

import java.util.List;

/**
 * One group's chat: its messages, read as they come, and a line to send text. The group-chat
 * screen shows it whole (PORTRAIT); over a room it sits under a transparent strip (getViewUp) that
 * closes it.
 */
public class ImChatViewControl extends ImChatBaseViewControl {

    private final FragmentActivity context;
    private final long groupId;
    /**
     * Server id of the message to select, used only by the first load; 0 or below means the
     * newest.
     */
    private final long scrollToMsgId;

    private final View layout;
    private final View viewUp;
    private final TextView titleView;
    private final ListView listView;
    private final EditText inputView;
    private final CloudControlBlockView blockView;
    private final MessageAdapter adapter;

    private Runnable topTransparentClick;
    private Runnable backLeftClick;
    private Runnable closeRightClick;
    private LivingRoomListener livingRoomListener;
    private CloudControlBlockView.OnCloudControlBlockListener blockListener;
    /**
     * Set by onDestroy; callbacks that arrive later check it and skip their work.
     */
    private boolean destroyed;

    /**
     * The reload is moved onto the UI thread with runOnUiThread. destroyed is checked both before
     * posting and when the post runs, since onDestroy may come in between.
     */
    private final ConversationChangedListener conversationListener = new ConversationChangedListener() {
        @Override
        public void onChanged(Long unreadCount) {
            if (!destroyed) {
                context.runOnUiThread(() -> {
                    if (!destroyed) {
                        loadMessages();
                    }
                });
            }
        }
    };

    /**
     * fromType, partyRoom, anchorUid and source tell where the chat was opened from (a room, its
     * anchor); the chat shows the same in each.
     *
     * @param scrollToMsgId the server id of the message to show first, -1 for the latest
     * @param showTop       over a room: the transparent strip above closes the chat
     */
    public ImChatViewControl(FragmentActivity context, Constant.ChatViewType viewType, long groupId, long scrollToMsgId,
                             int fromType, boolean partyRoom, String anchorUid, String source, boolean showTop) {
        this.context = context;
        this.groupId = groupId;
        this.scrollToMsgId = scrollToMsgId;

        layout = LayoutInflater.from(context).inflate(R.layout.qchat_group_chat_view, null);
        viewUp = layout.findViewById(R.id.view_up);
        titleView = layout.findViewById(R.id.tv_title);
        listView = layout.findViewById(R.id.lv_messages);
        inputView = layout.findViewById(R.id.et_sendmessage);
        blockView = layout.findViewById(R.id.cloud_control_block);
        adapter = new MessageAdapter(context, this);
        listView.setAdapter(adapter);

        // Any view type but PORTRAIT places the chat over a room. Only then does the close button
        // show, and the transparent strip shows only if showTop also asks for it. For example,
        // PORTRAIT with showTop true still hides the strip.
        boolean overRoom = viewType != Constant.ChatViewType.PORTRAIT;
        viewUp.setVisibility(overRoom && showTop ? View.VISIBLE : View.GONE);
        // Clicks go to the Runnables that the setters supply; run ignores a click while none is
        // set.
        viewUp.setOnClickListener(v -> run(topTransparentClick));
        layout.findViewById(R.id.tv_back).setOnClickListener(v -> run(backLeftClick));
        View close = layout.findViewById(R.id.tv_close);
        close.setVisibility(overRoom ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> run(closeRightClick));
        titleView.setOnClickListener(v -> goToGroupManage());
        layout.findViewById(R.id.btn_send).setOnClickListener(v -> sendText());

        // The stored copy gives a title at once and the server's answer refreshes it. showGroup
        // skips a null group, so a missing copy leaves the title unchanged.
        showGroup(QChatKitAgent.getQHGroup(groupId));
        QChatKitAgent.asyncGetGroupInfo(groupId, 0, new QChatCallback<QHGroup>() {
            @Override
            public void onSuccess(QHGroup group) {
                context.runOnUiThread(() -> showGroup(group));
            }
        });
        QChatKitAgent.registConversationChangedListener(conversationListener);
        // init_first marks the next loadMessages as the first one, the only load that honours
        // scrollToMsgId.
        init_first = true;
        loadMessages();
    }

    private static void run(Runnable r) {
        if (r != null) {
            r.run();
        }
    }

    private void showGroup(QHGroup group) {
        if (group != null && !destroyed) {
            titleView.setText(group.getGroupName());
        }
    }

    private void loadMessages() {
        // The adapter's old list is merged in before the new one replaces it, so messages still
        // being sent stay visible.
        List<Message> messages = QChatAgent.getInstance().getMessages(groupId);
        for (Message m : adapter.getMessages()) {
            // one's own messages still on their way stay shown
            if (m.getStatus() == Message.Status.SENDING && !messages.contains(m)) {
                messages.add(m);
            }
        }
        adapter.setMessages(messages);
        Conversation conversation = QChatAgent.getInstance().getConversation(groupId);
        // marking read tells the listeners again, so only while something is unread
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            QChatAgent.getInstance().setConversationRead(groupId);
        }
        // The newest message is the default target; with an empty list at is -1 and no selection
        // is made.
        int at = messages.size() - 1;
        if (init_first && scrollToMsgId > 0) {
            // Scans the whole list, so if several messages share the id the last one wins; with no
            // match the newest stays selected.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgSvrId() == scrollToMsgId) {
                    at = i;
                }
            }
        }
        // Cleared after every load, so later reloads from changes or onResume always go to the
        // newest message.
        init_first = false;
        if (at >= 0) {
            listView.setSelection(at);
        }
    }

    /** Sends the typed text to the group; an empty line is not sent. */
    private void sendText() {
        // Spaces at both ends are trimmed first, so a line of only spaces counts as empty and
        // shows the toast instead.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, context.getString(R.string.b));
            return;
        }
        Message message = Message.createSendMessage(Message.Type.TXT);
        message.setChatType(Message.ChatType.GroupChat);
        message.setConversationId(groupId);
        message.setBody(new TextMessageBody(text));
        // Keeps the new message's time after GlobalConfig.lastMsgTime. For example, a clock of
        // 1000 with lastMsgTime 1500 gives 1501.
        message.setMsgTime(Math.max(System.currentTimeMillis(), GlobalConfig.lastMsgTime + 1));
        BizUser me = new BizUser();
        // The sender is the signed-in user's profile; the id is parsed with 0 passed as the
        // fallback.
        me.setUserId(NumberUtils.parseLong(UserUtilsLite.getUserId(), 0L));
        me.setNickname(UserUtilsLite.getNickname());
        me.setAvatarUrl(UserUtilsLite.getAvatar());
        message.setFrom(me);
        inputView.setText("");
        send(message);
    }

    private void send(Message message) {
        // The message goes into the list and is selected before the server answers; loadMessages
        // keeps it while its status is SENDING.
        adapter.addMessage(message);
        listView.setSelection(adapter.getCount() - 1);
        // Only errors are handled: the error text is shown on the UI thread unless the chat is
        // destroyed or the text is empty.
        QChatKitAgent.asyncSendGroupMessage(message, new QChatCallback<Message>() {
            @Override
            public void onError(int code, String msg) {
                context.runOnUiThread(() -> {
                    if (!destroyed && !TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(context, msg);
                    }
                });
            }
        });
    }

    @Override
    public void ReSendMessage(Message items, int position) {
        // The old entry is removed before send adds the message again, so it appears once, at the
        // end of the list.
        adapter.removeMessage(items);
        send(items);
    }

    @Override
    public void CopyMessage(Message items) {
        // Only text bodies are copied; a null message or any other body is ignored without a
        // toast.
        if (items != null && items.getBody() instanceof TextMessageBody) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(COPY_IMAGE, ((TextMessageBody) items.getBody()).getMessage()));
            ToastUtils.showToast(context, context.getString(R.string.qchat_copied));
        }
    }

    @Override
    public void DeleteMessage(Message items) {
        Conversation conversation = QChatAgent.getInstance().getConversation(groupId);
        if (conversation != null) {
            // The message leaves the conversation's own list when the conversation exists, and the
            // adapter's list in any case.
            conversation.getMessages().remove(items);
        }
        adapter.removeMessage(items);
    }

    /** The group's admins, for its owner and admins to manage. */
    @Override
    public void goToGroupManage() {
        Intent intent = new Intent(context, GroupAdminsActivity.class);
        intent.putExtra("chat_id", groupId);
        intent.putExtra("group_manager_type", "admin");
        // The answer comes back to the host activity under REQUEST_CODE_GroupManageActivity.
        context.startActivityForResult(intent, REQUEST_CODE_GroupManageActivity);
    }

    public View getLayout() {
        return layout;
    }

    public View getViewUp() {
        return viewUp;
    }

    public void setTopTransparentClick(Runnable r) {
        topTransparentClick = r;
    }

    public void setBackLeftClick(Runnable r) {
        backLeftClick = r;
    }

    public void setCloseRightClick(Runnable r) {
        closeRightClick = r;
    }

    public void setLivingRoomListener(LivingRoomListener listener) {
        livingRoomListener = listener;
    }

    /** Over a live room the chat is a panel of that room, not a screen of its own. */
    public boolean isInLivingRoom() {
        // False while no listener is set; otherwise the listener decides.
        return livingRoomListener != null && livingRoomListener.isInLivingRoom();
    }

    public void setOnCloudControlBlockListener(CloudControlBlockView.OnCloudControlBlockListener listener) {
        blockListener = listener;
        // Kept as well, so that updataCloudControlBlockView can attach it again after applying the
        // rule.
        blockView.setOnCloudControlBlockListener(listener);
    }

    /** Covers the chat with the block that the server's rule for speaking sets, when it is on. */
    public void updataCloudControlBlockView() {
        // The block view is given the manager's high-risk rule, and the stored listener is
        // attached again afterwards.
        CloudControlBlockManager.Companion.getInstance().applyToView(blockView, CloudControlBlockManager.Companion.getHighRiskF());
        blockView.setOnCloudControlBlockListener(blockListener);
    }

    public void onResume() {
        // Reloads the list on resume, which also marks the conversation read if anything is
        // unread.
        loadMessages();
    }

    /** Nothing of the chat's own is open over it, so back is the host's. */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        // The flag is set first, so callbacks already queued on the UI thread find it. The
        // listener is then removed, so no new calls come.
        destroyed = true;
        QChatKitAgent.unregistConversationChangedListener(conversationListener);
    }

    public long getGroupId() {
        return groupId;
    }
}
