/*
 * Builds a full-screen popup of share targets for one feed item and carries out the target the
 * user picks. A caller first runs prepareShare or prepareShareFromHJ, which fills shareInfo,
 * bralefenShareInfo and shareUrl from the feed according to its type code. The caller then runs
 * show5 or show6, which inflates a new popup, titles it by feed type and asks ShareControlManager
 * whether sharing is allowed. Only then does it show the popup, or toast the returned message
 * instead. Taps go to ShareOperation for social channels, to in-app activities, or to a server
 * request whose command text is shown in a dialog or sent by SMS. Every action reads the shareInfo
 * that the last prepareShare stored.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.rallavel.lib.asocial.share.ShareManager.ShareChannel;
import com.rallavel.lib.asocial.utils.ShareUtil;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MVBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.Image;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteOption;
import com.bralefen.bean.feed.WebDynamicFeed;
import com.bralefen.dialog.CommandShareDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.share.ShareLoadingActivity;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.vote.VoteShareHelperKt;
import com.qihoo.qchat.R;

import java.util.ArrayList;
import java.util.List;

public class ContentShareMenu implements View.OnClickListener {

	/**
	 * Called when the download entry is tapped. The menu does no downloading of its own and stays
	 * open after the call.
	 */
	public interface DownloadVideoListener {
		void onDownloadVideo();
	}
	private PopupWindow popupWindow;
	public Context context;
	private View contentView;
	private TextView titleView;
	private ShareView shareView;
	/**
	 * shareOperation receives this same shareInfo object in setShareInfo, so later edits to
	 * shareInfo fields are seen by its share and copy calls.
	 */
	private ShareOperation shareOperation = new ShareOperation();
	private ShareInfo shareInfo = new ShareInfo();
	/**
	 * Holds only the in-app link and image written by setFeedUrls. It goes to ShareLoadingActivity
	 * together with shareInfo.
	 */
	private ShareInfo bralefenShareInfo = new ShareInfo();
	public BaseFocusFeed feed;
	private int feedType;
	/**
	 * Base URL kept apart from shareInfo.url. shareToChannel rebuilds shareInfo.url from it on
	 * every tap, so channel parameters never pile up on one another.
	 */
	private String shareUrl;
	private boolean socialShare;
	public DownloadVideoListener downloadListener;
	/**
	 * Selects how showCommand delivers the server's command text: 1 opens a dialog, 2 starts an
	 * SMS.
	 */
	private int commandType = 1;
	/**
	 * True while a command request is in flight. Both response callbacks clear it.
	 */
	private boolean requesting = false;
	/**
	 * Both heights are applied only in landscape, by setupShareView.
	 */
	private int singleRowHeight;
	private int multiRowHeight;
	private String page;
	private boolean fromHJ;

	public static final String shareMeVideoTitle = StringUtils.getString(R.string.share_me_video_content);
	public static final String shareOtherVideoTitle = StringUtils.getString(R.string.share_other_video_content);
	public static final String shareLiveDefaultTitle = StringUtils.getString(R.string.share_live_default_title);
	/**
	 * Read from preferences in the constructor. It picks which list getViewTypes returns.
	 */
	private boolean newStyle = true;

	/**
	 * Only stores the context and page and reads sizes and the style flag. The popup is built
	 * later by show5. The context must be an Activity, because setupShareView, showPopup and
	 * several handlers cast it.
	 */
	public ContentShareMenu(Context context, String page) {
		this.context = context;
		this.page = page;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		newStyle = PreferenceManager.isNewShareStyle();
		singleRowHeight = context.getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.share_layout_height_single);
		multiRowHeight = context.getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.share_layout_height);
	}

	/**
	 * Logs the share event, sets the channel on shareInfo and hands off to ShareOperation with the
	 * socialShare flag chosen by prepareShare. The popup is dismissed right after the call starts.
	 */
	private void shareToChannel(ShareChannel channel) {
		EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getName(), shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
		shareInfo.channel = channel;
		// When shareUrl is empty, shareInfo.url keeps whatever setShareInfo stored.
		if (!TextUtils.isEmpty(shareUrl)){
			shareInfo.url = ShareContentBuilder.appendTowhere(shareUrl, shareInfo.channel2Towhere());
		}
		shareOperation.doSocialShare(context, socialShare, false);
		dismiss();
	}

	private void showShareFailed() {
		if (context != null) {
			ToastUtils.showToast(context, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cju));
		}
	}

	/**
	 * Type 1 needs a context for the dialog. Type 2 starts an SMS with an empty recipient, and any
	 * other value does nothing.
	 */
	private void showCommand(String cmd) {
		if (commandType== 1) {
			if (context != null) {
				String tips = cmd;
				CommandShareDialog dialog = CommandShareDialog.create(context, tips);
				dialog.show();
			}
		}else if (commandType == 2){
			Utils.sendSms("", cmd);
		}
	}

	/**
	 * Posts relateid, type from shareInfo.from2Str, towhere set to the strategy, and a title to
	 * SHARE_CONTENT. author is added only when it is non-empty. A non-empty content in the reply
	 * is wrapped by ShareContentBuilder and passed to showCommand. Any other result toasts a
	 * failure.
	 */
	private void requestCommand(int type, final String strategy) {
		// Taps made while a request is pending are dropped. If a request never calls back, every
		// later command tap is dropped as well.
		if (requesting) {
			return;
		}
		requesting = true;
		commandType = type;
		ModelRequestListener<ShareContentBean> listener = new ModelRequestListener<ShareContentBean>() {

			@Override
			public void onFailure(HttpError error, int errno, String msg, ShareContentBean extra) {
				LivingLog.d("dev-share", "command-failed, errno:" + errno + ", msg:" + msg);
				showShareFailed();
				requesting = false;
			}

			@Override
			public void onResponse(ShareContentBean bean) {
                boolean result = false;
				// Cleared before the body is checked, so a new request can start even when this
				// reply holds no command.
				requesting = false;
				if (bean != null) {
					LivingLog.d("dev-share", "command-success, errno:" + bean.errno + " bean:" + bean);
					if (bean != null) {
                        String cmd = bean.content;
						if (!TextUtils.isEmpty(cmd)) {
							showCommand(ShareContentBuilder.buildCommandContent(cmd, shareInfo));
                            result = true;
						}
					}
				}
				// A null bean and an empty content both end here.
				if (!result) {
					showShareFailed();
				}
			}

			@Override
			public void onAsyncResponse(ShareContentBean response) {

			}
		};

		HttpRequest request = new ModelRequest<>(1, HttpConstant.Other.SHARE_CONTENT, listener);
		if (!TextUtils.isEmpty(shareInfo.author)){
			request.addPostParameter("author", shareInfo.author);
		}
		request.addPostParameter("relateid", shareInfo.releateId);
		request.addPostParameter("type", shareInfo.from2Str());
		request.addPostParameter("towhere", strategy);
		if (!TextUtils.isEmpty(shareInfo.content)) {
			request.addPostParameter("title", shareInfo.content);
		} else {
			// The title field is always sent, as an empty string when there is no content.
			request.addPostParameter("title", "");
		}
		HttpClient.addRequest(request);
	}

	/**
	 * Appends the values exactly as given. For example, "a1", "u2" and "u3" yield VOICE_SHARE_URL
	 * + "?liveid=a1&author=u2&userid=u3".
	 */
	private String buildLiveUrl(String livingid, String uid, String fromuid) {
		return H5UrlConstants.VOICE_SHARE_URL + "?liveid="+livingid+"&author="+uid+"&userid="+fromuid;
	}

	/**
	 * Fills the share view with the entries from getViewTypes and wires each entry to an action.
	 * Must run after the view is inflated, which initPopup ensures.
	 */
	private void setupShareView() {
		List<ShareViewType> viewTypes = getViewTypes();
		shareView.setShareTypes(viewTypes);

		// Example: new style, logged in, video feed and XpackConfig disabled give nine entries,
		// which is more than five, so the view gets multiRowHeight. Portrait keeps the layout's
		// own height.
		if (Utils.isLandscape((Activity) context)) {
			if (viewTypes.size() > 5) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, multiRowHeight);
				shareView.setLayoutParams(params);
			}else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, singleRowHeight);
				shareView.setLayoutParams(params);
			}
		}
		shareView.setListener(new SimpleShareViewListener() {

			@Override
			public void onShareToHJ() {
				// 分享到动态
				if (shareInfo != null && TextUtils.isEmpty(shareInfo.imageUrl)) {
					shareInfo.imageUrl = "https://image.example/07cf2133cc541d8e61228316605a3dc2.jpg";
				}
				ShareHJBean bean = new ShareHJBean();
				bean.picPath = shareInfo.imageUrl;
				bean.relateId = shareInfo.releateId;
				// fromHJ is false unless prepareShareFromHJ set it. Once set, it stays set through
				// later plain prepareShare calls.
				ShareToHJActivity.start((Activity) context, bean, fromHJ);
				dismiss();
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "hj", bean.relateId, shareInfo.page, shareInfo.resourceType);
			}

			@Override
			public void onShareQQ() {
				//QQ
				shareToChannel(ShareChannel.QQ);
			}

			@Override
			public void onShareWeibo() {
				// 微博
				shareToChannel(ShareChannel.WEIBO);
			}

			@Override
			public void onShareWeixin() {
				// 微信
				shareToChannel(ShareChannel.WEIXIN);
			}

			@Override
			public void onShareWeixinCircle() {
				//微信朋友圈
				shareToChannel(ShareChannel.WEIXIN_CIRCLE);
			}

			@Override
			public void onShareQZone() {
				// QZone
				if (shareInfo != null && TextUtils.isEmpty(shareInfo.imageUrl)) {
					shareInfo.imageUrl = "https://image.example/07cf2133cc541d8e61228316605a3dc2.jpg";
				}
				shareToChannel(ShareChannel.QZONE);
			}

			@Override
			public void onShareBralefenIm() {
				// Receives both the external and the in-app share info. The popup closes after the
				// start.
				ShareLoadingActivity.start((Activity) context, shareInfo, bralefenShareInfo);
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), ShareManager.ShareChannel.HJIM.getName(), shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
				dismiss();
			}

			@Override
			public void onShareSms() {
				//短信
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "sms", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
				// The popup closes at once. The SMS starts later from the response callback, using
				// the stored context.
				requestCommand(2, "sms");
				dismiss();
			}

			@Override
			public void onShareCommand() {
				//复制口令
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "jkl", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
				requestCommand(1, "cipher");
				// The request sends "cipher" as its towhere value. Its reply opens a dialog
				// through commandType 1.
				dismiss();
			}

			@Override
			public void onDownload() {
				//下载视频
				if (downloadListener != null){
					downloadListener.onDownloadVideo();
				}
			}

			@Override
			public void onCopyLink() {
				//		复制链接
				shareOperation.doCopy(context);
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "fuzhilianjie", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
				dismiss();
			}
		});
	}

	/**
	 * Creates a fresh content view and PopupWindow on every call. A popup returned by an earlier
	 * show5 is therefore replaced and not reused.
	 */
	private void initPopup(Context context) {
		contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
		titleView = (TextView) contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dkg);
		shareView = (ShareView) contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dkl);
		setupShareView();
		
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// Touchable, focusable and outside-touchable settings let touches and back presses reach
		// the popup.
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true); 
		// The translucent background fills the whole screen, because the window matches the parent
		// in both directions.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(com.qihoo.qchatkit.R.color.alpha20_black));
		popupWindow.setBackgroundDrawable(dw);
		
		// Only this view gets the click listener. onClick closes the popup for it.
		View btn = contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dk_);
		btn.setOnClickListener(this);
	}

	/**
	 * Called from the ShareControlManager callback in show5 with that check's answer and message.
	 */
	private void showPopup(View anchor, boolean canShare, String msg){
		if (canShare){
			try {
				contentView.setAnimation(AnimationUtils.loadAnimation(context, getShowAnimation()));
				// With no anchor, the activity's decor view is used for the window token. Errors
				// from showing are caught and only printed.
				if (anchor == null) {
					anchor = ((Activity) context).getWindow().getDecorView();
				}
				// Errors from showing are caught and only printed.
				popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Uses the application context, so the toast does not depend on the Activity.
			ToastUtils.showToast(AppEnvLite.getContext(), msg);
		}
	}

	/**
	 * socialShare is later passed to doSocialShare. source becomes shareInfo.from, which from2Str
	 * turns into the type parameter of the command request.
	 */
	public void setShareSource(boolean socialShare, int source) {
		this.socialShare = socialShare;
		shareInfo.from = source;
	}

	public void setDownloadListener(DownloadVideoListener listener) {
		this.downloadListener = listener;
	}

	/**
	 * Returns false for an unknown type code. By then feedType, feed, isMe, waterText, nickName
	 * and content have already been overwritten. Known codes are 1, 2, 3, 4, 16, 17, 20 and 25.
	 */
	public boolean prepareShare(int feedType,BaseFocusFeed feed, String uid, String nickname, AuchorBean auchorBean) {
		this.feedType = feedType;
		this.feed = feed;
		String fromuid = UserUtilsLite.getUserId();
		// isMe is true only when a user is logged in and that user's id equals uid.
		if (UserUtilsLite.isLogin() && fromuid != null && fromuid.equals(uid)) {
			shareInfo.isMe = true;
		} else {
			shareInfo.isMe = false;
		}
		shareInfo.waterText = ShareUtil.getWaterText(feed);
		shareInfo.nickName = nickname;
		String content = feed.title;
		if (!TextUtils.isEmpty(content)) {
			content = StringUtils.formatTitle(content);
		}
		// content is what requestCommand later sends as the title parameter.
		shareInfo.content = content;
		// Built once for every type. The vote and voice branches use their own URLs instead.
		String url = ShareContentBuilder.buildShareUrl(feed.relateid, uid, fromuid);
		String title = shareLiveDefaultTitle;
		if (feedType == 1) {
			String relateId = feed.relateid;
			String imageUrl = normalizeImage(feed.image);
			String content2 = shareLiveDefaultTitle;
			setShareInfo(uid, relateId, url, title, content2, imageUrl, auchorBean, null);
			setFeedUrls(feed);
			shareUrl = url;
			setPageInfo(this.page, "live");
			setShareSource(true, 0);
		} else if (feedType == 2) {
			String relateId = feed.relateid;
			String imageUrl = normalizeImage(feed.image);
			String content2 = shareLiveDefaultTitle;
			setShareInfo(uid, relateId, url, title, content2, imageUrl, auchorBean, null);
			setFeedUrls(feed);
			shareUrl = url;
			setPageInfo(this.page, "replay");
			setShareSource(true, 1);
		} else if (feedType == 4) {
			String content2 = shareOtherVideoTitle;
			if (fromuid != null && fromuid.equals(uid)) {
				content2 = shareMeVideoTitle;
			}
			String title3 = feed.title;
			VideoFeed video = (VideoFeed) feed;
			VideoParam mVideoParam = new VideoParam();
			mVideoParam.mVideoWidth = video.width;
			mVideoParam.mVideoHeight = video.height;
			// The watermark address is preferred over mp4 whenever it is non-empty.
			mVideoParam.mp4 = TextUtils.isEmpty(video.watermark) ? video.mp4 : video.watermark;
			// Mode 3 with a non-empty music title is shared as an mv item with source 9. It falls
			// back to a fixed string when the feed has no title.
			if (video.mode == 3 && video.mv != null && !TextUtils.isEmpty(video.mv.music_title)) {
				String title2 = TextUtils.isEmpty(title3) ? StringUtils.getString(R.string.user_sing_to_you) : title3;
				String relateId = feed.relateid;
				String imageUrl = normalizeImage(feed.image);
				setShareInfo(uid, relateId, url, title2, content2, imageUrl, auchorBean, mVideoParam);
				setFeedUrls(feed);
				shareInfo.song = video.mv.music_title;
				shareInfo.roomId = video.mv.relateid;
				setPageInfo(this.page, "mv");
				setShareSource(true, 9);
			} else {
				if (TextUtils.isEmpty(title3)) {
					title3 = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.adc);
				}
				setFeedUrls(feed);
				String relateId = feed.relateid;
				String imageUrl = normalizeImage(feed.image);
				setShareInfo(uid, relateId, url, title3, content2, imageUrl, auchorBean, mVideoParam);
				setPageInfo(this.page, "video");
				setShareSource(true, 2);
			}
			shareUrl = url;
		} else if (feedType == 3) {
			String image = feed.image;
			if (!TextUtils.isEmpty(image)) {
				if (image.startsWith("http")) {
					if (feed.width > 720) {
						image = StringUtils.getResizedImageUrl(feed.image);
					}else {
						image = normalizeImage(image);
						TextUtils.isEmpty(image);
					}
				} else if (image.startsWith("file://")) {
					image = image.replace("file://", "");
				}
			}
			LivingLog.d("dev-feed", "share image:" + feed.image + ", imagePath:" + image);
			setFeedUrls(feed);
			setShareInfo(uid, feed.relateid, url, title, shareLiveDefaultTitle, image, auchorBean, null);
			shareUrl = url;
			setPageInfo(this.page, "pic");
			setShareSource(true, 4);
		} else if (feedType == 20) {
			// The image comes from the web feed's h5Info, but the width test still uses
			// feed.width.
			String image = ((WebDynamicFeed) feed).h5Info.image;
			if (!TextUtils.isEmpty(image)) {
				if (image.startsWith("http")) {
					if (feed.width > 720) {
						image = StringUtils.getResizedImageUrl(feed.image);
					}else {
						image = normalizeImage(image);
						TextUtils.isEmpty(image);
					}
				}
			}
			LivingLog.d("dev-feed", "share WEB_DYNAMIC:" + feed.image + ", imagePath:" + image);
			setFeedUrls(feed);
			setShareInfo(uid, feed.relateid, url, title, shareLiveDefaultTitle, image, auchorBean, null);
			shareUrl = url;
			setPageInfo(this.page, "web_dynamic");
			setShareSource(true, 15);
		} else if (feedType == 16) {
			// The image starts as a fixed default, so the emptiness check below always passes.
			// Width comes from the first vote image, or 0 when there is none.
			String image = "https://image.example/07cf2133cc541d8e61228316605a3dc2.jpg";
			final VoteFeed feed2 = (VoteFeed) this.feed;
			List<Image> vote_images =  feed2.getVote_images();
			// The URL uses the vote author's uid, not the uid argument.
			String url2 = VoteShareHelperKt.buildVoteShareUrl(feed2.relateid,  feed2.author.uid, fromuid);
			List<String> list = new ArrayList<>();

			List<VoteOption> options = feed2.getOptions();
			if (options != null) {
				for (VoteOption opt : options) {
					list.add(opt.getText());
				}
			}

			// Option texts, in list order, are combined with the feed title to form the
			// description.
			String msg = VoteShareHelperKt.formatVoteOptions(this.feed.title, list);
			if (!TextUtils.isEmpty(image)) {
				int width = 0;
				if (vote_images != null && vote_images.size() > 0) {
					width = vote_images.get(0).width;
				}
				if (width > 720) {
					image = StringUtils.getResizedImageUrl(feed.image);
				}else {
					image = normalizeImage(image);
					TextUtils.isEmpty(image);
				}
			}
			String title4 = "【投票】"  + this.feed.title;
			setShareInfo(uid, this.feed.relateid, url2, title4, msg, image, auchorBean, null);
			// setPageInfo is not called for votes, so page and resourceType keep their earlier
			// values.
			setShareSource(false, 13);
			shareUrl = url2;
			setFeedUrls(feed);
		} else if (feedType == 17) {
			String content2 = this.feed.title;
			if (TextUtils.isEmpty(content2)) {
				content2 = title;
			}
			// setShareInfo swaps the empty desc for DEFAULT_DESC. The next line sets it back to
			// empty, so these two steps must stay in this order.
			setShareInfo(uid, feed.relateid, url, content2, "", "", auchorBean, null);
			setFeedUrls(feed);
			shareInfo.desc = "";
			shareUrl = url;
			setPageInfo(this.page, "text");
			setShareSource(false, 14);
		}else if (feedType == 25) {
			VoiceFeed vf = (VoiceFeed) feed;
			// title is reused here to hold the voice URL. That URL serves as both the share URL
			// and shareUrl, and the feed title becomes the description.
			title = buildLiveUrl(vf.relateid, vf.author.uid, fromuid);
			setShareInfo(uid, vf.relateid, title, StringUtils.getString(R.string.share_voice_title), vf.title, "http://static.example/Object.access/video/dm9pY2VzaWduX21vbWVudF9pY29uX2RlZmF1bHRAM3gucG5n", auchorBean, null);
			setShareSource(false, 26);
			shareUrl = title;
			setFeedUrls(feed);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Sets fromHJ before delegating. The flag then applies to every later onShareToHJ.
	 */
	public boolean prepareShareFromHJ(int feedType,BaseFocusFeed feed, String uid, String nickname, AuchorBean auchorBean,boolean fromHJ) {
		this.fromHJ  = fromHJ;
		return prepareShare(feedType, feed, uid, nickname, auchorBean);
	}
	public void setFeedUrls(BaseFocusFeed feed){
		if(feed!=null){
			bralefenShareInfo.url = "app://app.example/goto/trendsDetail?relateid=" + feed.relateid + "&from=appfriends&share=shareToAppFriends&where=others";
			bralefenShareInfo.imageUrl = feed.image;
			if (feed.type == 1) {
				bralefenShareInfo.url = "app://app.example/goto/trendsDetail?relateid=" + feed.relateid + "&from=appfriends&share=shareToAppFriends&where=living";
			} else if (feed.type == 16) {
				bralefenShareInfo.imageUrl = "https://image.example/07cf2133cc541d8e61228316605a3dc2.jpg";
			} else if (feed.type == 17) {
				bralefenShareInfo.imageUrl = "default";
			} else if (feed.type == 25){
				bralefenShareInfo.imageUrl = "http://static.example/Object.access/video/dm9pY2VzaWduX21vbWVudF9pY29uX2RlZmF1bHRAM3gucG5n";
			}
			if (feed.type != 25){
				if ("video_details".equals(this.page)) {
					bralefenShareInfo.url = "app://app.example/goto/video?videoid=" + feed.relateid + "&from=appfriends&share=shareToAppFriends&where=others";
				}else if("image_detail_share".equals(this.page)){
					bralefenShareInfo.url = "app://app.example/goto/image?imageid="+ feed.relateid + "&relateid="+ feed.relateid + "&from=appfriends&share=shareToAppFriends&where=others";
				}
			}
		}
	}
	public void setPageInfo(String page, String resourceType) {
		shareInfo.page = page;
		shareInfo.resourceType = resourceType;
	}

	/**
	 * Overwrites every shareInfo field it takes, including the image and video parameters, so a
	 * value left from an earlier prepare is replaced. An empty desc becomes DEFAULT_DESC.
	 */
	public void setShareInfo(String author, String releateId, String url, String title,
                             String desc, String imageUrl, AuchorBean bean, VideoParam videoParam) {
		shareInfo.author = author;
		shareInfo.releateId = releateId;
		shareInfo.url = url;
		shareInfo.title = title;
		shareInfo.desc = desc;
		if (TextUtils.isEmpty(desc)) {
			shareInfo.desc = SharePopupMenu.DEFAULT_DESC;
		}
		shareInfo.imageUrl = imageUrl;
		shareInfo.mVideoParam = videoParam;
		// Reads the feedType field, so prepareShare must assign that field before it calls this
		// method.
		if (feedType == 25){
			shareInfo.feedType = feedType;
		}else {
			shareInfo.feedType = 0;
		}
		shareOperation.setShareInfo(shareInfo);
	}

	/**
	 * Passes no anchor, so showPopup falls back to the Activity's decor view.
	 */
	public PopupWindow show6() {
		return show5(null);
	}

	/**
	 * The popup is shown asynchronously, after the permission check answers. The returned window
	 * may not be showing yet, and is never shown if sharing is refused. shareInfo is set when the
	 * object is built, so the null test always passes.
	 */
	public PopupWindow show5(View anchor) {
		initPopup(context);
		if (feedType == 4) {
			titleView.setText(StringUtils.getString(R.string.video_share_title));
		} else if (feedType == 3) {
			titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cm4));
		} else if (feedType == 16) {
			titleView.setText(StringUtils.getString(R.string.vote_share_title));
		} else if (feedType == 25) {
			titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d7n));
		}else {
			titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cjx));
		}

		if (shareInfo != null){
			new ShareControlManager().requestCanShare("contentShareMenu", shareInfo.author, "post", shareInfo.releateId,
					(canShare, msg) -> showPopup(anchor, canShare, msg));
		}
		return popupWindow;
	}

	/**
	 * Does nothing when no popup has been built or it is already hidden.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Subclasses may override this to change the entry animation.
	 */
	protected int getShowAnimation(){
		return com.qihoo.qchatkit.R.anim.push_up_in;
	}

	/**
	 * Subclasses may override this, but the view ids looked up in initPopup must exist in the
	 * layout they return.
	 */
	protected int getLayoutId(){
		return com.kailintv.xiaotuailiao.R.layout.ae4;
	}

	/**
	 * The order of the list is the display order. QZone is left out for type 17, and Weibo appears
	 * only when XpackConfig is disabled. For example, type 17 with XpackConfig enabled leaves
	 * three entries.
	 */
	protected List<ShareViewType> buildDefaultViewTypes(){
		List<ShareViewType> viewTypes = new ArrayList<>();
		ShareViewType type = new ShareViewType("朋友圈", 1, ShareViewType.shareIconRes2);
		viewTypes.add(type);
		type = new ShareViewType("微信", 0, ShareViewType.shareIconRes1);
		viewTypes.add(type);
		type = new ShareViewType("QQ", 3, ShareViewType.shareIconRes4);
		viewTypes.add(type);
		if (feedType != 17) {
			type = new ShareViewType("QQ空间", 4, ShareViewType.shareIconRes5);
			viewTypes.add(type);
		}
		if (!XpackConfig.isEnabled()){
			type = new ShareViewType("微博", 2, ShareViewType.shareIconRes3);
			viewTypes.add(type);
		}
		return viewTypes;
	}

	/**
	 * Starts with the same entries as the default list. A logged-in user then gets friends, copy
	 * link and my-feed entries, plus download for type 4.
	 */
	protected List<ShareViewType> buildViewTypesWithUser(){
		List<ShareViewType> viewTypes = new ArrayList<>();
		ShareViewType type = new ShareViewType("朋友圈", 1, ShareViewType.shareIconRes2);
		viewTypes.add(type);
		type = new ShareViewType("微信", 0, ShareViewType.shareIconRes1);
		viewTypes.add(type);
		type = new ShareViewType("QQ", 3, ShareViewType.shareIconRes4);
		viewTypes.add(type);
		if (feedType != 17) {
			type = new ShareViewType("QQ空间", 4, ShareViewType.shareIconRes5);
			viewTypes.add(type);
		}
		if (!XpackConfig.isEnabled()){
			type = new ShareViewType("微博", 2, ShareViewType.shareIconRes3);
			viewTypes.add(type);
		}
		if (UserUtilsLite.isLogin()) {
			type = new ShareViewType("好友/群组", 14, ShareViewType.shareIconRes9);
			viewTypes.add(type);
			type = new ShareViewType("复制链接", 7, ShareViewType.shareIconRes7);
			viewTypes.add(type);
			type = new ShareViewType("我的动态", 5, ShareViewType.shareIconRes6);
			viewTypes.add(type);
			if (feedType == 4) {
				type = new ShareViewType("下载视频", 12, ShareViewType.shareIconRes10);
				viewTypes.add(type);
			}
		}
		return viewTypes;
	}

	/**
	 * Uses newStyle as read in the constructor. A later change to the preference takes effect only
	 * in a new instance.
	 */
	protected List<ShareViewType> getViewTypes(){
		if (!newStyle){
			return buildDefaultViewTypes();
		}
		return buildViewTypesWithUser();
	}

	public boolean isShowing(){
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Returns its input unchanged.
	 */
	private String normalizeImage(String image) {
		return image;
	}
}
