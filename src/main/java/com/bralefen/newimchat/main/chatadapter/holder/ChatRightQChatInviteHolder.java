/*
 * Renders an outgoing invitation card with an optional timestamp row and the sender's avatar. The
 * constructor inflates the layout, applies the right-side background to the card view and hands
 * the whole item view to a ChatQchatInviteViewHelper, which fills the card's own fields. For view
 * type 25, bind delegates the card content to that helper, fills the time row and avatar here, and
 * tags the card with the adapter position.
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
import com.kailintv.xiaotuailiao.R;

public class ChatRightQChatInviteHolder extends ChatRightHolder {
	/**
	 * The helper keeps its own view references from bindViews, and it must be bound to itemView
	 * before bindInvite is called.
	 */
	private ChatQchatInviteViewHelper inviteHelper=new ChatQchatInviteViewHelper();
	protected View inviteView;

	public ChatRightQChatInviteHolder(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);
		itemView = LinearLayout.inflate(context, R.layout.k_, null);
		timeLayout = (LinearLayout) itemView.findViewById(R.id.a2_);
		timeView = (TextView) itemView.findViewById(R.id.a29);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a24);
		inviteView = itemView.findViewById(R.id.b74);
		inviteView.setBackgroundResource(R.drawable.p2);
		inviteHelper.bindViews(itemView);
		timeViewId = R.id.a29;
		timeLayoutId = R.id.a2_;
	}

	@Override
	public View getView(int viewType) {
		View view;
		switch (viewType) {
			default:
				view = itemView;
				break;
		}
		return view;
	}

	/**
	 * Listeners go on the card view rather than the whole row, and they are attached only when
	 * both are non-null.
	 */
	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener mItemOnclickListener,
						 ChatAdapter.ChatAdapterOnLongclickListener mItemOnLongclickListener) {
		super.setListeners(mItemOnclickListener, mItemOnLongclickListener);
		if (null != mItemOnclickListener && null != mItemOnLongclickListener) {
			inviteView.setOnLongClickListener(mItemOnLongclickListener);
			inviteView.setOnClickListener(mItemOnclickListener);
		}
	}

	@Override
	public void bind(MessageChatEntry messageChat, int position) {
		if (messageChat != null) {
			switch (messageChat.viewType) {
				case 25:
					bindInvite(messageChat);
					// The tag is reset on every bind because the holder is reused for different
					// positions, so a listener reading it gets the current row.
					inviteView.setTag(position);
					break;
			}
		}
	}

	private void bindInvite(MessageChatEntry messageChat) {
		inviteHelper.bindInvite(messageChat);
		if (messageChat.showTime) {
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(messageChat.timeText);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
		// The avatar is set only when author is non-null, so an unset author leaves the earlier
		// avatar in place.
		if (author != null) {
			avatarView.setAuthor(author, null,0,null);
		}

		LivingLog.debug("ChatLeftTextHolder",
				"文字消息个人头像=messageChat.avatar="
						+ messageChat.avatar);
	}
}
