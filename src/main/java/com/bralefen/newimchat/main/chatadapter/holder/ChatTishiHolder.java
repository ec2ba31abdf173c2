/*
 * Renders a centred tip line with an optional timestamp row above it, and it takes no click
 * handling. The constructor inflates the layout and caches the three views. bind handles only view
 * type 2, and bindTip sets the tip colour, the text and the time row from the message entry.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.kailintv.xiaotuailiao.R;

public class ChatTishiHolder extends ChatHolder {

	private LinearLayout container;
	private TextView titleText;
	private TextView tipText;

	public ChatTishiHolder(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);
		itemView = LinearLayout.inflate(context, R.layout.rt, null);
		container = (LinearLayout) itemView.findViewById(R.id.a33);
		titleText = (TextView) itemView.findViewById(R.id.a32);
		tipText = (TextView) itemView.findViewById(R.id.a31);
		// The inherited time ids point at the title text and its container, because this layout
		// uses those views as its time row.
		timeViewId=R.id.a32;
		timeLayoutId=R.id.a33;
	}

	@Override
	public View getView(int viewType) {
		View view;
		switch (viewType) {
		case 2:

			view = itemView;

			break;

		default:

			view = itemView;

			break;
		}
		return view;
	}

	@Override
	public void bind(MessageChatEntry messageChat, int position) {
		if (messageChat != null) {
			switch (messageChat.viewType) {
			case 2:

				bindTip(messageChat);

				break;
			}
		}
	}

	/**
	 * This holder has no interactive views, so the listeners are ignored.
	 */
	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener mItemOnclickListener,
			ChatAdapter.ChatAdapterOnLongclickListener mItemOnLongclickListener) {
	}

	private void bindTip(MessageChatEntry messageChat) {
		// A colour int with its alpha byte at 0x80 or above is negative, so opaque colours such as
		// 0xFFFF0000 (-65536) are applied as given. Zero, which is fully transparent, is also
		// applied as given. Only a positive value, with alpha below 0x80, is replaced by the gray
		// color_gray_333333 resource.
		if (messageChat.textColor > 0) {
			tipText.setTextColor(AppEnvLite.getContext().getResources()
					.getColor(com.qihoo.qchat.R.color.color_gray_333333));
		} else {
			tipText.setTextColor(messageChat.textColor);
		}
		// The text is set only when it differs from what is shown, and an empty displayText clears
		// the view.
		if (TextUtils.isEmpty(messageChat.displayText)) {
			tipText.setText("");
		} else {
			if (!messageChat.displayText.equals(tipText.getText().toString())) {
				tipText.setText(messageChat.displayText);
			}
		}
		if (messageChat.showTime) {
			container.setVisibility(View.VISIBLE);
			titleText.setText(messageChat.timeText);
		} else {
			container.setVisibility(View.GONE);
		}
	}

}
