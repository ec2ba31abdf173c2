/*
 * Renders a received invite message (viewType 24) as a left-aligned bubble.
 * ChatQchatInviteViewHelper binds the invite body, while this holder handles the extra note,
 * timestamp and avatar around it. The helper finds its views in the constructor, before any
 * bindInvite call can use them. Click and long-click listeners sit on the bubble, whose tag is set
 * to the position of the entry last bound.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

public class ChatLeftQChatInviteHolder extends ChatLeftHolder {

    protected View bubbleView;//气泡view
    private ChatQchatInviteViewHelper inviteViewHelper = new ChatQchatInviteViewHelper();

    private LinearLayout extraLayout;//附加文案
    private TextView extraText;

    public ChatLeftQChatInviteHolder(Context context, int chatType, int layoutType) {
        // The third argument is forwarded as the superclass's side parameter.
        super(context, chatType, layoutType);

        itemView = LinearLayout.inflate(context, com.kailintv.xiaotuailiao.R.layout.k9, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
        timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
        bubbleView = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.b73);
        // The bubble background is set once here, not per message.
        bubbleView.setBackgroundResource(R.drawable.chat_msg_item_round10_white_bg);

        inviteViewHelper.bindViews(itemView);

        extraLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zx);
        extraText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.a00);

        timeViewId = R.id.chat_left_text_textview_time;
        timeLayoutId = R.id.chat_left_timelayout;
    }

    private void bindInvite(MessageChatEntry messageChat) {
        // The helper binds first; the note, time and avatar below do not depend on its result.
        inviteViewHelper.bindInvite(messageChat);

        //处理附加文案
        if (messageChat.showExtra) {
            extraLayout.setVisibility(View.VISIBLE);
            extraText.setText(messageChat.extraContent);
        } else {
            extraLayout.setVisibility(View.GONE);
            // Cleared so a recycled row does not keep an earlier message's note while it is
            // hidden.
            extraText.setText("");
        }
        //处理时间
        if (messageChat.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(messageChat.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        bindAvatar(messageChat);

        LivingLog.debug("ChatLeftTextHolder", "文字消息个人头像=messageChat.avatar=" + messageChat.avatar);
    }

    @Override
    public View getView(int type) {
        return itemView;
    }

    @Override
    public void setListeners(
            ChatAdapter.ChatAdapterOnclickListener adapterOnclickListener, ChatAdapter.ChatAdapterOnLongclickListener adapterOnLongclickListener) {
        super.setListeners(adapterOnclickListener, adapterOnLongclickListener);
        // Both listeners must be non-null for the bubble to receive either one.
        if (adapterOnclickListener != null && adapterOnLongclickListener != null) {
            bubbleView.setOnLongClickListener(adapterOnLongclickListener);
            bubbleView.setOnClickListener(adapterOnclickListener);
        }
    }

    @Override
    public void bind(MessageChatEntry messageChat, int position) {
        if (messageChat == null) {
            return;
        }
        // Entries of other view types leave the row unchanged. For matching entries the tag is
        // updated on every bind because rows move between positions.
        if (24 == messageChat.viewType) {
            bindInvite(messageChat);
            bubbleView.setTag(position);
        }
    }
}
