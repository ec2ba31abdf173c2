/*
 * Renders an incoming voice message row. The bubble's width grows with clip length, the icon
 * animates while the clip plays, and a missing local file is queued for download when the row is
 * bound. bind only handles viewType 17 entries, and it stores the row position as the bubble's
 * tag; that same bubble receives the adapter's click and long-click listeners.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.dealing.AudioMsgDealing;
import com.bralefen.imchat.model.AudioInfo;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.manager.ChatBgManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

import java.io.File;

/**
 * messageChat.viewType ：17 语音消息 左侧
 * */
public class ChatLeftAudioHolder extends ChatLeftHolder {

	protected View bubbleView;

	private TextView durationText;

	private ImageView playIcon;
	
	private View unreadDot;
	
	private TextView statusText;

	private LinearLayout statusLayout;

	/**
	 * Width bounds for computeBubbleWidth, fixed in the constructor: 50dp for the shortest clips
	 * and half the screen width for the longest.
	 */
	private int minBubbleWidth;
	
	private int maxBubbleWidth;
	
	private TextView footerText;
	
	public ChatLeftAudioHolder(Context context, int type, int side) {
		super(context, type, side);
		itemView = LinearLayout.inflate(context, com.kailintv.xiaotuailiao.R.layout.chat_left_audio, null);

		timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
		timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
		bubbleView = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_audio_bubble);
		playIcon = (ImageView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_audio_play_icon);
		durationText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_audio_duration);
		unreadDot = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_audio_unread_dot);
		statusLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_status_layout);
		statusText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_status_text);
		minBubbleWidth = DisplayUtils.dpToPx(50.0F);
		maxBubbleWidth = DisplayUtils.getScreenWidth()/2;
		timeViewId = R.id.chat_left_text_textview_time;
		timeLayoutId = R.id.chat_left_timelayout;
		footerText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_footer_text);
	}

	@Override
	public View getView(int type) {
		return itemView;
	}

	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongClickListener) {
		super.setListeners(onClickListener, onLongClickListener);
		// Both listeners go on the bubble only when both are non-null, so taps on the bubble reach
		// the adapter together with the position tag set in bind.
		if (onClickListener != null && onLongClickListener != null) {
			bubbleView.setOnLongClickListener(onLongClickListener);
			bubbleView.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void bind(MessageChatEntry dataSource, int position) {
		if (dataSource != null && dataSource.viewType == 17) {
			bindAudio(dataSource);
			bubbleView.setTag(Integer.valueOf(position));
		}
	}
	
	private int computeBubbleWidth(int second){
		int width = 0;
		// Clips under 2 seconds get the minimum and clips over 60 the maximum, while lengths from
		// 2 to 60 scale linearly by second / 60. With a 150px minimum and a 540px maximum, 30
		// seconds gives 150 + 390 * 0.5 = 345px, and 2 seconds gives 163px.
		if (second < 2) {
			width = minBubbleWidth;
		} else if (second > 60) {
			width = maxBubbleWidth;
		} else {
			width = (int) (minBubbleWidth + (maxBubbleWidth - minBubbleWidth) * (second / 60.f));
		}
		return width;
	}
	private void bindAudio(MessageChatEntry messageChat) {
		AudioInfo audio = messageChat.audioInfo;
		if (audio != null) {
			durationText.setText(audio.duration + "″");
			int width = computeBubbleWidth((int) audio.duration);
			ViewGroup.LayoutParams layoutParams = bubbleView.getLayoutParams();
			// Width is applied only when the bubble already has layout params; otherwise it keeps
			// the size from its layout.
			if (layoutParams != null) {
				layoutParams.width = width;
				bubbleView.setLayoutParams(layoutParams);
			}
			// While playing, the animated drawable is fetched and started on each bind. Otherwise
			// the static icon is shown, and if no file exists at the local path, AudioMsgDealing
			// is asked to download the clip to that path.
			if (audio.isPlaying) {
				AnimationDrawable animation = (AnimationDrawable) playIcon.getResources().getDrawable(com.bralefen.byteeffect.R.drawable.im_voice_play_left);
				playIcon.setImageDrawable(animation);
				animation.start();
			} else {
				playIcon.setImageResource(com.bralefen.byteeffect.R.drawable.im_icon_yuyin_black_3);
				String path = audio.getLocalPath();
				File f = new File(path);
				if (!f.exists()) {
					AudioMsgDealing.getInstance().downloadAudio(messageChat.messageId, audio.id, audio.url, audio.getLocalPath());
				}
			}
		}

		// The unread dot follows audioRead. Every visibility below is set in both branches, so a
		// holder bound again does not carry state from an earlier entry.
		if (messageChat.audioRead) {
			unreadDot.setVisibility(View.GONE);
		} else {
			unreadDot.setVisibility(View.VISIBLE);
		}
		if (messageChat.showStatus) {
			statusLayout.setVisibility(View.VISIBLE);
			statusText.setText(messageChat.statusText);
		} else {
			statusLayout.setVisibility(View.GONE);
			statusText.setText("");
		}

		if (messageChat.showTime) {
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(messageChat.timeText);
		} else {
			timeLayout.setVisibility(View.GONE);
		}

		bindAvatar(messageChat);
		if (TextUtils.isEmpty(messageChat.footerText)) {
			footerText.setVisibility(View.GONE);
		} else {
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(messageChat.footerText);
		}
		AuchorBean mAuchBean = messageChat.auchorBean;
		// A custom background URL on the sender's author bean is applied through ChatBgManager
		// with the left-side tag id; otherwise the default left bubble drawable is restored.
		if (mAuchBean != null && !TextUtils.isEmpty(mAuchBean.getIMChatBgUrl())) {
			ChatBgManager.getInstance().setChatBackground(bubbleView, messageChat.auchorBean.getIMChatBgUrl(), R.id.chat_bg_tag_left);
		} else {
			bubbleView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.chat_left_bubble_bg);
		}
		LivingLog.debug("ChatLeftTextHolder", "文字消息个人头像=messageChat.avatar=" + messageChat.avatar);
	}

}
