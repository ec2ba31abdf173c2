/*
 * Renders an incoming chat row whose text carries colored and tappable fragments, and sends taps
 * on those fragments either to an in-app web page or to a club-status lookup. bind only handles
 * viewType 45 entries and passes them to bindBeautifyText, which builds the spans and then sets
 * status, time, avatar and footer. Click handlers read style, pageSize and the screen orientation
 * at tap time, not at bind time. They may call showKnightGroupEntry, which makes a network request
 * and opens a screen chosen from its reply.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.engine.utils.JSONUtils;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.model.BeautifyTextInfo;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity;
import com.bralefen.knightgroup.activities.KnightGroupListActivity;
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity;
import com.bralefen.knightgroup.bean.KnightMyClubStatus;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

import java.util.List;

import org.json.JSONObject;

/**
 * messageChat.viewType = 45 美化文字消息 左侧
 * */
public class ChatBeautifyTextHolder extends ChatLeftHolder {

	protected TextView contentView;

	private TextView statusText;

	private LinearLayout statusLayout;

	private TextView footerText;

	/**
	 * Created only when the context is an Activity; when it is null, click handlers treat the
	 * screen as not landscape.
	 */
	private ActivityRotateHelper rotateHelper;

	/**
	 * Read at tap time: when it is 2, a fragment whose schema contains "knightage" shows a
	 * not-supported toast instead of navigating.
	 */
	public int style = 1;
	
