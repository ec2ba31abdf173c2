/*
 * Renders an outgoing text message with a timestamp row, a send spinner, a fail icon, an error
 * strip and the sender's avatar. The constructor caches the views from the inflated layout. The
 * adapter supplies listeners and the author, and then bind routes view type 1 to bindText.
 * bindText sets the text, the time row and the send state, and it applies either the user's
 * chat-bubble background or the default drawable.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.manager.ChatBgManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class ChatRightTextHolder extends ChatRightHolder {

	private TextView text;

	private ProgressBar sendProgress;
	private ImageView failIcon;
	private LinearLayout errorLayout;
	private TextView errorText;

	public ChatRightTextHolder(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);
		LivingLog.debug("ChatRightTextHolder", "this.viewTag===" + getSide());
		itemView = LinearLayout.inflate(context, R.layout.rs, null);
		timeLayout = (LinearLayout) itemView.findViewById(R.id.a2_);
		timeView = (TextView) itemView.findViewById(R.id.a29);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a24);
		text = (TextView) itemView.findViewById(R.id.a27);
		sendProgress = (ProgressBar) itemView.findViewById(R.id.a26);
		failIcon = (ImageView) itemView.findViewById(R.id.a23);
		errorLayout = (LinearLayout) itemView.findViewById(R.id.a25);
		errorText = (TextView) itemView.findViewById(R.id.a28);
		timeViewId = R.id.a29;
		timeLayoutId=R.id.a2_;
	}

	@Override
	public View getView(int viewType) {
		View view;
		switch (viewType) {
		case 1:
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
			failIcon.setOnClickListener(mItemOnclickListener);
			text.setOnLongClickListener(mItemOnLongclickListener);
			text.setOnClickListener(mItemOnclickListener);
		}
	}

	/**
	 * This only stores the author, and the avatar picks it up on the next bindText.
	 */
	@Override
	public void setAuthor(AuchorBean author) {
		this.author = author;
	}

	@Override
	public void bind(MessageChatEntry messageChat, int position) {
		if (messageChat != null) {
			switch (messageChat.viewType) {
			case 1:
				bindText(messageChat);
				break;
			}
		}

	}

	private void bindText(MessageChatEntry messageChat) {

		// Empty content clears the view. Otherwise the plain content is compared with the text
		// currently shown, and the spannable version is set only on a mismatch, so an unchanged
		// message keeps its existing spans. If the spannable renders differently from content, the
		// comparison fails each time and the text is set on every bind.
		if (TextUtils.isEmpty(messageChat.content)) {
			text.setText("");
		} else {
			if (!messageChat.content.equals(text.getText().toString())) {
				text.setText(messageChat.spannableContent);
			}
		}
		if (messageChat.showTime) {
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(messageChat.timeText);
		} else {
			timeLayout.setVisibility(View.GONE);
		}

		// Status 0 is sending, 1 is sent and 2 is failed. Any other value leaves the spinner, icon
		// and strip unchanged.
		if (messageChat.status == 0) {
			sendProgress.setVisibility(View.VISIBLE);
			failIcon.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else if (messageChat.status == 1) {
			sendProgress.setVisibility(View.GONE);
			failIcon.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else if (messageChat.status == 2) {
			sendProgress.setVisibility(View.GONE);
			failIcon.setVisibility(View.VISIBLE);
			
			// Codes 1615 and 1628 share the same fixed message. For code 1639 the server-supplied
			// desc is shown if it is non-empty, and otherwise a fixed default is shown. Any other
			// failure code hides the strip and keeps only the fail icon.
			if (messageChat.errorCode == 1615) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText("消息已发出，但被对方拒收了");
			} else if (messageChat.errorCode == 1628) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText("消息已发出，但被对方拒收了");
			} else if (messageChat.errorCode == 1639) {
				errorLayout.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(messageChat.desc)){
					errorText.setText("该消息已屏蔽，请注意社交礼仪");
				}else{
					errorText.setText(messageChat.desc);
				}
			} else {
				errorLayout.setVisibility(View.GONE);
			}
		}
		if (author != null) {
			avatarView.setAuthor(author, null,0,null);
		}

		// When the user has a chat background URL, ChatBgManager applies it to the text view under
		// the right-side tag id. Otherwise the default right-bubble drawable is set, so a reused
		// row does not keep an old custom background.
		if (!TextUtils.isEmpty(UserUtils.getChatBgUrl())) {
			ChatBgManager.getInstance().setChatBackground(text,
					UserUtils.getChatBgUrl(), com.qihoo.qchatkit.R.id.chat_bg_tag_right);
		} else {
			text.setBackgroundResource(com.bralefen.byteeffect.R.drawable.fanbingbing_chat_right_back);
		}

	}

	@Override
	public void onAuthorChanged(AuchorBean author) {

	}
}
