/*
 * Binds one right-side chat row for a red packet. The constructor inflates the layout, caches the
 * time, avatar, comment and packet views, and copies the base width into bubbleWidth. bind calls
 * bindPacket to set the comment, time header, packet width and avatar. setListeners puts the
 * adapter's click and long-click handlers on the packet area.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.ImRedPacketBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

/**
 * Row for a red packet on the right side. bind only fills it for messageType 23.
 */
public class ChatRightBeikeRedPacketsHolder extends ChatRightHolder {

    private int bubbleWidth = 0;
    private TextView commentText;
    private RelativeLayout packetLayout;


    public ChatRightBeikeRedPacketsHolder(Context pContext, int pViewType, int pHolderType) {
        super(pContext, pViewType, pHolderType);
        // Width comes from bubbleMaxWidth in ChatHolder and never changes per message.
        bubbleWidth = bubbleMaxWidth;
        itemView = LinearLayout.inflate(pContext, R.layout.rr, null);
        LinearLayout bubbleView = (LinearLayout) itemView.findViewById(R.id.a1z);
        timeLayout = (LinearLayout)itemView.findViewById(R.id.a22);
        timeView = (TextView)itemView.findViewById(R.id.a20);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a1x);
        commentText = (TextView) itemView.findViewById(R.id.a21);
        packetLayout = (RelativeLayout) itemView.findViewById(R.id.a1v);
        timeViewId = R.id.a20;
        timeLayoutId = R.id.a22;
    }

    private void bindPacket(MessageChatEntry pMessageChatEntry) {
        ImRedPacketBean _Bean = pMessageChatEntry.redPacketBean;
        // A null bean or an empty comment falls back to the aw9 string, so each bind replaces the
        // comment and a recycled row never keeps an old one.
        if (_Bean == null || TextUtils.isEmpty(_Bean.comment)) {
            commentText.setText(StringUtilsLite.getString(R.string.aw9));
        } else {
            // 显示留言comment
            commentText.setText(pMessageChatEntry.redPacketBean.comment);
        }

        if (pMessageChatEntry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(pMessageChatEntry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        // The cast assumes packetLayout's parent is a LinearLayout; the width is reset to
        // bubbleWidth on each bind.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) packetLayout.getLayoutParams();
        lp.width = bubbleWidth;
        packetLayout.setLayoutParams(lp);
        // With a null author the avatar keeps the image from the previous bind.
        if (author != null) {
            avatarView.setAuthor(author, null, 0, null);
        }
    }


    @Override
    public View getView(int pViewType) {
        // The same row is returned for any view type.
        if (pViewType == 23) {
            return itemView;
        }
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener pOnClickListener, ChatAdapter.ChatAdapterOnLongclickListener pOnLongClickListener) {
        super.setListeners(pOnClickListener, pOnLongClickListener);
        // Handlers are attached only when both are non-null; otherwise the packet area keeps any
        // earlier listeners.
        if (pOnClickListener == null || pOnLongClickListener == null) {
        } else {
            packetLayout.setOnLongClickListener(pOnLongClickListener);
            packetLayout.setOnClickListener(pOnClickListener);
        }
    }

    @Override
    public void bind(MessageChatEntry pData, int pPosition) {
        // 数据绑定
        if (pData == null) {
            return;
        }
        // Other view types leave the row untouched, and no position tag is set on any view here.
        if (pData.viewType == 23) {
            bindPacket(pData);
        }

    }


}
