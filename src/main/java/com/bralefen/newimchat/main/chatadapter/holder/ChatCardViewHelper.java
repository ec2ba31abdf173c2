/*
 * Fills a card layout's title, subtitle, description and logo from an entry's card info. bindViews
 * must run on the card's view before bindCard, whose fields are null until then.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.CardInfo;
import com.bralefen.imchat.model.MessageChatEntry;
import com.kailintv.xiaotuailiao.R;

/**
 * 卡片的助手
 */
public class ChatCardViewHelper {
	private TextView titleView;
	private TextView subtitleView;
	private TextView descView;
	private ImageView logoView;

	public void bindViews(View v) {
		titleView = v.findViewById(R.id.chat_card_title);
		subtitleView = v.findViewById(R.id.chat_card_subtitle);
		descView = v.findViewById(R.id.chat_card_desc);
		logoView = v.findViewById(R.id.chat_card_logo);
	}

	public void bindCard(MessageChatEntry messageChat, float[] corners) {
		// An entry without card info returns early and leaves the views showing their earlier
		// content.
		if (messageChat == null || messageChat.cardInfo == null) {
			return;
		}

		CardInfo cardInfo = messageChat.cardInfo;
		if (TextUtils.isEmpty(cardInfo.title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(cardInfo.title);
		}

		subtitleView.setText(cardInfo.subtitle);
		descView.setText(cardInfo.desc);

		// An empty imageUrl or the literal "default" shows the bundled default logo. Any other
		// value is loaded with four corner radii from corners[0] to corners[3], so the array needs
		// at least four elements.
		if (!TextUtils.isEmpty(cardInfo.imageUrl)) {
			if (TextUtils.equals("default", cardInfo.imageUrl)) {
				GlideImageLoader.companion.getInstance().loadResourceSimple(com.qihoo.qchatkit.R.drawable.default_logo, logoView);
			} else {
				GlideImageLoader.companion.getInstance().loadWithFloatCorners(cardInfo.imageUrl, logoView, corners[0], corners[1], corners[2], corners[3]);
			}
		} else {
			GlideImageLoader.companion.getInstance().loadResourceSimple(com.qihoo.qchatkit.R.drawable.default_logo, logoView);
		}
	}
}
