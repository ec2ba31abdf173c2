/*
 * Binds a PK card row on the left side of the chat. The constructor inflates the card layout,
 * caches the time, avatar, reply and card views, and lets a ChatPKCardViewHelper look up the
 * card's inner views. For viewType 30, bind hands the title, avatars and names to the helper. It
 * then sets the reply quote, time header and sender avatar here and tags the card with the row
 * position.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

public class ChatPKCardHolder extends ChatLeftHolder {

    private ChatPKCardViewHelper pkCardHelper;

    protected View cardView;
    private LinearLayout replyLayout;
    private TextView replyText;

    public ChatPKCardHolder(Context mContext, int me_bg, int other_bg) {
        super(mContext, me_bg, other_bg);
        pkCardHelper = new ChatPKCardViewHelper();
        itemView = LinearLayout.inflate(mContext, com.kailintv.xiaotuailiao.R.layout.rk, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
        timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
        cardView = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.a0y);
        // This runs after inflation so the helper can find its views in itemView; the helper's
        // click and bind calls depend on those fields.
        pkCardHelper.bindViews(itemView);
        replyLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zx);
        replyText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.a00);
        timeViewId = R.id.chat_left_text_textview_time;
        timeLayoutId = R.id.chat_left_timelayout;
    }

    @Override
    public View getView(int viewType) {
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onclickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
        super.setListeners(onclickListener, onLongclickListener);
        // Each listener is attached on its own when it is non-null. Long clicks go to the whole
        // card, and clicks go to the two avatars through the helper.
        if (onLongclickListener != null) {
            cardView.setOnLongClickListener(onLongclickListener);
        }
        if (onclickListener != null) {
            pkCardHelper.setClickListeners(onclickListener);
        }

    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        // Only viewType 30 is bound; other types leave the row as it was.
        switch (entry.viewType){
            case 30:
                bindPKCardMessage(entry);
                // The position tag is refreshed on every bind, so it matches the row the card
                // currently shows.
                cardView.setTag(position);
                break;
        }

    }
    private void bindPKCardMessage(MessageChatEntry chatEntry) {
        pkCardHelper.bindPKCard(chatEntry);

        if (chatEntry.showReply) {
            replyLayout.setVisibility(View.VISIBLE);
            replyText.setText(chatEntry.replyContent);
        } else {
            replyLayout.setVisibility(View.GONE);
            replyText.setText("");
        }

        if (chatEntry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(chatEntry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        bindAvatar(chatEntry);
    }
}
