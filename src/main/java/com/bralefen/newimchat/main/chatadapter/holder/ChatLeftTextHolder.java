/*
 * Binds a left-side text chat row. The constructor inflates the layout and caches the content,
 * reply, extra and time views, and bind forwards viewType 0 entries to bindTextMessage. That
 * method fills the message text and toggles the reply quote, time header and extra line from the
 * entry's flags and contents. It also binds the avatar through the inherited bindAvatar and picks
 * the bubble background from the entry's auchorBean. Click and long-click listeners go on the
 * message text view itself.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.manager.ChatBgManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

public class ChatLeftTextHolder extends ChatLeftHolder {

    protected TextView contentText;
    private LinearLayout replyLayout;
    private TextView replyText;
    private TextView extraText;


    public ChatLeftTextHolder(Context mContext, int me_bg, int other_bg) {
        super(mContext, me_bg, other_bg);

        itemView = LinearLayout.inflate(mContext, com.kailintv.xiaotuailiao.R.layout.rj, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
        timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
        contentText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zy);
        replyLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zx);
        replyText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.a00);
        timeViewId = R.id.chat_left_text_textview_time;
        timeLayoutId = R.id.chat_left_timelayout;

        extraText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.ds0);
    }

    @Override
    public View getView(int viewType) {
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onclickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
        super.setListeners(onclickListener, onLongclickListener);
        // Listeners are attached to the text only when both are non-null; the superclass call has
        // already run.
        if (onclickListener == null || onLongclickListener == null) {
            return;
        }
        contentText.setOnLongClickListener(onLongclickListener);
        contentText.setOnClickListener(onclickListener);
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        // Only viewType 0 is bound; other types leave the row unchanged.
        switch (entry.viewType){
            case 0:
                bindTextMessage(entry);
                break;
        }

    }
    private void bindTextMessage(MessageChatEntry chatEntry) {
        if (TextUtils.isEmpty(chatEntry.content)) {
            contentText.setText("");
        } else {
            // The raw content is compared with the displayed text, and spannableContent is set
            // only when they differ. Rebinding the same message therefore leaves the current spans
            // in place.
            if (!chatEntry.content.equals(contentText.getText().toString())) {
                contentText.setText(chatEntry.spannableContent);
            }
        }
        if (chatEntry.showReply) {
            replyLayout.setVisibility(View.VISIBLE);
            replyText.setText(chatEntry.replyContent);
        } else {
            replyLayout.setVisibility(View.GONE);
            // The reply text is cleared as well as hidden, so a reused row does not keep an
            // earlier quote.
            replyText.setText("");
        }

        if (chatEntry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(chatEntry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        bindAvatar(chatEntry);
        if (TextUtils.isEmpty(chatEntry.extraContent)) {
            extraText.setVisibility(View.GONE);
        } else {
            extraText.setVisibility(View.VISIBLE);
            extraText.setText(chatEntry.extraContent);
        }
        AuchorBean b = chatEntry.auchorBean;
        // With no auchorBean or an empty background URL the default drawable is used. Otherwise
        // ChatBgManager applies the URL to the text view, passing the left-side tag id.
        if (b == null || TextUtils.isEmpty(b.getIMChatBgUrl())) {
            contentText.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ot);
        } else {
            ChatBgManager.getInstance().setChatBackground(contentText, chatEntry.auchorBean.getIMChatBgUrl(), R.id.chat_bg_tag_left);
        }
        LivingLog.log("ChatLeftTextHolder", "文字消息个人头像=messageChat.avatar=" + chatEntry.avatar);
    }

}
