/*
 * Renders a plain tip line with an optional timestamp row for view type 12, with no click
 * handling. The constructor inflates the layout and caches the container, title and tip views.
 * bindGeneralTip sets the tip text, replacing it only when it changed, and shows or hides the time
 * row from the entry's showTime flag.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.kailintv.xiaotuailiao.R;

public class GeneralTishii extends ChatHolder {

	private LinearLayout container;
	private TextView titleText;
	private TextView tipText;

	public GeneralTishii(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);
		itemView = LinearLayout.inflate(context, R.layout.rb, null);
		container = (LinearLayout) itemView.findViewById(R.id.z7);
		titleText = (TextView) itemView.findViewById(R.id.z6);
		tipText = (TextView) itemView.findViewById(R.id.z5);
		// The title view and its container serve as this layout's time row, which is why they are
		// the ones registered as the inherited time ids.
		timeViewId=R.id.z6;
		timeLayoutId=R.id.z7;
	}


	@Override
	public View getView(int viewType) {

		View view;
		switch (viewType) {
			case 12:
				view = itemView;
				break;
			default:
				view = itemView;
				break;
		}
		return view;

	}

	/**
	 * Only view type 12 is bound, and any other type leaves the views as the previous message left
	 * them.
	 */
	@Override
	public void bind(MessageChatEntry messageChat, int position) {
		if (messageChat != null) {
			switch (messageChat.viewType) {
				case 12:
					bindGeneralTip(messageChat);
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

	private void bindGeneralTip(MessageChatEntry messageChat) {

		// An empty displayText clears the view. Otherwise the text is set only when it differs
		// from what is shown, which avoids redundant setText calls on rebind.
		if (TextUtils.isEmpty(messageChat.displayText)) {
			tipText.setText("");
		} else {
			if (!messageChat.displayText.equals(tipText.getText().toString())) {
				tipText.setText(messageChat.displayText);
			}
		}
		// When showTime is false the whole container is hidden, and the title keeps its old text
		// until the next time it is shown.
		if (messageChat.showTime) {
			container.setVisibility(View.VISIBLE);
			titleText.setText(messageChat.timeText);
		} else {
			container.setVisibility(View.GONE);
		}

	}

}
