/*
 * Renders a received card message (viewType 19 or 26) as a left-aligned chat row.
 * ChatCardViewHelper binds the card body, and this holder handles the extra note, timestamp and
 * avatar around it. The constructor inflates one of two layouts, chosen by whether layoutType is
 * 26, finds the shared views and lets the helper bind its own views. bind then sends matching
 * entries through bindMessage. Listeners sit on the bubble, whose tag holds the adapter position
 * of the entry last bound.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

public class ChatLeftCardHolder extends ChatLeftHolder {

    protected View bubbleView;//气泡view
    private ChatCardViewHelper cardViewHelper = new ChatCardViewHelper();

    /**
     * Fixed once in the constructor, so the inflated layout and the bubble padding never switch
     * from one bind to the next.
     */
    private boolean isSpecialStyle = false;//是否是特殊样式（消息类型 26）

    private LinearLayout extraLayout;//附加文案
    private TextView extraText;

    public ChatLeftCardHolder(Context context, int chatType, int side, int layoutType) {
        super(context, chatType, side);

        isSpecialStyle = (layoutType == 26);

        itemView = LinearLayout.inflate(context,
                isSpecialStyle ? com.kailintv.xiaotuailiao.R.layout.rf : com.kailintv.xiaotuailiao.R.layout.re, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
        timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
        bubbleView = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.b73);
        bubbleView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ow);
        // The special style removes all bubble padding, so the spacing comes only from the padding
        // that bindMessage hands the helper.
        if (isSpecialStyle) {
            bubbleView.setPadding(0, 0, 0, 0);
        }
        cardViewHelper.bindViews(itemView);

        extraLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zx);
        extraText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.a00);

        timeViewId = R.id.chat_left_text_textview_time;
        timeLayoutId = R.id.chat_left_timelayout;
    }

    private void bindMessage(MessageChatEntry messageChat) {
        // The four array slots are passed as-is to bindCard. The special style gives only the
        // second slot 10dp; the normal style gives every slot 5dp. Each value is converted to
        // pixels by dip2px.
        float[] padding = null;
        if (isSpecialStyle) {
            padding = new float[]{0, DisplayUtils.dip2px(10f), 0, 0};
        } else {
            float margin = DisplayUtils.dip2px(5f);
            padding = new float[]{margin, margin, margin, margin};
        }
        cardViewHelper.bindCard(messageChat, padding);
        //处理附加文案
        if (messageChat.showExtra) {
            extraLayout.setVisibility(View.VISIBLE);
            extraText.setText(messageChat.extraContent);
        } else {
            extraLayout.setVisibility(View.GONE);
            // Clearing the text keeps a recycled row from holding a previous message's note while
            // it is hidden.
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
        if (adapterOnclickListener != null && adapterOnLongclickListener != null) {
            bubbleView.setOnLongClickListener(adapterOnLongclickListener);
            bubbleView.setOnClickListener(adapterOnclickListener);
        }
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        // Entries of other view types leave the row as last bound. The tag is refreshed on each
        // bind because rows are reused at different positions.
        if (19 == entry.viewType || 26 == entry.viewType) {
            bindMessage(entry);
            bubbleView.setTag(position);
        }
    }
}
