/*
 * Renders an outgoing image message in the chat list, with the sender's avatar, an optional
 * timestamp row and upload state. The constructor inflates the layout and caches its views. The
 * adapter then calls setListeners and bind, and bind routes view type 4 to bindImage. bindImage
 * picks the image source, sizes the frame and applies the send state. onBindExtra repeats only the
 * send-state step, so it can refresh progress or failure without reloading the image.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.dealing.ImageDealing;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;
import com.bralefen.imchat.imchatview.CutImageView;

public class ChatRightImageHolder extends ChatRightHolder {
	private ImageView image;
	private LinearLayout contentLayout;
	private LinearLayout errorLayout, progressLayout;
	// 进度条、失败图标
	private ProgressBar sendProgress;
	private ImageView failIcon;
	private TextView progressText;

	private CutImageView cutImage;
	/**
	 * Every view lookup runs once here, and the later bind calls reuse the cached references for
	 * each message this holder shows.
	 */
	public ChatRightImageHolder(Context context, int viewType, int viewTag) {
		super(context, viewType, viewTag);
		itemView = LinearLayout.inflate(context, R.layout.rq, null);
		timeLayout = (LinearLayout) itemView
				.findViewById(R.id.a2x);
		timeView = (TextView) itemView.findViewById(R.id.a2w);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a2q);
		sendProgress = (ProgressBar) itemView.findViewById(R.id.a2t);
		failIcon = (ImageView) itemView.findViewById(R.id.a2p);
		contentLayout = (LinearLayout) itemView.findViewById(R.id.a2o);
		cutImage = (CutImageView) itemView
				.findViewById(com.qihoo.qchatkit.R.id.chat_rightimage_cut_animated);
		image = (ImageView) itemView.findViewById(R.id.a2l);
		errorLayout = (LinearLayout) itemView.findViewById(R.id.a2r);
		TextView progressCount = (TextView) itemView.findViewById(R.id.a2u);
		progressLayout = (LinearLayout) itemView.findViewById(R.id.a2s);
		progressText = (TextView) itemView.findViewById(R.id.a2v);
		timeViewId = R.id.a29;
		timeLayoutId=R.id.a2_;
	}

	/**
	 * Both branches return the same inflated itemView, so the view type does not change what is
	 * returned.
	 */
	@Override
	public View getView(int viewType) {
		View view;
		switch (viewType) {
			case 4:
				view = itemView;
				break;
			default:
				view = itemView;
				break;
		}
		return view;
	}

	/**
	 * The row's listeners are attached only when both are non-null. The fail icon gets the click
	 * listener as well, so tapping it reaches the same adapter handler as tapping the image.
	 */
	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener mItemOnclickListener,
							 ChatAdapter.ChatAdapterOnLongclickListener mItemOnLongclickListener) {
		super.setListeners(mItemOnclickListener, mItemOnLongclickListener);
		if (null != mItemOnclickListener && null != mItemOnLongclickListener) {
			failIcon.setOnClickListener(mItemOnclickListener);
			contentLayout.setOnLongClickListener(mItemOnLongclickListener);
			contentLayout.setOnClickListener(mItemOnclickListener);
		}
	}

	/**
	 * Only view type 4 is bound, and any other type leaves the views showing whatever the previous
	 * message set.
	 */
	@Override
	public void bind(MessageChatEntry messageChat, int position) {
		if (messageChat != null) {
			switch (messageChat.viewType) {
				case 4:
					bindImage(messageChat);
					break;
			}
		}
	}

	/**
	 * The start time taken here feeds the cost log after the frame is resized, so the log covers
	 * only the source choice and the layout update.
	 */
	private void bindImage(MessageChatEntry messageChat) {

		long start = System.currentTimeMillis();
		// When url1 is null no load is started, and the image view keeps the picture from the
		// previous message bound to this holder.
		if (messageChat.url1 != null) {
			// A content equal to string resource ax1 takes the url2-only branch. If url2 is empty,
			// nothing is loaded.
			if (TextUtils.equals(
					messageChat.content,
					StringUtilsLite
							.getString(R.string.ax1))) {
				if (!TextUtils.isEmpty(messageChat.url2)) {
					ImageDealing.getInstance().displayImage(image, messageChat.url2);
				}
			} else {
				String url = messageChat.url1;
				// 网络图片且有封面时显示封面，否则直接加载原图
				if (!TextUtils.isEmpty(url)&&url.startsWith("http:")&&!TextUtils.isEmpty(messageChat.url2)) {
					ImageDealing.getInstance().displayImage(image, messageChat.url2);
				} else {
					GlideImageLoader.Companion.getInstance().loadWithType(url, image,GlideImageLoader.ImageFitType.CenterCrop);
				}
			}
		}
		// The frame size comes from the entry's stored dimensions, truncated to int. This runs
		// even when url1 is null.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cutImage
				.getLayoutParams();
		p.height = (int) messageChat.imageHeight;
		p.width = (int) messageChat.imageWidth;

		cutImage.setLayoutParams(p);
		long end = System.currentTimeMillis();
		LivingLog.info("fjh", "display right image cost:" + (end - start) + "ms");
		if (messageChat.showTime) {
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(messageChat.timeText);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
		LivingLog.debug("Progrss", "messageChat.MESSAGE_SEND_STATE"
				+ messageChat.status);
		// Status 0 means the send is in progress. Each visibility is compared before it is set, so
		// repeated progress updates only touch views that actually change.
		if (messageChat.status == 0) {
			if (this.sendProgress.getVisibility() != View.VISIBLE) {
				this.sendProgress.setVisibility(View.VISIBLE);
			}
			if (failIcon.getVisibility() != View.GONE) {
				failIcon.setVisibility(View.GONE);
			}
			if (progressLayout.getVisibility() != View.VISIBLE) {
				this.progressLayout.setVisibility(View.VISIBLE);
			}
			if (errorLayout.getVisibility() != View.GONE) {
				errorLayout.setVisibility(View.GONE);
			}
			LivingLog.debug("Progrss", "-imageholder---更新进度----messageChat.picPrograss="
					+ messageChat.picProgress);
			// The value 100 is written back into the entry as 99. The label therefore reads at
			// most "99%" while the status is still 0, and it reaches completion only when the
			// status changes to 1.
			if (messageChat.picProgress == 100) {
				messageChat.picProgress = 99;
			}
			progressText.setText(messageChat.picProgress + "%");
		} else if (messageChat.status == 1) {
			sendProgress.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			failIcon.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else if (messageChat.status == 2) {
			sendProgress.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			failIcon.setVisibility(View.VISIBLE);
			if (messageChat.errorCode == 1615) {
				errorLayout.setVisibility(View.VISIBLE);
			} else if (messageChat.errorCode == 1628) {
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				errorLayout.setVisibility(View.GONE);
			}
		}

		// The avatar is refreshed only when the inherited author has been set. Otherwise the
		// previous avatar stays.
		if (author != null) {
			avatarView.setAuthor(author, null,0,null);
		}

	}

	/**
	 * This method duplicates the send-state branch of bindImage, including the clamp from 100 to
	 * 99, so any change to either copy has to be made in both.
	 */
	@Override
	public void onBindExtra(MessageChatEntry messageChat) {
		if (messageChat.status == 0) {
			if (this.sendProgress.getVisibility() != View.VISIBLE) {
				this.sendProgress.setVisibility(View.VISIBLE);
			}
			if (failIcon.getVisibility() != View.GONE) {
				failIcon.setVisibility(View.GONE);
			}
			if (progressLayout.getVisibility() != View.VISIBLE) {
				this.progressLayout.setVisibility(View.VISIBLE);
			}
			if (errorLayout.getVisibility() != View.GONE) {
				errorLayout.setVisibility(View.GONE);
			}
			LivingLog.debug("Progrss", "-imageholder---更新进度----messageChat.picPrograss="
					+ messageChat.picProgress);
			if (messageChat.picProgress == 100) {
				messageChat.picProgress = 99;

			}
			progressText.setText(messageChat.picProgress + "%");
		} else if (messageChat.status == 1) {
			sendProgress.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			failIcon.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else if (messageChat.status == 2) {
			sendProgress.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			failIcon.setVisibility(View.VISIBLE);
			if (messageChat.errorCode == 1615) {
				errorLayout.setVisibility(View.VISIBLE);
			} else if (messageChat.errorCode == 1628) {
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				errorLayout.setVisibility(View.GONE);
			}
		}
	}

}
