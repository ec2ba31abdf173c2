/*
 * Renders an announcement card whose title, body, logo, time and link target come from the
 * "extends" object in the message's JSON text. The card height is derived from the screen width
 * once, when the holder is built. For view type 44, bindAnnouncement sizes the card, resets every
 * field, parses the JSON and stores the jump target. The holder is its own click listener, and
 * onClick opens the stored target as an in-app web page.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;
import com.bralefen.views.RadiusCardView;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONObject;

public class ChatVIPAnnouncementCardHolder extends ChatHolder implements View.OnClickListener {

	private ImageView logo;
	private TextView titleText;
	private TextView contentText;
	private TextView timeText;
	private RadiusCardView card;

	/**
	 * The horizontal margin is 15dp on each side, converted to pixels. At a density of 3, for
	 * example, this is 45 × 2 = 90.
	 */
	private int padding = DisplayUtils.dip2px(15f)*2;

	/**
	 * The card keeps a width-to-height ratio of 2.24:1 across the screen minus the margins. For
	 * example, a 1080px screen with 90px of padding gives (1080 − 90) / 2.24 = 441.96, which is
	 * truncated to 441. The value is computed once per holder.
	 */
	private int cardHeight = (int) ((DisplayUtils.getScreenWidth() - padding)/2.24f);


	public ChatVIPAnnouncementCardHolder(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);

		LivingLog.debug("ChatVIPAnnouncementCardHolder", "this.viewTag===" + getSide());
		itemView = LinearLayout.inflate(context, R.layout.ru, null);
		logo = (ImageView) itemView.findViewById(R.id.yd);
		card = (RadiusCardView) itemView.findViewById(R.id.yb);
		titleText = (TextView) itemView.findViewById(R.id.e4d);
		contentText = (TextView) itemView.findViewById(R.id.e4c);
		timeText = (TextView) itemView.findViewById(R.id.e5f);
		TextView hitLook = (TextView) itemView.findViewById(R.id.e5h);
		timeLayout = (LinearLayout) itemView.findViewById(R.id.yg);
		timeView = (TextView) itemView.findViewById(R.id.yf);
		timeViewId=R.id.yf;
		timeLayoutId=R.id.yg;
	}

	@Override
	public View getView(int viewType) {

		View view;
		switch (viewType) {
			case 44:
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
				case 44:
					bindAnnouncement(messageChat);
					break;
			}
		}

	}

	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener mItemOnclickListener,
							 ChatAdapter.ChatAdapterOnLongclickListener mItemOnLongclickListener) {

	}

	private void bindAnnouncement(MessageChatEntry messageChat) {

		ViewGroup.LayoutParams p=card.getLayoutParams();
		p.height=cardHeight;
		card.setLayoutParams(p);


		JSONObject obj = null;

		// Every field is reset before parsing, because the holder is reused. A message whose JSON
		// fails or lacks "extends" therefore shows blanks and the default logo, never the previous
		// card's data.
		jumpTarget = null;
		titleText.setText("");
		contentText.setText("");
		timeText.setText("");
		logo.setImageResource(com.bralefen.byteeffect.R.drawable.head_default);

		// Any failure, including a null or malformed textjson, is caught and printed. The views
		// then stay empty.
		try {
			obj = new JSONObject(messageChat.messageBean.getTextjson());

			if (obj.has("extends")) {
				obj = obj.optJSONObject("extends");
				if (obj != null && obj.length() > 0) {
					String title = obj.optString("title");
					String content = obj.optString("content");
					String logoUrl = obj.optString("logo");
					// create_time is read as seconds and multiplied by 1000 to get the
					// milliseconds that formatTime takes. A missing value gives 0.
					long time = obj.optLong("create_time");
					if (!TextUtils.isEmpty(logoUrl)) {
						GlideImageLoader.Companion.getInstance().loadPlaceholderError(logoUrl, logo, GlideImageLoader.ImageFitType.CenterCrop, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
					}
					titleText.setText(TextUtils.isEmpty(title) ? "" : title);
					contentText.setText(TextUtils.isEmpty(content) ? "" : content);
					String timeStr = TimeUtils.formatTime(time * 1000L);

					timeText.setText(!TextUtils.isEmpty(timeStr) ? timeStr : "");
					// The click listener and jumpTarget are set only when "extends" is a non-empty
					// object. Otherwise no target is set.
					itemView.setOnClickListener(this);
					jumpTarget = obj.optString("target");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * bindAnnouncement writes this field and onClick reads it, so a click always uses the target
	 * from the most recent bind.
	 */
	private String jumpTarget;

	@Override
	public void onClick(View v) {
		// A null or empty target makes a click do nothing.
		if (TextUtils.isEmpty(jumpTarget)) {
			return;
		}

		JumpUtils.H5Inner.url(jumpTarget).open(context);
	}
}
