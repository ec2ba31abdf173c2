/*
 * Renders an incoming red-packet row with viewType 22: the packet's comment or a default one, the
 * optional time header, a fixed-width bubble and the avatar. The bubble receives the adapter's
 * click and long-click listeners. Unlike the text and audio rows, this layout uses its own time
 * view ids, which are reported through getTimeViewId and getTimeLayoutId.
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

/**
 * messageChat.viewType = 22 贝壳红包消息 左侧
 * */
public class ChatLeftBeikeRedPacketsHolder extends ChatLeftHolder {

	private TextView commentText;

	private RelativeLayout bubbleLayout;

	/**
	 * Set once from bubbleMaxWidth in the constructor, so every red-packet bubble gets the same
	 * width, 63% of the shorter screen side.
	 */
	private int bubbleWidth = 0;

	public ChatLeftBeikeRedPacketsHolder(Context context, int type, int side) {
		super(context, type, side);
		bubbleWidth = bubbleMaxWidth;
		itemView = LinearLayout.inflate(context, com.kailintv.xiaotuailiao.R.layout.chat_left_beike_red_packets, null);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
		timeLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_red_packet_time_layout);
		timeView = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_red_packet_time);
		commentText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_red_packet_comment);
		bubbleLayout = (RelativeLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_red_packet_bubble);
		timeViewId = com.kailintv.xiaotuailiao.R.id.chat_left_red_packet_time;
		timeLayoutId = com.kailintv.xiaotuailiao.R.id.chat_left_red_packet_time_layout;

	}

	@Override
	public View getView(int type) {
		// Both paths return the same inflated view, whatever the type.
		if (type == 22) {
			return itemView;
		}
		return itemView;
	}

	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongClickListener) {
		super.setListeners(onClickListener, onLongClickListener);
		if (onClickListener != null && onLongClickListener != null) {
			bubbleLayout.setOnLongClickListener(onLongClickListener);
			bubbleLayout.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void bind(MessageChatEntry dataSource, int position) {
		if (dataSource != null && dataSource.viewType == 22) {
			bindRedPacket(dataSource);
		}
	}
	
	private void bindRedPacket(MessageChatEntry messageChat){
		// A missing packet bean or an empty comment falls back to the default comment string, so
		// the bubble does not keep the previous entry's text.
		if (messageChat.redPacketBean != null && !TextUtils.isEmpty(messageChat.redPacketBean.comment)) {
			commentText.setText(messageChat.redPacketBean.comment);
		} else {
			commentText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.beike_red_packet_default_comment));
		}
		if (messageChat.showTime) {
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(messageChat.timeText);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
		// The cast needs the bubble's parent to be a RelativeLayout, and setting the layout params
		// again makes the new width take effect.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
		layoutParams.width = bubbleWidth;
		bubbleLayout.setLayoutParams(layoutParams);
		LivingLog.debug("ChatLeftRedPacketsHolder", "红包消息个人头像=messageChat.avatar=" + messageChat.avatar);
		bindAvatar(messageChat);
	}

}
