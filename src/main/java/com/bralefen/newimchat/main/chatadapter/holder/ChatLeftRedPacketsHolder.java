/*
 * Binds a left-side red packet chat row. The constructor inflates one layout and looks up the
 * avatar, the time views, the comment text and the content bubble. bind sends viewType 7 entries
 * to bindRedPacket. That method fills the comment with a fallback, shows or hides the time header,
 * fixes the bubble width and hands the avatar to the inherited bindAvatar. The same itemView is
 * returned for every view type.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

public class ChatLeftRedPacketsHolder extends ChatLeftHolder {

    private TextView commentView;
    private RelativeLayout contentLayout;

    /**
     * Copied from the inherited bubbleMaxWidth in the constructor and applied to the content
     * bubble on every bind.
     */
    private int bubbleWidth = 0;

    public ChatLeftRedPacketsHolder(Context mContext, int me_bg, int other_bg) {
        super(mContext, me_bg, other_bg);

        bubbleWidth = bubbleMaxWidth;

        itemView = LinearLayout.inflate(mContext, com.kailintv.xiaotuailiao.R.layout.ri, null);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
        timeLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zw);
        timeView = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zu);

        commentView = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zv);
        contentLayout = (RelativeLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zs);


        // Resource ids of the time view and its layout, stored in inherited fields next to the
        // views themselves.
        timeViewId = com.kailintv.xiaotuailiao.R.id.zu;
        timeLayoutId = com.kailintv.xiaotuailiao.R.id.zw;
    }

    @Override
    public View getView(int viewType) {
        View view = null;
        switch (viewType) {
            case 7:
                view = itemView;
                break;
            default:
                view = itemView;
                break;
        }
        return view;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onclickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
        super.setListeners(onclickListener, onLongclickListener);
        // The superclass call runs first either way, but the bubble gets listeners only when both
        // listeners are non-null.
        if (onclickListener == null || onLongclickListener == null) {
            return;
        }
        contentLayout.setOnLongClickListener(onLongclickListener);
        contentLayout.setOnClickListener(onclickListener);
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        // Only viewType 7 is bound; any other type leaves the views as the last bind set them.
        switch (entry.viewType){
            case 7:
                bindRedPacket(entry);
                break;
        }

    }
    private void bindRedPacket(MessageChatEntry entry) {
            // A missing redPacketBean and an empty comment both fall back to a fixed string
            // resource.
            if (entry.redPacketBean != null && !TextUtils.isEmpty(entry.redPacketBean.comment)) {
                commentView.setText(entry.redPacketBean.comment);
            } else {
                commentView.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aw9));
            }

        if (entry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(entry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        // The width is set again on each bind because the row views are reused. The cast requires
        // contentLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = bubbleWidth;
        contentLayout.setLayoutParams(params);

        LivingLog.log("ChatLeftRedPacketsHolder", "红包消息个人头像=messageChat.avatar=" + entry.avatar);
        bindAvatar(entry);
    }


}