	public ChatBeautifyTextHolder(Context context, int type, int side) {
		super(context, type, side);

		itemView = LinearLayout.inflate(context, com.kailintv.xiaotuailiao.R.layout.chat_left_beautify_text, null);

		timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
		timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
		avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
		contentView = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_beautify_content);
		statusLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_status_layout);
		statusText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_status_text);
		// Returned by getTimeViewId and getTimeLayoutId, so these ids must name the time views
		// found just above.
		timeViewId = R.id.chat_left_text_textview_time;
		timeLayoutId = R.id.chat_left_timelayout;
		footerText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.chat_left_footer_text);

		if (context != null && context instanceof Activity) {
			rotateHelper = new ActivityRotateHelper((Activity) context);
		}
	}

	@Override
	public View getView(int type) {
		return itemView;
	}

	@Override
	public void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongClickListener) {
		super.setListeners(onClickListener, onLongClickListener);
		if (onClickListener != null && onLongClickListener != null) {
			contentView.setOnLongClickListener(onLongClickListener);
		}
	}

	@Override
	public void bind(MessageChatEntry dataSource, int position) {
		if (dataSource != null && dataSource.viewType == 45) {
			bindBeautifyText(dataSource);
		}
	}

	private void bindBeautifyText(MessageChatEntry messageChat) {
		// Empty content clears the text and skips all span work, but status, time, avatar and
		// footer are still bound below.
		if (TextUtils.isEmpty(messageChat.content)) {
			contentView.setText("");
		} else if (messageChat != null && messageChat.beautifyTextInfo != null) {
			if (messageChat.beautifyTextInfo != null && messageChat.beautifyTextInfo.ext != null && messageChat.beautifyTextInfo.ext.size() > 0) {
				// Each span is placed by the fragment's own offset, and the contains check only
				// confirms that the text occurs somewhere in the content. For content "join my
				// club", text "my club" and offset 5, both spans cover characters 5 up to 12.
				SpannableStringBuilder style = new SpannableStringBuilder(messageChat.content);
				List<BeautifyTextInfo.BeautifyExt> extList = messageChat.beautifyTextInfo.ext;
				if (extList != null && extList.size() > 0) {
					for (final BeautifyTextInfo.BeautifyExt beautifyExt : extList) {
						if (!TextUtils.isEmpty(messageChat.content) && beautifyExt != null && !TextUtils.isEmpty(beautifyExt.text)) {
							if (messageChat.content.contains(beautifyExt.text)) {
								int offset = beautifyExt.offset;
								if (!TextUtils.isEmpty(beautifyExt.schema)) {
									style.setSpan(new ClickableSpan() {

										@Override
										public void onClick(@NonNull View widget) {
											if (beautifyExt != null && !TextUtils.isEmpty(beautifyExt.schema)) {
												if (beautifyExt.schema.contains("knightage") && ChatBeautifyTextHolder.this.style == 2) {
													ToastUtils.showToast(context, R.string.cant_support_look);
													return;
												}
											}
											// pageSize 20 gives type 1 and any other value gives
											// 0; type 1 in portrait uses the half-screen variant,
											// while landscape or type 0 keeps the full URL.
											int type = (pageSize == 20) ? 1 : 0;
											boolean isLandscape = (rotateHelper != null) && rotateHelper.isLandscape();
											String oldUrl = beautifyExt.schema;
											if (TextUtils.isEmpty(oldUrl)) {
												return;
											}
											// A schema with both "knightage" and "action=toast" is
											// not opened as a page; the club-status reply picks
											// the screen instead.
											if (oldUrl.contains("knightage") && oldUrl.contains("action=toast")) {
												showKnightGroupEntry((type != 0) && !isLandscape);
											} else {
												// replace swaps every occurrence, so "a/knightage?x"
												// becomes "a/halfKnightage?x".
												String newUrl = (type != 0) && !isLandscape ? oldUrl.replace("knightage", "halfKnightage") : oldUrl;
												JumpUtils.H5Inner.url(newUrl).open(context);
											}
										}

									}, offset, offset + beautifyExt.text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
								}
								if (!TextUtils.isEmpty(beautifyExt.color)) {
									// Color.parseColor accepts forms such as "#RRGGBB" and
									// "#AARRGGBB" and throws IllegalArgumentException for other
									// strings.
									style.setSpan(new ForegroundColorSpan(Color.parseColor(beautifyExt.color)), offset, offset + beautifyExt.text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
								}
							}
						}
					}
				}
				contentView.setText(style);
				// LinkMovementMethod dispatches touches to the ClickableSpans; without it the
				// fragments render but do not respond to taps.
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				contentView.setText(messageChat.content);
			}
		} else {
			contentView.setText(messageChat.content);
		}
		// Each visibility is set in both branches, so a holder bound again does not keep the
		// previous entry's status, time or footer.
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
		LivingLog.debug("ChatLeftTextHolder", "文字消息个人头像=messageChat.avatar=" + messageChat.avatar);
	}

	// 查询骑士团状态并打开对应页面
	public void showKnightGroupEntry(final boolean isToast) {
		// Acts only when errno is 0 (which optInt also returns for a missing key) and data is
		// present and parses. A missing "data" key throws JSONException into the catch, and
		// onFailure does nothing.
		NetManagerUtils.requestMyClubStatus(new JsonRequestListener() {

			@Override
			public void onResponse(JSONObject json) {
				if (null == json || json.length() == 0)
					return;
				try {
					int errnos = json.optInt("errno");
					String data = json.getString("data");
					if (TextUtils.isEmpty(data)) {
						return;
					}
					KnightMyClubStatus myClubStatus = JSONUtils.fromJson(KnightMyClubStatus.class, data);
					if (myClubStatus != null && errnos == 0) {
						// For statuses 0 to 2, isToast chooses the dialog screen over the full
						// screen. Status 1 opens tab 2 instead of 0, status 3 opens the club web
						// page either way, and any other status does nothing. All screens start
						// from AppEnvLite.getContext(), not the holder's context.
						switch (myClubStatus.status) {
						case 0:
							if (isToast) {
								KnightGroupListDialogActivity.launchWithOptions(AppEnvLite.getContext(), "", "", true, 0, myClubStatus.msg);
							} else {
								KnightGroupListActivity.launchWithToast(AppEnvLite.getContext(), true, myClubStatus.msg);
							}
							break;
						case 1:
							if (isToast) {
								KnightGroupListDialogActivity.launchWithOptions(AppEnvLite.getContext(), "", "", true, 2, myClubStatus.msg);
							} else {
								KnightGroupListActivity.launchWithTab(AppEnvLite.getContext(), true, 2, myClubStatus.msg);
							}
							break;
						case 2:
							if (isToast) {
								KnightGroupBelongsDialogActivity.launchWithOptions(AppEnvLite.getContext(), "", "", null, true, myClubStatus.msg);
							} else {
								KnightGroupBelongsActivity.start(AppEnvLite.getContext(), true, myClubStatus.msg);
							}
							break;
						case 3:
							JumpUtils.H5Inner.url(H5UrlConstants.KNIGHT_GROUP_PAGE).open(AppEnvLite.getContext());
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpError error, int errorno, String errmsg, JSONObject json) {

			}
		});
	}

}
