/*
 * Renders an outgoing red-packet bubble showing its comment text, an optional timestamp row and
 * the sender's avatar. The constructor inflates the layout, caches the views and fixes the bubble
 * width to the inherited maximum. setListeners attaches click and long-click to the bubble, and
 * bind handles only view type 8. That path sets the comment, the time row, the bubble width and
 * the avatar.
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
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class ChatRightRedPacketsHolder extends ChatRightHolder {

	private RelativeLayout bubble;
	/**
	 * This is copied from the inherited bubbleMaxWidth once, in the constructor, and then applied
	 * to every bound message.
	 */
	private int bubbleWidth = 0;
	private TextView comment;

	public ChatRightRedPacketsHolder(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);
		bubbleWidth = bubbleMaxWidth;
		itemView = LinearLayout.inflate(context, R.layout.rr, null);
		LinearLayout contentView = (LinearLayout) itemView.findViewById(R.id.a1z);
		timeLayout = (LinearLayout) itemView.findViewById(R.id.a22);
		timeView = (TextView) itemView.findViewById(R.id.a20);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a1x);
		comment = (TextView) itemView.findViewById(R.id.a21);
		bubble = (RelativeLayout) itemView.findViewById(R.id.a1v);
		timeViewId = R.id.a20;
		timeLayoutId=R.id.a22;
	}

	@Override
	public View getView(int viewType) {
		View view;
		switch (viewType) {
		case 8:
			view = itemView;
			break;
		default:
			view = itemView;
			break;
		}
		return view;
	}

	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener mItemOnclickListener,
			ChatAdapter.ChatAdapterOnLongclickListener mItemOnLongclickListener) {
		super.setListeners(mItemOnclickListener, mItemOnLongclickListener);
		if (null != mItemOnclickListener && null != mItemOnLongclickListener) {
			bubble.setOnLongClickListener(mItemOnLongclickListener);
			bubble.setOnClickListener(mItemOnclickListener);
		}
	}

	@Override
	public void bind(MessageChatEntry messageChat, int position) {
		if (messageChat != null) {
			switch (messageChat.viewType) {
			case 8:
				bindRedPacket(messageChat);
				break;
			}
		}
	}

	private void bindRedPacket(MessageChatEntry messageChat) {

		// A missing bean or an empty comment falls back to string resource aw9. The text is
		// therefore always overwritten and never carries over from a reused row.
		if (messageChat.redPacketBean != null && !TextUtils.isEmpty(messageChat.redPacketBean.comment)) {
			comment.setText(messageChat.redPacketBean.comment);
		} else {
			comment.setText(StringUtilsLite
					.getString(R.string.aw9));
		}
		if (messageChat.showTime) {
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(messageChat.timeText);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
		// The cast requires the bubble's parent to be a LinearLayout, because any other parent
		// type would make it throw ClassCastException. Setting the width on every bind keeps all
		// red-packet bubbles the same size.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bubble
				.getLayoutParams();
		lp.width = bubbleWidth;
		bubble.setLayoutParams(lp);
		if (author != null) {
			avatarView.setAuthor(author, null,0,null);
		}

	}

}
