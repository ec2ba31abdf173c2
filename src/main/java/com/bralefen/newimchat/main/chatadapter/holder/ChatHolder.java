/*
 * Base for chat row holders: it stores the context, row type and side, and computes the bubble
 * width limit in the constructor. It also supplies avatar, click-listener and time-view-id
 * handling, which subclasses complete by inflating a layout and setting itemView, avatarView,
 * timeLayout, timeView and the two id fields. The avatar's author is cached per holder, either
 * handed in through setAuthor or loaded on demand by loadAuthorAndShowAvatar.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.views.GoldBorderRoundedView;

public abstract class ChatHolder implements ChatBaseHolder {

	protected LinearLayout timeLayout;

	protected TextView timeView;

	public View itemView;

	protected GoldBorderRoundedView avatarView;

	protected LaShouBorderMedalAuchorBeanHelper medalHelper = LaShouBorderMedalAuchorBeanHelper.getInstance();

	public Context context;

	// 时间文字控件的id
	public int timeViewId;
	// 时间布局的id
	public int timeLayoutId;

	protected AuchorBean author;

	static {
		ImChatUitl.dpToPx(AppEnvLite.getContext(), 6.0F);
	}

	public int chatType;
	// 表示方向，只能为0或1
	public int side = 0;
	// 表示气泡的最大宽度
	public int bubbleMaxWidth = 0;

	/**
	 * ChatBeautifyTextHolder compares this with 20 to choose the half-screen link variant; the
	 * default is 10.
	 */
	public int pageSize = 10;
	
	public ChatHolder(Context context, int type, int side) {
		chatType = type;
		this.context = context;
		this.side = side;
		Resources res = AppEnvLite.getContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		// The limit is 63% of the shorter screen side, so it is the same in either orientation: on
		// a 1080 by 2340 screen it is (int)(1080 * 0.63) = 680 pixels.
		if (w_screen > h_screen) {
			bubbleMaxWidth = (int) (h_screen * 0.63);
		} else {
			bubbleMaxWidth = (int) (w_screen * 0.63);
		}
		
		// Any side other than 0 or 1, such as 2 or -1, falls back to 0.
		if (this.side != 1 && this.side != 0) {
			this.side = 0;
		}

	}

	public void onBindExtra(MessageChatEntry dataSource) {

	}

	protected void loadAuthorAndShowAvatar(MessageChatEntry entry) {
		// A cached author is shown at once. Otherwise the author is requested by the entry's uid,
		// and the callback drops the result if the avatar view is null or the Activity is
		// finishing, before caching it for later binds.
		if (author != null) {
			avatarView.setAuthor(author, null, 0, null);
		} else {
			medalHelper.requestAuthor(entry.uid, true, new LaShouBorderMedalAuchorBeanHelper.CallBack() {
				@Override
				public void onAuthorLoaded(AuchorBean auchorBean) {
					if (avatarView == null) {
						return;
					}
					if (context != null && context instanceof Activity) {
						if (((Activity) context).isFinishing()) {
							return;
						}
					}
					author = auchorBean;
					avatarView.setAuthor(auchorBean, null, 0, null);
				}

			});
		}
	}

	@Override
	public void setAuthor(AuchorBean authorBean) {
		author = authorBean;
	}

	@Override
	public void onAuthorChanged(AuchorBean authorBean) {
	}

	@Override
	public void bind(MessageChatEntry dataSource, int position) {
	}

	@Override
	public View getView(int type) {
		return itemView;
	}

	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
		if (onClickListener != null) {
			// Rows of chat type 1 or 4 get no avatar click handler, which also clears one set
			// earlier; nothing changes when the click listener is null.
			if (chatType == 1 || chatType == 4) {
				avatarView.setOnClickListener(null);
			} else {
				avatarView.setOnClickListener(onClickListener);
			}
		}
	}

	@Override
	public int getTimeViewId() {
		return timeViewId;
	}

	@Override
	public int getTimeLayoutId() {
		return timeLayoutId;
	}

	@Override
	public int getSide() {
		return side;
	}

	/** Rows of the peer's messages take the peer as their author (ChatLeftHolder). */
	@Override
	public void setAnchorBean(AuchorBean anchorBean) {
	}

	/** Rows of the user's own messages take the user as their author (ChatRightHolder). */
	@Override
	public void setUserBean(AuchorBean userBean) {
	}

}
