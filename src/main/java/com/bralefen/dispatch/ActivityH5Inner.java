package com.bralefen.dispatch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rallavel.lib.asocial.alipay.ReportAliPayAuthResultRequest;
import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.rallavel.lib.asocial.utils.NetUtil;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.watchroom.WatchRoomDialogWatcher;
import com.bralefen.bean.event.BreakInvisibilityEvent;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.calendar.CalendarManager;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.ProomCollectEventBusBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.fadada.WBH5FaceVerifySDK;
import com.bralefen.districtrank.util.DistrictRankUtil;
import com.bralefen.districtrank.view.DistrictHostInfoView;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.H5Utils;
import com.bralefen.eventbusbean.GiftWallRefresh;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.bridge.CommonJsCall;
import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface;
import com.bralefen.h5plugin.utils.H5HostReplace;
import com.bralefen.h5plugin.utils.H5WhiteBlack;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.lashou.view.ActivitySubscriptH5Inner;
import com.bralefen.live.LiveFragment;
import com.bralefen.location.Location;
import com.bralefen.location.Map360;
import com.bralefen.main.MainActivity;
import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.exploretag.hot.active.FollowDialogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.me.realname.ZhimaVerificationInputActivity;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.payment.MallPayManager;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.FastPaymentSuccessEvent;
import com.bralefen.payment.bean.PaymentPageFinish;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.pk.PKTypeEvent;
import com.bralefen.playwith.PlayWithDialogManager;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.CookieUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewError;
import com.bralefen.webview.CommonWebView;
import com.bralefen.webview.SonicHelper;
import com.bralefen.webview.SonicWebView;
import com.bralefen.webview.WebViewGoneInfo;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.huajiaostates.WSUtil;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.NobleInvisibleHelper;
import com.qihu.mobile.lbs.location.QHLocation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Registered under the router path "/activity/h5inner", so it can be opened by that path as well
 * as through the intent that buildIntent returns.
 */
@Route(path = "/activity/h5inner")
public class ActivityH5Inner extends BaseFragmentActivity
		implements View.OnClickListener, CommonJsCall.CommonJsCallListener {
	/**
	 * Static handler on the main looper. showAreaRank uses it to capture the rank view on a later
	 * turn of the loop, after the view has been added, and the location listener uses it to answer
	 * the page on the main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PermissionManager permissionManager;
	private MallPayManager mallPayManager;
	private WebViewVisibilityManager webViewVisibilityManager;
	/**
	 * When true, every CloseActivityEvent finishes this page; when false, only events whose
	 * isForceClose() is true do.
	 */
	private boolean handleCloseEvent;
	/**
	 * These three managers and mallPayManager are created in initContent only when the web view
	 * was built. Each bridge method null-checks them, and onDestroy releases them.
	 */
	private H5ParamsManager h5ParamsManager;
	private H5RouteManager h5RouteManager;
	private H5RegisterCallbackManager h5RegisterCallbackManager;
	/**
	 * 相关初始化的参数
	 */
	private boolean hideTopBar;
	/**
	 * When true, back closes the activity even after sonicWebView.goBack() has stepped back
	 * through the web history. When false, a successful history step ends the back press.
	 */
	private boolean backFinish;
	/**
	 * Read from the URL query parameter "transparent". It selects the transparent or opaque
	 * backgrounds in applyBackground.
	 */
	private boolean isTransparent;

	/**
	 * Fraction of the screen used for the dialog window's height; the extra defaults to 1.0. With
	 * isHwRatio it multiplies the screen width instead, and it is capped at the display's
	 * height/width ratio.
	 */
	private float dialogRatio;
	private boolean isHwRatio;
	/**
	 * Chooses the no-dim dialog theme in applyDialogWindow. It is read in onCreate before
	 * applyWindowConfig runs.
	 */
	private boolean dialogNoDim;

	private SonicWebView sonicWebView;

	/**
	 * Static, so it is shared by every instance. It is set true in onCreate and false in
	 * onDestroy, so with two pages open, destroying either one clears it.
	 */
	public static boolean isRunning = false;

	protected CommonWebView webView;

	private ViewGroup containerView;
	protected TopBarView topBar;
	private LinearLayout contentLayout;

	/**
	 * Rewrites the page host in initContent with help from standbyHost. It also receives
	 * page-finished, error and SSL reports from the client, can intercept requests, and can take
	 * over a URL load.
	 */
	private H5HostReplace hostReplacer = new H5HostReplace();

	/**
	 * Exposed to the page as a JavaScript interface. Its cross-site callback turns third-party
	 * cookies for the web view on or off.
	 */
	private H5StandbyHost standbyHost = new H5StandbyHost();

	private HJJavaScriptInterface jsInterface = new HJJavaScriptInterface();

	protected View backButton;
	private RelativeLayout webContainer;
	/**
	 * 相关分享的数据
	 */
	private String shareTitle;
	/**
	 * The share fields are filled from URL query parameters in initContent. The share button fills
	 * any that are still empty just before sharing.
	 */
	private String shareContent;
	private String shareImage;
	private String shareLinkUrl;
	private String shareTo;
	private String sharePage;
	private String fromWhere;
	private String wxUserName;
	private String wxPath;
	/**
	 * Extra token that syncCookie passes along each time it writes cookies for the page URL.
	 */
	private String h5Token;
	private CustomDialogNew noEnoughDialog;

	private String imageUrl;

	private String scene;

	private String url;

	private AuthManager authManager;
	/**
	 * Lock for the double-checked lazy creation in getAuthManager.
	 */
	private Object authLock = new Object();
	LRAuthListener authListener = new LRAuthListener(this);

	private SharePopupMenu sharePopupMenu;

	/**
	 * Set up in onCreate, given the bridge method table in getJsBridgeMethods, and released in
	 * onDestroy.
	 */
	private CommonJsCall commonJsCall = new CommonJsCall(this);

	private DefaultJSCall defaultJsCall = null;

	private final String tag = ActivityH5Inner.class.getSimpleName();

	/**
	 * Set by the "zhima" prompt command. It is opened, and this page finished, when request 101
	 * returns RESULT_OK.
	 */
	private String zhimaCallbackUrl;

	private String rightUrl;

	private String rightText;

	/**
	 * Title passed in the intent. onReceivedTitle prefers it over the page's own title, except
	 * when fromWhere is "noble".
	 */
	private String customTitle = null;

	private String warningType;

	private String extendsData;

	/**
	 * Maps each page URL to the title received for it. onPageStarted uses it to restore a title at
	 * once, and onBackPressed uses it after a history step; onBackPressed removes the entry it
	 * uses.
	 */
	private Map<String, String> pageTitles = new HashMap<String, String>();

	private boolean shareEnabled = true;

	private boolean marginTopStatusBar = false;

	/**
	 * fileCallback serves the older single-Uri chooser and fileChooserCallback the array form.
	 * Each is answered at most once and then set to null.
	 */
	public ValueCallback<Uri> fileCallback;
	public ValueCallback<Uri[]> fileChooserCallback;
	private WBH5FaceVerifySDK faceVerifySdk;

	/**
	 * Defaults to black and is replaced by the "rightTextColor" extra. If it is empty,
	 * setRightButton uses the pink colour resource instead.
	 */
	private String rightTextColorValue = "#000000";

	/**
	 * Decides what back does on exit: 0 sets RESULT_OK, and 2 opens the main activity with the
	 * square tab selected.
	 */
	private int fromType = 0;
	/**
	 * When true, onCreate skips the initial permission request and builds the page at once. Exempt
	 * URLs force it to true.
	 */
	private boolean noPermission = false;

	/**
	 * Maps a page URL to a path fragment registered by the "forceFinish" prompt. isBackFinish
	 * reads it so back can close the activity instead of going back in the web history.
	 */
	private HashMap<String, String> forceFinishPaths = new HashMap<>();
	private int screenOrientationType = 1;//0表示横屏1表示竖屏,2逆向横屏

	/**
	 * Reports an app auth result to the page's appAuthCallback. The JSON is escaped because it is
	 * placed inside a single-quoted JavaScript string. If building the JSON fails, the page is
	 * still called, with an empty string.
	 */
	private void callbackAuthResult(int errorCode, String errorMessage, String openid, String userid, String nickname, String avatar, String uuid) {
		String data = "";
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			// "1" marks this result path; callbackWeixinAuth sends "2". Its keys differ too:
			// nick_name and avatar here, against nickname and headimgurl there.
			jsonStringer.key("source").value("1");
			jsonStringer.key("errno").value(errorCode);
			jsonStringer.key("errorMsg").value(errorMessage);
			jsonStringer.key("openid").value(openid);
			jsonStringer.key("token").value(userid);
			jsonStringer.key("nick_name").value(nickname);
			jsonStringer.key("avatar").value(avatar);
			jsonStringer.key("user_id").value(uuid);
			jsonStringer.endObject();
			data = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String datas = StringUtils.escapeJs(data);
		String url = "javascript:appAuthCallback('" + datas + "')";
		webView.loadUrl(url);
	}

	/**
	 * Sends the Weixin profile to the same appAuthCallback entry point. errno is always the string
	 * "0" here, because only a successful profile fetch reaches this method.
	 */
	private void callbackWeixinAuth(String oauthCode, String accesstoken, String nickname, String head) {
		String data = "";
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("source").value("2");
			jsonStringer.key("errno").value("0");
			jsonStringer.key("errorMsg").value("");
			jsonStringer.key("openid").value(oauthCode);
			jsonStringer.key("token").value(accesstoken);
			jsonStringer.key("nickname").value(nickname);
			jsonStringer.key("headimgurl").value(head);
			jsonStringer.endObject();
			data = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String datas = StringUtils.escapeJs(data);
		String url = "javascript:appAuthCallback('" + datas + "')";

		webView.loadUrl(url);
	}

	/**
	 * Tells the page's followResult function how a follow or unfollow request ended. If the JSON
	 * cannot be built, the raw errmsg is sent in its place.
	 */
	private void callbackFollow(int errno, String errmsg, String uid, int followType) {
		String data = errmsg;
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("errorCode").value(errno);
			jsonStringer.key("errorMsg").value(errmsg);
			jsonStringer.key("uid").value(uid);
			jsonStringer.key("followType").value(followType);
			jsonStringer.endObject();
			data = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "javascript:followResult('" + StringUtils.escapeJs(data) + "')";
		webView.loadUrl(url);
	}

	/**
	 * Answers the page's confirmLocationPermission with success 1 or 0, and does nothing once the
	 * activity is finishing. The JSON holds only a number, so it is inserted without escaping.
	 */
	private void callbackLocationPermission(int result) {
		if (isFinishing()) {
			return;
		}
		String data = "";
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("success").value(result);
			jsonStringer.endObject();
			data = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "javascript:confirmLocationPermission('" + data + "')";
		webView.loadUrl(url);
	}

	private void shareRankImage(DistrictHostInfoView rankInfoView,
	                            String userIconUrl) {
		// The view must already be attached and laid out; showAreaRank adds it to the container
		// and posts this call, so the drawing cache has real pixels. An invalid bitmap, or one
		// with zero width or height, ends with a toast.
		rankInfoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = rankInfoView.getDrawingCache();
		if (!BitmapUtilsLite.isValid(bitmap) || bitmap.getWidth() <= 0
				|| bitmap.getHeight() <= 0) {
			ToastUtils.showToastRes(this, com.kailintv.xiaotuailiao.R.string.ba5);
			return;
		}
		try {
			//截取生成位图
			Bitmap b = Bitmap.createBitmap(bitmap);
			// The image is saved together with the user icon URL. On success an image-only share
			// dialog opens with the saved file; a failure callback does nothing.
			DistrictRankUtil.saveRankImage(this, userIconUrl, b, new LiveHostRankCallback() {

				@Override
				public void onImageSaved(String filePath, String url) {
					LivingLog.d(tag, "showShareMenu:分享图片");
					LiveFinishShareDialog shareDialog = new LiveFinishShareDialog(ActivityH5Inner.this);
					shareDialog.setShareImage(filePath, StringUtils.getString(com.qihoo.qchat.R.string.live_rank_share_desc));
					shareDialog.setImageOnly(true);
					shareDialog.showDialog();
					shareDialog.setDialogTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ba6));
				}

				@Override
				public void onImageFailed() {
				}

			});
		} catch (Throwable e) {
			ToastUtils.showToastRes(this, com.kailintv.xiaotuailiao.R.string.ba5);
		}
	}

	/**
	 * 充值，并传递关闭页面、刷新页面的参数
	 */
	private void open_Recharge(boolean isFullScreen, final boolean isClose, final boolean refresh) {
		// Full screen opens the payment activity in a new task; otherwise the dialog-style payment
		// page opens. Both receive the "close" and "refresh" flags so they can act after
		// recharging.
		if (isFullScreen) {
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("close", isClose);
			intent.putExtra("refresh", refresh);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("close", isClose);
			intent.putExtra("refresh", refresh);
			PaymentDialogActivity.start(this,intent);
		}
	}

	private void followUser(final String uid, final int followType) {

		// An empty uid only shows a toast, and followType picks which one: 0 means follow,
		// anything else means unfollow.
		if (TextUtils.isEmpty(uid)) {
			if (followType == 0) {
				ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.dw));
			} else {
				ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.dv));
			}
			return;
		}

		// A blacklisted uid blocks following, but unfollowing is still allowed.
		if (BlackManager.getInstance().isBlack(uid) && followType == 0) {
			ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.dz));
			return;
		}

		// The outcome is not returned here. onEventMainThread(UserBean) forwards type 3 and type 4
		// events to the page through callbackFollow.
		if (followType == 0) {
			UserNetHelper.followUser(uid, null);
		} else {
			UserNetHelper.unfollow(uid);
		}

	}

	private void reportAlipayAuth(final String authcode, final String openid) {
		// Sends the Alipay auth code together with the app login token. A failure answers the page
		// with the server's errno and message. A success must hold a user_info object; otherwise
		// the page gets -1 and a parse-error message.
		ReportAliPayAuthResultRequest req = new ReportAliPayAuthResultRequest(new ModelRequestListener<BaseBean>() {

			@Override
			public void onFailure(HttpError httpError, int errno, String msg,
			                      BaseBean object) {
				callbackAuthResult(errno, msg, "", "", "", "", "");
			}

			@Override
			public void onResponse(BaseBean object) {
				if (object != null) {
					// A null response, or a response with empty data, sends nothing back to the
					// page.
					if (!TextUtils.isEmpty(object.data)) {
						try {
							JSONObject obj = new JSONObject(object.data);
							JSONObject u = obj.optJSONObject("user_info");
							if (u == null) {
								callbackAuthResult(-1, getString(com.qihoo.qchat.R.string.data_parse_error), "", "", "", "", "");
								return;
							}
							String nickname = u.optString("nick_name");
							String avatar = u.optString("avatar");
							String uuid = u.optString("user_id");
							callbackAuthResult(object.errno, object.errmsg, openid, UserUtilsLite.getToken(), nickname, avatar, uuid);
						} catch (Exception e) {
							callbackAuthResult(-1, getString(com.qihoo.qchat.R.string.data_parse_error), "", "", "", "", "");
						}
					}
				}
			}

			@Override
			public void onAsyncResponse(BaseBean object) {
			}

		});

		req.setAuthResult(authcode, UserUtilsLite.getToken());
		req.report();
	}

	/**
	 * 拼上network=%s
	 */
	private String appendNetworkParam(String urlWithoutNetworkParam) {
		// Adds a "network" entry holding the current network type from WSUtil to the query.
		// initContent calls it once for the start URL; shouldOverrideUrlLoading does the same for
		// each link that is not opened by scheme.
		Map<String, String> params = new HashMap<>();
		String network = WSUtil.getNetworkType(AppEnvLite.getContext());
		params.put("network", network);
		return JumpUtils.H5Inner.appendParams(urlWithoutNetworkParam, params);
	}

	private void authWeixin() {
		// The result comes back through authListener.onComplete, which reports to the page only on
		// completion; cancel and error are ignored.
		getAuthManager().auth(AuthManager.AuthChannel.WEIXIN, authListener);
	}

	/**
	 * 支付宝认证
	 */
	private void authAlipay() {
		getAuthManager().auth(AuthManager.AuthChannel.ALIPAY, authListener);
	}

	/**
	 * Created lazily on first auth use. The outer null check avoids taking the lock once the
	 * manager exists.
	 */
	private AuthManager getAuthManager() {
		if (authManager == null) {
			synchronized (authLock) {
				if (authManager == null) {
					authManager = new AuthManager(this);
				}
			}
		}
		return authManager;
	}

	/**
	 * Receives third-party auth results. It holds the activity weakly and returns early once that
	 * reference has been cleared.
	 */
	class LRAuthListener implements AuthListener {

		WeakReference<Activity> activityRef;

		LRAuthListener(Activity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(String authCode, String openId, AuthManager.AuthChannel authChannel) {

		}

		@Override
		public void onComplete(String openId, String token, AuthManager.AuthChannel authChannel) {
			if (activityRef.get() == null) {
				return;
			}
			try {
				// For ALIPAY the token is the auth code and openId is the user id, and both are
				// reported to the server. Every other channel is treated as Weixin and fetches the
				// profile with the token. Any exception is swallowed.
				switch (authChannel) {
					case ALIPAY: {
						String authCode = token;
						String userId = openId;
						reportAlipayAuth(authCode, userId);
					}
					break;
					default:
						fetchWeixinUserInfo(token, openId);
						break;
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * 构建Intent
	 *
	 * @param context       上下文
	 * @param url           目标URL
	 * @param topbarGoShare 是否显示分享按钮
	 * @return 返回构建的Intent
	 */
	public static Intent buildIntent(Context context, String url, boolean topbarGoShare) {
		//前置条件判断
		if (TextUtils.isEmpty(url)) {
			// An empty URL gives null, and so does any URL that matches neither prefix below, so
			// callers must check for null.
			return null;
		}
		//添加必须的参数
		Map<String, String> params = new HashMap<>();
		String userId = UserUtilsLite.getUserId();
		params.put("userId", userId);
		url = JumpUtils.H5Inner.appendParams(url, params);
		Intent intent = null;
		if (url.startsWith("bralefen")) {
			try {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url.trim()));
			} catch (Exception e) {
				ToastUtils.showToast(context, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.azq));
			}
		} else if (url.startsWith("http")) {
			intent = new Intent(context, ActivityH5Inner.class);
			intent.putExtra("URL", url);
			intent.putExtra("share",topbarGoShare);
		}

		return intent;
	}

	private void fetchWeixinUserInfo(final String accesstoken, final String openid) {
		// The profile request runs on an IO worker and is parsed in onComplete. getString throws
		// if headimgurl is missing, and any parse failure sends nothing to the page.
		final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accesstoken + "&openid=" + openid;
		JobWorker.submit_IO(new JobWorker.Task<String>() {
			@Override
			public String doInBackground() {
				return NetUtil.httpGet(url);
			}

			@Override
			public void onComplete(String s) {
				try {
					JSONObject json = new JSONObject(s);
					final String nickname = json.optString("nickname");
					String head = json.getString("headimgurl");
					callbackWeixinAuth(openid, accesstoken, nickname, head);
				} catch (Exception e) {
				}
			}
		});
	}

	private void syncCookie(String givenUrl) {
		// The cookie domain comes from the whitelist configuration for this URL. It is called
		// before the first load, again from asyncLoadUrl, and on every resume.
		String domain = H5WhiteBlack.companion.getInstance().getCookieDomain(givenUrl);
		CookieUtils.syncCookiesWithDomain(this, givenUrl, h5Token, domain);
	}

	private void setRightButton(String title, final String url, final boolean isTransparent) {
		// Both the title and the URL are needed, or the right button keeps its current text and
		// click handler. The third parameter only sets the transparency of the page that the click
		// opens.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
			topBar.rightView.setText(title);
			if (TextUtils.isEmpty(rightTextColorValue)) {
				topBar.rightView.setTextColor(this.getResources().getColor(com.qihoo.qchatkit.R.color.text_pink_bingbing));
			} else {
				topBar.rightView.setTextColor(Color.parseColor(rightTextColorValue));
			}
			topBar.rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(url, isTransparent, false);
				}
			});
		}
	}

	private void startZhimaVerification() {
		// Result code 101 comes back to onActivityResult, which opens zhimaCallbackUrl. When the
		// input activity is unsupported, the fallback activity opens and no 101 result is
		// expected.
		if (ZhimaVerificationInputActivity.isSupported(getPackageManager())) {
			Intent intent = new Intent(this, ZhimaVerificationInputActivity.class);
			startActivityForResult(intent, 101);
		} else {
			UnApplyRealNameActivity.start(this, 0);
		}
	}

	/**
	 * Opens the URL as a new page through the H5 launcher. finishSelf also closes this page, which
	 * the "reloadUrl" command and the zhima callback use to replace it.
	 */
	private void openUrl(String givenUrl, boolean isTransparent, boolean finishSelf) {
		if (TextUtils.isEmpty(givenUrl)) {
			return;
		}

		JumpUtils.H5Inner h5Builder = JumpUtils.H5Inner.create(givenUrl);
		h5Builder.setTransparent(isTransparent);
		h5Builder.start();

		if (finishSelf) {
			finish();
		}
	}

	private boolean isSpecialUrl() {
		// Pages with these exempt prefixes skip statistics, through canStatistic, and skip the
		// initial permission request in onCreate. A null url counts as not exempt.
		return url != null && (url.startsWith(H5UrlConstants.EXEMPT_URL_PREFIX) || url.startsWith(H5UrlConstants.EXEMPT_URL_PREFIX_ALT));
	}

	private void asyncLoadUrl(final String pageUrl) {
		LogManager.getInstance2().i(tag, "asyncCookie---url:" + pageUrl);
		if (TextUtils.isEmpty(pageUrl)) {
			return;
		}
		// Cookies are written before any check, so a page loaded here already carries them.
		syncCookie(pageUrl);
		H5WhiteBlack.Companion companionReplacer = H5WhiteBlack.companion;
		// A URL whose scheme the whitelist accepts is handed to the app's own URL handler, and
		// this page closes without loading it.
		if (companionReplacer.getInstance().isSchemaAllowed(pageUrl)) {
			JumpUtils.H5Inner.handleUrl(AppEnvLite.getContext(), pageUrl);
			finish();
			return;
		} else if (!pageUrl.startsWith("https://") && !pageUrl.startsWith("http://")) {
			ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d8a));
			UserHttpManager.getInstance();
			UserHttpManager.reportInvalidH5Url(url, pageUrl);
			return;
		} else {
			// An http(s) URL outside the allowed list is handed off the same way and this page
			// finishes. Only allowed http(s) URLs reach the web view.
			if (!companionReplacer.getInstance().isAllowedUrl(pageUrl)) {
				JumpUtils.H5Inner.handleUrl(AppEnvLite.getContext(), pageUrl);
				finish();
				return;
			}
		}

		if (sonicWebView != null) {
			sonicWebView.loadUrl(pageUrl);
			LogManager.getInstance2().i(tag, "asyncCookie---loadUrl:" + pageUrl);
			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "WebViewLoadTimes", "loadUrl", pageUrl);
		}

	}

	protected void applyWindowConfig(Intent intent, boolean isSupportDialog) {
		Window window = getWindow();
		// Only dialog-style launches change the window. A full-width launch keeps the theme and
		// attributes given in the manifest.
		if (isSupportDialog) {
			dialogRatio = intent.getFloatExtra("dialog_ratio", 1.0f);
			isHwRatio = intent.getBooleanExtra("is_hwratio", false);
			boolean isOrientationChange = intent.getBooleanExtra("if_orientation_change", false);
			WindowManager.LayoutParams params = window.getAttributes();
			if (isOrientationChange) {//处理横屏（全屏）状态
				applyFullScreenWindow(params);
			} else {//处理弹窗（dialog）状态
				applyDialogWindow(params);
			}
			updateWindowAttributes(window, params);
		}
	}

	protected void applyFullScreenWindow(WindowManager.LayoutParams params) {
		// Called from onCreate before super.onCreate, so the theme is set before any view exists.
		// The window fills the display width, sits at the right, and slides in from the right; it
		// goes fullscreen unless the "full_screen" extra is false.
		setTheme(com.kailintv.xiaotuailiao.R.style.qe);
		params.width = DisplayUtils.getDisplayWidth();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.RIGHT;
		Intent intent = getIntent();
		boolean full = true;
		if (intent != null) {
			full = getIntent().getBooleanExtra("full_screen", true);
		}
		if (full) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		overridePendingTransition(com.qihoo.qchatkit.R.anim.slide_in_right, com.qihoo.qchatkit.R.anim.slide_out_right);
	}

	protected void applyDialogWindow(WindowManager.LayoutParams params) {
		// The theme is picked by dialogNoDim. The width is always the full screen width, and the
		// height comes from dialogRatio.
		if (dialogNoDim) {
			setTheme(com.kailintv.xiaotuailiao.R.style.a2m);
		} else {
			setTheme(com.kailintv.xiaotuailiao.R.style.v4);
		}
		params.width = DisplayUtils.getScreenWidth();
		// With isHwRatio the height follows the width, capped so it cannot exceed the display. For
		// example, on a 1080x2340 display the ratio is about 2.17, so a dialogRatio of 0.75 is
		// kept and the height is 1080*0.75 = 810. Without isHwRatio the height is screen height
		// times ratio, so 0.6 on 2340 gives 1404.
		if (isHwRatio) {
			float ratio = DisplayUtils.getDisplayHeight() * 1f / DisplayUtils.getDisplayWidth();
			if (ratio < dialogRatio) {
				dialogRatio = ratio;
			}
			params.height = (int) (DisplayUtils.getScreenWidth() * dialogRatio);
		} else {
			params.height = (int) (DisplayUtils.getScreenHeight() * dialogRatio);
		}
		params.gravity = Gravity.BOTTOM;

		// The push-up animation here pairs with the one finish() applies when a dialog-mode page
		// closes.
		overridePendingTransition(com.qihoo.qchat.R.anim.mini_push_up_in, com.qihoo.qchat.R.anim.mini_push_up_out);
		LivingLog.d(tag, "height:" + params.height + ",width:" + params.width + ",mIsHwRatio:" + isHwRatio + ",mHeightRatio:" + dialogRatio);
	}

	private boolean shouldFillShareInfo() {
		// True when sharing is on but the URL left out any of the title, content, image or link.
		// initContent then hides the right button at first. When sharing is off, this returns
		// false.
		return shareEnabled && (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareContent) || TextUtils.isEmpty(shareImage) || TextUtils.isEmpty(shareLinkUrl));
	}

	private void share(String relateId, String shareUrl, String shareTitle, String shareContent, String shareImage, String shareTo, String sharePage, String wxUserName, String wxPath, int wxType, String posterUrl) {
		EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5");
		// A specific target, anything non-empty other than "all", shares straight to that target.
		// Empty or "all" opens the share menu.
		if (!TextUtils.isEmpty(shareTo) && !"all".equalsIgnoreCase(shareTo)) {
			SharePopupMenu.shareDirectly(this, relateId, shareUrl, shareTitle, shareContent, shareImage, shareTo, sharePage, wxUserName, wxPath, wxType, posterUrl);
		} else {
			sharePopupMenu = new SharePopupMenu(this);
			sharePopupMenu.setShareInfo(relateId, shareUrl, shareTitle, shareContent, shareImage, sharePage);
			sharePopupMenu.setWxInfo(wxUserName, wxPath, wxType);
			sharePopupMenu.show(true);
		}


	}

	private void showAreaRank(String key, final String pic, String name, String msg, final String url) {
		LivingLog.d(tag, "relateId:" + key + "avatar:" + pic + "nickname:" + name + "exp:" + msg + "text:" + url);
		// Only the "areaRank" key is handled, and only once containerView exists. Any other key is
		// ignored.
		if (TextUtils.isEmpty(key) || !TextUtils.equals("areaRank", key)) {
			return;
		}
		ViewGroup rootView;
		if (this.containerView != null) {
			rootView = this.containerView;
		} else {
			return;
		}
		final DistrictHostInfoView rankInfoView = new DistrictHostInfoView(this);
		rankInfoView.setHostInfo(name, msg, url);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.i9);
		// The rank view is attached so it gets laid out. The posted runnable captures it into a
		// share image and then removes it again.
		rootView.addView(rankInfoView, lp);
		final ViewGroup finalFrameParent = rootView;
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				shareRankImage(rankInfoView, pic);
				finalFrameParent.removeView(rankInfoView);
			}
		};
		mainHandler.post(runnable);
	}


	/**
	 * 在主线程把数据回调给H5
	 *
	 * @param callbackId
	 * @param data
	 */
	private void callbackJsAsync(String callbackId, JSONObject data) {
		// An empty callback id or null data sends nothing. Otherwise the reply is moved to the UI
		// thread, so a callback raised off that thread still reaches the web view on the main
		// thread.
		if (!TextUtils.isEmpty(callbackId) && data != null) {
			ThreadUtils.runOnUiThread(() -> {
				callbackJs(callbackId, data);
			});
		}
	}

	private void callbackJs(String callbackId, JSONObject logsData) {
		// webView is nulled after a render-process crash, so this check drops replies that arrive
		// later.
		if (webView != null) {
			webView.callbackJS(callbackId, (logsData));
		}
	}

	private void jumpToLogin() {
		ActivityJumpUtils.jumpLoginActivity(this);
	}

	/**
	 * 加载出错时是否重新显示顶部栏
	 */
	protected boolean shouldShowTopBar(){
		// Subclasses can override this to keep the top bar hidden after a load error;
		// onReceivedError reads it.
		return true;
	}

	protected HashMap<String, IJSBridgeMethod> getJsBridgeMethods() {
		// Each key is the method name the page calls, and each value is one of the bridge method
		// fields below. Those are instance fields, so they are already set when initContent calls
		// this. Subclasses can override to add entries, and the same map also goes to
		// commonJsCall.
		HashMap<String, IJSBridgeMethod> map = new HashMap<String, IJSBridgeMethod>();
		map.put("callShare", callShareMethod);
		map.put("requestLogin", requestLoginMethod);
		map.put("mallPay", mallPayMethod);
		map.put("registerVisibilityChangeCallback", visibilityMethod);
		map.put("getParameters", getParametersMethod);
		map.put("route", routeMethod);
		map.put("invokePkMethod", pkMethod);
		map.put("closePage",closePageMethod);
		map.put("updatePublicRoomCollectState", collectStateMethod);
		map.put("recharge", rechargeMethod);
		map.put("registerRefreshBalanceCallback", refreshBalanceMethod);
		map.put("getImmerse", immerseMethod);
		map.put("closeAction", closeActionMethod);
		map.put("registerCallback", registerCallbackMethod);
		map.put("enableAutoDismissOnClick", autoDismissMethod);
		map.put("closeAllHalfPage", closeHalfPageMethod);
		map.put("syncMe", syncMeMethod);
		map.put("breakInvisible", breakInvisibleMethod);
		map.put("clearFocus", clearFocusMethod);
		map.put("requestFocus", requestFocusMethod);
		map.put("calendarEventOperater", calendarMethod);
		map.put("registerFastPayCallback", registerFastPayMethod);
		map.put("giftWallChangeTheme", giftWallMethod);

		commonJsCall.register(map);
		return map;
	}

	@Override
	protected boolean canStatistic() {
		// Exempt URLs are left out of statistics.
		return !isSpecialUrl();
	}

	/**
	 * 相关JS调用
	 */
	private SonicWebView.SonicWebChromeClient chromeClient = new SonicWebView.SonicWebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// The dialog is shown and the result is confirmed at once, so the page's alert()
			// returns without waiting for the user to tap the button.
			if (!isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityH5Inner.this);
				builder.setTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.e1))
						.setMessage(message)
						.setPositiveButton(StringUtils.getString(com.qihoo.qchatkit.R.string.comfirm), null);
				builder.setCancelable(false);
				builder.setIcon(com.kailintv.xiaotuailiao.R.drawable.apj);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();
				return true;
			}
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// The page sends commands as prompt("MyApp:" + JSON) with "func" and an "args" array.
			// Every message, handled or not, is confirmed and returns true, so no native prompt
			// dialog ever appears. Parse errors are printed and dropped.
			if (message.startsWith("MyApp:") && !TextUtils.isEmpty(message)) {
				// The first six characters are the "MyApp:" prefix. A bare prefix with nothing
				// after it is confirmed without any action.
				String json = message.length() > 6 ? message.substring(6, message.length()) : "";
				if (TextUtils.isEmpty(json)) {
					result.confirm();
					return true;
				}

				try {
					JSONObject obj = new JSONObject(json);
					if (!obj.isNull("func")) {
						String func = obj.getString("func");
						if (!TextUtils.isEmpty(func) && func.equals("callShare")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								// callShare needs at least five args: relateId, url, title,
								// content and image, with optional Weixin name, path and type at 5
								// to 7. The share always goes through the menu ("all"). An
								// "areaRank" relateId instead renders the rank card from the same
								// five args.
								if (array != null && array.length() >= 5) {
									String relateId = array.getString(0);
									if (TextUtils.isEmpty(relateId) || !TextUtils.equals("areaRank", relateId)) {
										String wxUserName = array.optString(5);
										String wxPath = array.optString(6);
										int wxType = array.optInt(7);
										share(array.getString(0), array.getString(1), array.getString(2), array.getString(3), array.getString(4), "all", sharePage, wxUserName, wxPath, wxType, "");
									} else {
										showAreaRank(array.getString(0), array.getString(1), array.getString(2), array.getString(3), array.getString(4));
									}
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("callShareTo")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								// callShareTo needs six args; arg 5 is the target passed to share,
								// so a value other than "all" shares directly.
								if (array != null && array.length() >= 6) {
									String wxUserName = array.optString(6);
									String wxPath = array.optString(7);
									int wxType = array.optInt(8);
									share(array.getString(0), array.getString(1), array.getString(2), array.getString(3), array.getString(4), array.getString(5), sharePage, wxUserName, wxPath, wxType, array.length() > 6 ? array.getString(6) : "");
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("follow")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 2) {
									// follow takes a uid and a follow type, 0 for follow and
									// anything else for unfollow. For example, ["123", 0] follows
									// user 123.
									followUser(array.getString(0), array.getInt(1));
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("login")) {
							jumpToLogin();
						} else if (!TextUtils.isEmpty(func) && func.equals("zhima")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 1) {
									// The URL is stored first, because it is only used when the
									// verification activity returns with request code 101.
									zhimaCallbackUrl = array.getString(0);
									startZhimaVerification();
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("forceFinish")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 1) {
									// The path is keyed by the web view's current URL. Back
									// pressed on that same URL, when it contains the path, closes
									// the activity instead of going back in history.
									String path = array.getString(0);
									if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
										String webUrl = webView.getUrl();
										if (!TextUtils.isEmpty(webUrl)) {
											forceFinishPaths.put(webUrl, path);
										}
									}
								}
							}

						} else if (!TextUtils.isEmpty(func) && func.equals("reloadUrl")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 1) {
									String path = array.getString(0);
									LivingLog.i("nemo", "reloadUrl=" + path);
									// The named URL opens as a new page and this one finishes.
									openUrl(path, false, true);
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("showMyIncome")) {//右上角显示收入
							// The income entry URL is built from the current user id and shown as
							// a right-hand top-bar button.
							String rightbtName = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.e2);
							String rightbtUrl = StringUtils.getIncomeUrl(UserUtilsLite.getUserId());
							setRightButton(rightbtName, rightbtUrl, false);
							topBar.rightView.setVisibility(View.VISIBLE);
						} else if (!TextUtils.isEmpty(func) && func.equals("PageLoaded")) {//页面加载完成
							LivingLog.i("GNM673", "ActivityH5Inner PageLoaded");
							// Only pages launched or configured with hideTopBar hide the bar and
							// the floating back button once the page reports it has loaded.
							if (null != topBar && hideTopBar) {
								topBar.setVisibility(View.GONE);
							}
							if (null != backButton && hideTopBar) {
								backButton.setVisibility(View.GONE);
							}

						} else if (!TextUtils.isEmpty(func) && func.equals("activeFollow")) {

							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 1) {
									String uid = array.getString(0);
									if (!TextUtils.isEmpty(uid)) {
										// Follows through the follow dialog manager and also posts
										// a UserBean of type 48 with the uid. activeFollowCancel
										// posts type 49 and does no follow call.
										FollowDialogManager.getInstance().follow(ActivityH5Inner.this, 1, uid);
										UserBean bean = new UserBean(48);
										bean.mUserId = uid;
										EventBusManager.getInstance().getDefaultBus().post(bean);
									}
								}
							}

						} else if (!TextUtils.isEmpty(func) && func.equals("auth")) {
							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 1) {
									String authChannel = array.getString(0);
									// Only "wx" and "alipay" start an auth flow; any other channel
									// value is ignored.
									if (TextUtils.equals("wx", authChannel)) {
										authWeixin();
									} else if (TextUtils.equals("alipay", authChannel)) {
										authAlipay();
									}
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("activeFollowCancel")) {

							if (!obj.isNull("args")) {
								JSONArray array = obj.getJSONArray("args");
								if (array != null && array.length() >= 1) {
									String uid = array.getString(0);
									if (!TextUtils.isEmpty(uid)) {
										UserBean bean = new UserBean(49);
										bean.mUserId = uid;
										EventBusManager.getInstance().getDefaultBus().post(bean);
									}
								}
							}
						} else if (!TextUtils.isEmpty(func) && func.equals("modifyUser")) {
							Intent intent = new Intent(ActivityH5Inner.this, ModifyUserActivity.class);
							// Request code 2 makes onActivityResult reload the page after the user
							// edits the profile.
							startActivityForResult(intent, 2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			result.confirm();
			return true;

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			LivingLog.d(tag, "onReceivedTitle: title=" + title);
			LivingLog.d("orion", "onReceivedTitle: title=" + title);
			// Every title is stored under the current URL, whichever title is shown. For "noble"
			// pages the page title wins over customTitle; for all others customTitle wins when
			// set. For example, with customTitle "A" and a page title "B", a noble page shows "B"
			// and any other page shows "A".
			setH5Title(title);
			pageTitles.put(view.getUrl(), title);
			if (TextUtils.equals(fromWhere, "noble")){
				if (!TextUtils.isEmpty(title)) {
					topBar.titleView.setText(title);
				} else {
					topBar.titleView.setText(customTitle);
				}
			} else {
				if (!TextUtils.isEmpty(customTitle)) {
					topBar.titleView.setText(customTitle);
				} else {
					topBar.titleView.setText(title);
				}
			}

		}

		@TargetApi(21)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
			// The face-verify helper gets the first chance to handle the chooser. Any earlier
			// pending array callback is answered with null before the new one is stored, so it is
			// not left waiting.
			if (faceVerifySdk != null && faceVerifySdk.onShowFileChooser(webView, filePathCallback, ActivityH5Inner.this, fileChooserParams)) {
				return true;
			}
			if (fileChooserCallback != null) {
				fileChooserCallback.onReceiveValue(null);
			}
			fileChooserCallback = filePathCallback;
			//判断文件读取权限
			PermissionManager manager = new PermissionManager();
			manager.requestWriteExternalStorage(ActivityH5Inner.this, new PermissionManager.PermissionRequstCallBack() {
				@Override
				public void onSuccess() {
					if (fileChooserParams != null) {
						String type = fileChooserParams.getAcceptTypes()[0];
						if ("video/*".equals(type)) {
							Postcard postcard = ARouter.getInstance().build("/localvideo/PhotoPickActivity");
							postcard.withInt("INTENT_TYPE_COMEFROM", 100);
							postcard.withString("INTENT_TYPE_SHOW", "INTENT_SHOW_VIDEO");
							postcard.withInt("INTENT_TYPE_CUSTOM_DURATION", jsInterface.getVideoDuration());
							postcard.navigation(ActivityH5Inner.this, 19);
						} else if ("audio/*".equals(type)) {
							Utils.pickAudio(ActivityH5Inner.this, 3);
						} else {
							Intent picture_storage = new Intent(ActivityH5Inner.this, GalleryActivity.class);
							startActivityForResult(picture_storage, 1);
						}
					} else {
						Intent picture_storage = new Intent(ActivityH5Inner.this, GalleryActivity.class);
						startActivityForResult(picture_storage, 1);
					}
				}

				@Override
				public void onFail() {
					// A refused storage permission answers the chooser with null, so the page's
					// file input ends.
					if (fileChooserCallback != null) {
						fileChooserCallback.onReceiveValue(null);
						fileChooserCallback = null;
					}
				}
			});
			return true;
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Both shorter legacy overloads chain into the three-argument form with empty
			// defaults.
			openFileChooser(uploadMsg, "");
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, "");
		}

		@Override
		public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, String capture) {
			// The legacy path has no audio branch. Video uses request 19 and everything else uses
			// the gallery's request 1, and the result is delivered through fileCallback.
			if (faceVerifySdk != null && faceVerifySdk.openFileChooser(uploadMsg, acceptType, ActivityH5Inner.this)) {
				return;
			}
			fileCallback = uploadMsg;
			//检查文件读取权限
			PermissionManager manager = new PermissionManager();
			manager.requestWriteExternalStorage(ActivityH5Inner.this, new PermissionManager.PermissionRequstCallBack() {
				@Override
				public void onSuccess() {
					if ("video/*".equals(acceptType)) {
						Postcard postcard = ARouter.getInstance().build("/localvideo/PhotoPickActivity");
						postcard.withInt("INTENT_TYPE_COMEFROM", 100);
						postcard.withString("INTENT_TYPE_SHOW", "INTENT_SHOW_VIDEO");
						postcard.withInt("INTENT_TYPE_CUSTOM_DURATION", jsInterface.getVideoDuration());
						postcard.navigation(ActivityH5Inner.this, 19);
					} else {
						Intent picture_storage = new Intent(ActivityH5Inner.this, GalleryActivity.class);
						startActivityForResult(picture_storage, 1);
					}
				}

				@Override
				public void onFail() {
					if (fileCallback != null) {
						fileCallback.onReceiveValue(null);
						fileCallback = null;
					}
				}
			});
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
		                                               GeolocationPermissions.Callback callback) {
		}

		@Override
		public void onPermissionRequest(PermissionRequest request) {

		}

		@Override
		public void onPermissionRequestCanceled(PermissionRequest request) {

		}

		@Override
		public void onCloseWindow(WebView window) {
			// A page closing its own window is handled like a back press, so history steps and
			// forceFinish paths still apply.
			LivingLog.d(tag, "onCloseWindow");
			onBackPressed();
		}
	};

	private Object authLockPlaceholderUnused;

	private IJSBridgeMethod calendarMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, final String callback, JSONObject data) {
			// "action" selects query, insert or delete; any other action gets no reply. Each
			// listener answers the page with {"code": code} inside a success result.
			if (data != null) {
				String action = data.optString("action");
				String title = data.optString("title");
				String desc = data.optString("desc");
				long time = data.optLong("time");
				int day = data.optInt("day");
				if (TextUtils.equals("query", action)) {
					CalendarManager.query(ActivityH5Inner.this, title, new CalendarManager.ICalendarStateListener() {
						@Override
						public void onState(int code) {
							try {
								JSONObject result = new JSONObject().put("code", code);
								callBackJS(callback, JSBridgeUtil.buildResult(0, "", result));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if (TextUtils.equals("insert", action)) {
					// The page sends time in seconds and the calendar takes milliseconds. For
					// example, a time of 60 becomes 60000.
					CalendarManager.insert(ActivityH5Inner.this, title, desc, 1000L * time, 1, day,
							new CalendarManager.ICalendarStateListener() {
						@Override
						public void onState(int code) {
							try {
								JSONObject result = new JSONObject().put("code", code);
								callBackJS(callback, JSBridgeUtil.buildResult(0, "", result));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if (TextUtils.equals("delete", action)) {
					CalendarManager.delete(ActivityH5Inner.this, title, new CalendarManager.ICalendarStateListener() {
						@Override
						public void onState(int code) {
							try {
								JSONObject result = new JSONObject().put("code", code);
								callBackJS(callback, JSBridgeUtil.buildResult(0, "", result));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	};

	private IJSBridgeMethod registerFastPayMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			LogManager.getInstance2().i(tag, "method_JSRegisterFastPayCallback onCall--callback:" + callback);
			// An empty callback id unregisters. FastPaymentSuccessEvent replies only while an id
			// is stored.
			if (TextUtils.isEmpty(callback)) {
				fastPayCallback = null;
			} else {
				fastPayCallback = callback;
			}
		}
	};

	private IJSBridgeMethod clearFocusMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			// Focus changes are posted to the UI thread, and the web view reference is read inside
			// the runnable because it may have been nulled by then.
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						WebView view = webView;
						if (view != null) {
							view.clearFocus();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	private IJSBridgeMethod requestFocusMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						WebView view = webView;
						if (view != null) {
							view.requestFocus();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	private IJSBridgeMethod rechargeMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			// showHint asks the user through the no-enough dialog before opening the recharge
			// page. A null data object throws inside the try and is swallowed, so nothing opens.
			try {
				boolean showHint = data.optBoolean("showHint");
				String hint = data.optString("hint");
				boolean isFull = data.optBoolean("isFull");
				boolean close = data.optBoolean("close");
				boolean refresh = data.optBoolean("refresh");
				if (showHint) {
					showNoEnoughDialog(hint, isFull, close, refresh);
				} else {
					open_Recharge(isFull, close, refresh);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private IJSBridgeMethod refreshBalanceMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			try {
				// The callback is stored and called with null data when a PaymentPageFinish event
				// reports success.
				paymentCallback = callback;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private IJSBridgeMethod callShareMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, final JSONObject data) {
			if (data != null) {
				// Keys from the page map onto share arguments: "desc" becomes the content, and
				// "wxUname", "wxPath" and "wxType" go to the Weixin fields. There is no poster URL
				// on this path.
				String relateId = data.optString("relateId");
				String shareUrl = data.optString("url");
				String shareTitle = data.optString("title");
				String shareContent = data.optString("desc");
				String shareImage = data.optString("imageUrl");
				String shareTo = data.optString("shareTo");
				String sharePage = data.optString("sharePage");
				String wxUserName = data.optString("wxUname");
				String wxPath = data.optString("wxPath");
				int wxType = data.optInt("wxType");
				share(relateId, shareUrl, shareTitle, shareContent, shareImage, shareTo, sharePage, wxUserName, wxPath, wxType, "");
			}
		}
	};

	private IJSBridgeMethod closePageMethod = new IJSBridgeMethod() {

		@Override
		public void onCall(String method, String callback, JSONObject data) {
			ActivityH5Inner.this.finish();
		}
	};

	private IJSBridgeMethod requestLoginMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			ActivityJumpUtils.jumpLoginActivity(ActivityH5Inner.this);
		}
	};

	private IJSBridgeMethod mallPayMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			if (data != null) {
				// Needs both data and the pay manager; the manager answers the page with the given
				// callback id.
				if (mallPayManager != null) {
					mallPayManager.pay(data, callback);
				}
			}
		}
	};

	private IJSBridgeMethod visibilityMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			// The visibility manager stores the callback. onPause and onResume then send "hidden"
			// and "visible" through it.
			if (webViewVisibilityManager != null) {
				webViewVisibilityManager.setCallback(callback);
			}
		}
	};
	
	private IJSBridgeMethod getParametersMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			if (h5ParamsManager != null) {
				h5ParamsManager.getParameters(callback, data, null);
			}
		}
	};

	private IJSBridgeMethod routeMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			if (h5RouteManager != null) {
				// The launch scene from the intent goes along, so the route manager can tell where
				// the page was opened from.
				h5RouteManager.route(scene, method, callback, data);
			}
		}
	};
	
	private IJSBridgeMethod registerCallbackMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			if (h5RegisterCallbackManager != null) {
				h5RegisterCallbackManager.registerCallback(method, callback, data);
			}
		}
	};

	/**
	 * Native actions requested by the route manager. Rejecting an order closes this page after the
	 * rejection, while accepting leaves it open.
	 */
	private H5RouteManager.H5InnerRouteCallback h5InnerRouteCallback = new H5RouteManager.H5InnerRouteCallback() {
		@Override
		public void onNotificationGuide(JSONObject data) {
			if (data != null) {
				String pushKey = data.optString("key");
				if (!TextUtils.isEmpty(pushKey)) {
					OpenAppNotificationApi.getInstance().showLiveNotificationGuide(ActivityH5Inner.this, pushKey);
				}
			}
		}

		@Override
		public void onConfirmRenew(JSONObject data) {
			if (data == null) return;
			PartyRoomOrderManager.Companion.getInstance().showConfirmRenewDialog(data);
		}

		@Override
		public void onAcceptOrder(JSONObject data) {
			if (data == null) return;
			PartyRoomOrderManager.Companion.getInstance().handleAcceptOrder(ActivityH5Inner.this, data);
		}

		@Override
		public void onRejectOrder(JSONObject data) {
			if (data == null) return;
			PartyRoomOrderManager.Companion.getInstance().rejectPartyRoomOrder(data);
			finish();
		}

		@Override
		public void onClosePage(JSONObject data) {
			finish();
		}

		@Override
		public void onLocationPermission(JSONObject data) {
			// With fine-location permission already granted, the page gets success 1 at once
			// without a new fix. Otherwise requestLocation asks for permission and locates.
			if (permissionManager == null) {
				permissionManager = new PermissionManager();
			}
			if (permissionManager.hasFineLocationPermission(AppEnvLite.getContext())) {
				callbackLocationPermission(1);
			} else {
				requestLocation();
			}
		}

		@Override
		public void onCustomRoute(JSONObject data) {

		}
	};

	private Map360 locationClient = null;

	private WBH5FaceVerifySDK.WBH5FaceVerifyCallBack faceVerifyCallback = new WBH5FaceVerifySDK.WBH5FaceVerifyCallBack() {
		@Override
		public void onRequestPermission() {
			// The face-verify flow starts only after its permissions are granted; a refusal gives
			// the helper no signal.
			if (permissionManager == null) {
				permissionManager = new PermissionManager();
			}
			permissionManager.requestFaceVerifyPermission(ActivityH5Inner.this, new PermissionManager.PermissionRequstCallBack() {
				@Override
				public void onSuccess() {
					if (faceVerifySdk != null) {
						faceVerifySdk.startVerify(ActivityH5Inner.this);
					}
				}

				@Override
				public void onFail() {
				}
			});
		}
	};

	private void requestLocation() {
		if (permissionManager == null) {
			permissionManager = new PermissionManager();
		}
		// A refused permission reports 0. When it is granted, a location client is created once
		// and reused.
		permissionManager.requestSinglePermission(this, "android.permission.ACCESS_FINE_LOCATION", new PermissionManager.PermissionRequstCallBack() {
			@Override
			public void onSuccess() {
				if (locationClient == null) {
					locationClient = new Map360(ActivityH5Inner.this);
				}
				locationClient.setLocationListener(new Map360.Map360LocationListener() {

					@Override
					public void onLocationSuccess(QHLocation qhLocation) {
						// The city icon key joins city and province with no separator; for
						// example, city "X" and province "Y" look up "XY". If both the lookup and
						// the default icon are missing, the page gets 0.
						CityIconManager.CityIconBean cityIconBean = getCurrentLocationCityIconByData();
						if (null == cityIconBean) {
							cityIconBean = CityIconManager.getDefaultCityIcon();
						}
						if (null == cityIconBean) {
							callbackLocationPermission(0);
							return;
						}
						// The manual city choice is cleared and the located city recorded as the
						// last auto-located one, before the page hears success.
						PreferenceManagerLite.removePref("select_city_preference_key");
						PreferenceManagerLite.setLastAutoLocationCity(cityIconBean.title);
						PreferenceManagerLite.setKeyIsFirstAutoLocateCity(false);
						mainHandler.post(() -> {
							notifyFinished();
						});
					}

					private CityIconManager.CityIconBean getCurrentLocationCityIconByData() {
						String cityBean = Location.getCity();
						String provinceBean = Location.getProvince();
						String cityIconKey = cityBean + provinceBean;
						return CityIconManager.getInstance().getCityIcon(cityIconKey);
					}

					private void notifyFinished() {
						callbackLocationPermission(1);
					}

					@Override
					public void onLocationFailed(int code) {
						callbackLocationPermission(0);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {

					}

				});
				locationClient.start();
				ToastUtils.showToastRes(ActivityH5Inner.this, com.qihoo.qchatkit.R.string.please_wait_for_location);
			}

			@Override
			public void onFail() {
				callbackLocationPermission(0);
			}
		});
	}

	private IJSBridgeMethod pkMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			if (data != null) {
				// Only the first key found counts: showRankPk posts type 1, showHappyPk type 2,
				// and showGiftPk type 3. A data object with none of them does nothing.
				if (data.has("showRankPk")) {
					EventBusManager.getInstance().getDefaultBus().post(new PKTypeEvent(1));
				} else if (data.has("showHappyPk")) {
					EventBusManager.getInstance().getDefaultBus().post(new PKTypeEvent(2));
				} else if (data.has("showGiftPk")) {
					EventBusManager.getInstance().getDefaultBus().post(new PKTypeEvent(3));
				}
			}
		}
	};

	private IJSBridgeMethod immerseMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			JSONObject result = new JSONObject();
			try {
				// The status bar height is returned as insetsTop so an immersive page can pad its
				// content below it.
				result.put("insetsTop", MarginWindowInsetsKt.getStatusBarHeight());
				webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", result));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private IJSBridgeMethod closeActionMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			try {
				if (data != null) {
					// Only type 1 dismisses the play-with dialog; other types are ignored.
					int type = data.optInt("type");
					if (type == 1) {
						PlayWithDialogManager.getInstance().dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private IJSBridgeMethod giftWallMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			EventBusManager.getInstance().getDefaultBus().post(new GiftWallRefresh(1));
		}
	};

	private IJSBridgeMethod autoDismissMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			if (data != null) {
				try {
					boolean enable = data.optBoolean("enable");
					// Turns tap-outside closing of the dialog-style window on or off.
					setFinishOnTouchOutside(enable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * 关闭叠加的半层
	 */
	private IJSBridgeMethod closeHalfPageMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			EventBusManager.getInstance().getDefaultBus().post(new CloseAllHalfPageEvent());
		}
	};
	private IJSBridgeMethod syncMeMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			UserHttpManager.getInstance().fetchSelfUser(null);
		}
	};


	private IJSBridgeMethod breakInvisibleMethod = new IJSBridgeMethod() {
		@Override
		public void onCall(String method, String callback, JSONObject data) {
			// Confirm and skip both send the page's own data back as a success. Only confirm also
			// posts BreakInvisibilityEvent, and cancel sends no reply.
			NobleInvisibleHelper.getInstance().showInvisibleDialog(ActivityH5Inner.this, new NobleInvisibleHelper.InvisibleDialogCallBack() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onConfirm() {
					try {
						webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", data));
					} catch (Exception e) {
						e.printStackTrace();
					}
					EventBusManager.getInstance().getDefaultBus().post(new BreakInvisibilityEvent());
				}

				@Override
				public void onSkip() {
					try {
						webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", data));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	private IJSBridgeMethod collectStateMethod = (method, callback, data) -> {
		// Tells listeners on the bus whether the party room is now collected.
		if (data == null) return;
		final boolean isCollect = data.optBoolean("isCollect");
		EventBusManager.getInstance().getDefaultBus().post(new ProomCollectEventBusBean(isCollect));
	};

	/**
	 * Everything that affects the window is read before super.onCreate: the dialog support flag,
	 * the dim choice, margins and the window size. Exceptions while reading extras are swallowed,
	 * so missing extras keep their defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onCreate", true);
		isRunning = true;
		Intent intent = getIntent();
		boolean supportDialog = false;
		try {

			supportDialog = intent.getBooleanExtra("support_dialog", false);
			dialogNoDim = intent.getBooleanExtra("dialog_no_dim", false);
			if (intent.hasExtra("margin_top_statusbar_height")) {
				marginTopStatusBar = intent.getBooleanExtra("margin_top_statusbar_height", false);
			}
			applyWindowConfig(intent, supportDialog);
			// The URL read here feeds only isSpecialUrl and the window setup; initContent reads it
			// again from the intent or from saved state.
			url = intent.getStringExtra("URL");  // 这个值有可能在initContent中被重置
			LivingLog.d("atlas", "ActivityH5Inner url = " + url);
			warningType = intent.getStringExtra("WarningType");
			extendsData = intent.getStringExtra("extendsData");
			if (TextUtils.isEmpty(warningType)) {
				warningType = "webview";
			}

			// A launch without permission prompts, or an exempt URL, builds the page right away.
			noPermission = intent.getBooleanExtra("no_permission", false);
			noPermission = noPermission || isSpecialUrl();

		} catch (Exception e) {

		}

		super.onCreate(savedInstanceState);
		/**
		 * JS公共调用回调
		 */
		if (commonJsCall != null) {
			// commonJsCall is set up before initContent builds the bridge table and registers it.
			commonJsCall.init();
		}

		if (noPermission) {
			initContent(intent, savedInstanceState, supportDialog);
		} else {
			final boolean finalSupportDialog = supportDialog;
			new PermissionManager().requestInitial(this, new PermissionManager.PermissionRequstCallBack() {
				@Override
				public void onSuccess() {
					initContent(intent, savedInstanceState, finalSupportDialog);
				}

				@Override
				public void onFail() {
					// When permission is refused, the page closes if the privacy dialog is still
					// required. Otherwise the application finishes its deferred setup and the page
					// is built as if permission had been granted.
					if (PrivacyConfig.DEFAULT.needsPrivacyDialog()) {
						finish();
					} else {
						BaseApplication.getInstance().initBaseApplication();
						onSuccess();
					}
				}
			});
		}
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onCreate", false);
	}

	protected void initContent(Intent intent, Bundle savedInstanceState, boolean supportDialog) {
		try {
			// The orientation is changed only when the extra is present and differs from the
			// current request: 1 portrait, 0 landscape, 2 reverse landscape. Other values are
			// ignored.
			if (null != intent && intent.hasExtra("screen_orientation_type")) {
				screenOrientationType = intent.getIntExtra("screen_orientation_type", 1);
				if (screenOrientationType == 1) {//竖屏
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else if (screenOrientationType == 0) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else if (screenOrientationType == 2) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
			}

		} catch (Exception e) {
		}

		// getLayoutId lets subclasses swap the layout, but it must still contain every view id
		// looked up below.
		setContentView(getLayoutId());

		try {
			// A fresh launch reads each extra only if present, so fields keep their defaults. A
			// recreated activity reads its values back from the saved bundle.
			if (savedInstanceState == null) {
				url = getIntent().getStringExtra("URL");
				if (getIntent().hasExtra("image")) {
					imageUrl = getIntent().getStringExtra("image");
				}
				if (getIntent().hasExtra("rightUrl")) {
					rightUrl = getIntent().getStringExtra("rightUrl");
				}
				if (getIntent().hasExtra("rightText")) {
					rightText = getIntent().getStringExtra("rightText");
				}
				if (getIntent().hasExtra("share")) {
					shareEnabled = getIntent().getBooleanExtra("share", true);
				}
				if (getIntent().hasExtra("title")) {
					customTitle = getIntent().getStringExtra("title");
				}
				if (getIntent().hasExtra("backFinish")) {
					backFinish = getIntent().getBooleanExtra("backFinish", true);
				}
				if (getIntent().hasExtra("from")) {
					fromType = getIntent().getIntExtra("from", 0);
				}
				if (getIntent().hasExtra("hideTopbar")) {
					hideTopBar = getIntent().getBooleanExtra("hideTopbar", false);
				}
				if (getIntent().hasExtra("h5token")) {
					h5Token = getIntent().getStringExtra("h5token");
				}
				if (getIntent().hasExtra("scene")){
					scene = getIntent().getStringExtra("scene");
				}
				if (getIntent().hasExtra("handle_close_event")) {
					handleCloseEvent = getIntent().getBooleanExtra("handle_close_event",false);
				}
				
			} else {
				url = savedInstanceState.getString("URL");
				rightUrl = savedInstanceState.getString("rightUrl");
				rightText = savedInstanceState.getString("rightText");
				shareEnabled = savedInstanceState.getBoolean("share");
				backFinish = savedInstanceState.getBoolean("backFinish");
				fromType = savedInstanceState.getInt("from");
			}


			if (!TextUtils.isEmpty(url)) {
				url = url.trim();
				// The host may be swapped for a standby host before any query parameter is read.
				url = hostReplacer.replaceUrl(url,standbyHost);
				Uri uri = Uri.parse(url);
				shareTitle = uri.getQueryParameter("shareTitle");
				shareContent = uri.getQueryParameter("shareContent");
				shareImage = uri.getQueryParameter("shareImage");
				shareLinkUrl = uri.getQueryParameter("shareLinkurl");
				shareTo = uri.getQueryParameter("shareTo");
				sharePage = uri.getQueryParameter("sharePage");
				fromWhere = uri.getQueryParameter("fromWhere");
				wxUserName = uri.getQueryParameter("wxUname");
				wxPath = uri.getQueryParameter("wxPath");
				isTransparent = uri.getBooleanQueryParameter("transparent", false);

				// This overwrites the value from the intent extra; a URL without the parameter
				// sets it to false.
				marginTopStatusBar = uri.getBooleanQueryParameter("margin_top_statusbar_height", false);
				String authorId = uri.getQueryParameter("authorId");
				String liveId = uri.getQueryParameter("liveId");

				// An intent that already hides the top bar wins; otherwise notitle=true in the URL
				// hides it too.
				if (!hideTopBar) {
					hideTopBar = "true".equalsIgnoreCase(uri.getQueryParameter("notitle"));
				}

			} else {
				finish();
			}
		} catch (Exception e) {

		}

		// An empty URL ends with a toast and finish; nothing below runs.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d88));
			finish();
			return;
		}
		// The network parameter is added after the share parameters are read, so it never appears
		// in them but is part of the URL that is loaded and shared.
		url = appendNetworkParam(url);

		containerView = (ViewGroup) findViewById(com.kailintv.xiaotuailiao.R.id.b2l);
		contentLayout = (LinearLayout) findViewById(com.kailintv.xiaotuailiao.R.id.b2k);
		topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
		backButton = findViewById(com.kailintv.xiaotuailiao.R.id.jw);
		backButton.setOnClickListener(this);
		// bgColor and centerTextColor are resource ids. An invalid background id falls back to
		// white, and an invalid text colour id is ignored.
		if (intent.hasExtra("bgColor")) {
			try {
				int id = intent.getIntExtra("bgColor", -1);
				topBar.setBackgroundResource(id);
			} catch (Exception e) {
				topBar.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff);
			}
		} else {
			topBar.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff);
		}
		if (intent.hasExtra("centerTextColor")) {
			try {
				int id = intent.getIntExtra("centerTextColor", -1);
				topBar.titleView.setTextColor(AppEnvLite.getContext().getResources().getColor(id));
			} catch (Exception ee) {

			}
		}

		topBar.findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		topBar.titleView.setText(customTitle);

		boolean shouldFillShareInfo = shouldFillShareInfo();
		// With sharing on and share data incomplete, the right button starts hidden; in every
		// other case it is visible.
		topBar.rightView.setVisibility(shouldFillShareInfo ? View.GONE : View.VISIBLE);

		if (intent.hasExtra("rightTextColor")) {
			try {
				rightTextColorValue = intent.getStringExtra("rightTextColor");
				topBar.rightView.setTextColor(Color.parseColor(rightTextColorValue));
			} catch (Exception e) {
				topBar.rightView.setTextColor(this.getResources().getColor(com.qihoo.qchatkit.R.color.text_pink_bingbing));
			}
		} else {
			topBar.rightView.setTextColor(this.getResources().getColor(com.qihoo.qchatkit.R.color.text_pink_bingbing));
		}

		// Without the top bar, the floating back button appears instead, offset by the window
		// insets plus 3dp.
		if (hideTopBar) {
			topBar.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			backButton.setFitsSystemWindows(true);
			ViewCompat.setOnApplyWindowInsetsListener(backButton, new MarginWindowInsets(DisplayUtils.dip2px(3f)));
		}


		if (shareEnabled) {
			topBar.rightView.setCompoundDrawablesWithIntrinsicBounds(com.kailintv.xiaotuailiao.R.drawable.a0k, 0, 0, 0);
			topBar.rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Missing share fields are filled on click. The title comes from the top bar,
					// the content from the title, the image from the "image" extra or from the app
					// icon saved to the share file, the link from the current url, and the target
					// defaults to "all".
					if (TextUtils.isEmpty(shareTitle)) {
						if (topBar.titleView != null) {
							shareTitle = topBar.titleView.getText().toString();
						} else {
							shareTitle = StringUtils.getString(com.qihoo.login.R.string.app_name);
						}
					}
					if (TextUtils.isEmpty(shareContent)) {
						shareContent = shareTitle;
					}
					if (TextUtils.isEmpty(shareImage)) {
						//使用直播封面或者默认图标
						if (TextUtils.isEmpty(imageUrl)) {
							File file = FileUtilsLite.getShareImageFile();
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.kailintv.xiaotuailiao.R.drawable.apj);
							BitmapUtilsLite.saveToFile(bitmap, file);
							if (file != null && file.exists()) {
								shareImage = file.getAbsolutePath();
							}
						} else {
							shareImage = imageUrl;
						}
					}

					if (TextUtils.isEmpty(shareLinkUrl)) {
						shareLinkUrl = url;
					}

					if (!TextUtils.isEmpty(shareLinkUrl)) {
						shareLinkUrl = shareLinkUrl.trim();
					}
					if (TextUtils.isEmpty(shareTo)) {
						shareTo = "all";
					}
					share("", shareLinkUrl, shareTitle, shareContent, shareImage, shareTo, sharePage, wxUserName, wxPath, 0, "");
				}
			});
		}

		// The top margin equal to the status bar is applied only when both this flag and the live
		// page's top setting are on.
		if (marginTopStatusBar) {
			if (LiveFragment.getTopEnabled()) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerView.getLayoutParams();
				lp.topMargin = DisplayUtils.getStatusBarHeight(this);
			}
		}

		// Cookies are written before the web view is built, so its first request carries them.
		syncCookie(url);

		webContainer = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.eot);

		long sonicStart = SystemClock.uptimeMillis();
		sonicWebView = SonicHelper.getInstance(this).setUserAgent(HttpUtils.getUserAgent()).buildSonic(url);

		// If the builder returns null, no web view, bridge, managers or clients are created and no
		// page loads.
		if (sonicWebView != null) {
			defaultJsCall = new DefaultJSCall("H5Inner");
			defaultJsCall.setExtendsData(extendsData);
			sonicWebView.setUserAgent(HttpUtils.getUserAgent()).setJSBridgeMethod(getJsBridgeMethods())
					.setJSBridgeDefaultJSCall(defaultJsCall)
					.addJavascriptInterface(standbyHost, H5StandbyHost.getInterfaceName())
					.addJavascriptInterface(jsInterface, HJJavaScriptInterface.getInterfaceName())
					.setDefaultTitle(StringUtils.getString(com.qihoo.qchat.R.string.activityinner_bralefen));
			webView = sonicWebView.buildWebView(this);

			// The standby host may report from a non-UI thread, so the third-party cookie setting
			// is applied on the UI thread, and only while a web view exists.
			standbyHost.setCrossSite(new Function1<Boolean, Unit>() {
				@Override
				public Unit invoke(final Boolean aBoolean) {
					JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

						@Override
						public void onComplete(Object o) {
							if (webView != null && aBoolean != null) {
								CookieManager.getInstance().setAcceptThirdPartyCookies(webView, aBoolean);
							}
						}
					});
					return null;
				}
			});

			// Replies raised by the JavaScript interface go through callbackJsAsync, so they
			// always reach the page on the UI thread.
			jsInterface.setJsCallback((callback, logsData) -> {
				callbackJsAsync(callback, logsData);
			});

			ViewUtils.prepareWebView(webView);
			applyBackground(supportDialog);
			webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			sonicWebView.setSonicWebChromeClient(chromeClient);
			// All managers wrap this same web view, and so answer the page through it.
			mallPayManager = new MallPayManager(this, MallPayManager.FROM.H5, webView);
			webViewVisibilityManager = new WebViewVisibilityManager(webView);
			h5RouteManager = new H5RouteManager(webView);
			h5RouteManager.setInnerRouteCallback(h5InnerRouteCallback);
			h5ParamsManager = new H5ParamsManager(webView);
			h5RegisterCallbackManager = new H5RegisterCallbackManager(webView);
			sonicWebView.setSonicClient(new SonicWebView.SonicClient() {
				
				private void finishActivity() {
					finish();
				}
				
				@Override
				public void onPageStarted(SonicWebView sonicWebView, WebView view, String url, Bitmap favicon) {
					// Each new page shows the loading view and hides any earlier error view. A
					// title cached for this URL is shown before the page reports its own.
					findViewById(com.kailintv.xiaotuailiao.R.id.dz).setVisibility(View.VISIBLE);
					ViewError layout = (ViewError) findViewById(com.kailintv.xiaotuailiao.R.id.dy);
					if (null != layout) {
						layout.setVisibility(View.GONE);
					}

					String title = pageTitles.get(url);
					if (!TextUtils.isEmpty(title)) {
						topBar.titleView.setText(title);
					}
				}

				@Override
				public void onPageFinished(SonicWebView sonicWebView, WebView view, String url) {
					LivingLog.d(tag, "onPageFinished ");
					findViewById(com.kailintv.xiaotuailiao.R.id.dz).setVisibility(View.GONE);

					// Each finished page is reported to the host replacer, which tracks its hosts.
					hostReplacer.reportHostError(url);
				}

				@Override
				public void onReceivedError(SonicWebView sonicWebView, WebView view, int errorCode, String description, String failingUrl) {
					LivingLog.d(tag, "onReceivedError code=" + errorCode + ",desc=" + description);
					hostReplacer.onReceivedError(view,errorCode,failingUrl);
					// Connection, host lookup and timeout errors show the retry view, and retry
					// reloads the web view. Any other error code opens the activity's current url
					// in an outside viewer with a toast.
					if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP
							|| errorCode == WebViewClient.ERROR_TIMEOUT) {
						ToastUtils.showToast(ActivityH5Inner.this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.e4));
						ViewError layout = (ViewError) findViewById(com.kailintv.xiaotuailiao.R.id.dy);
						if (null != layout) {
							layout.setVisibility(View.VISIBLE);
							layout.retryView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									topBar.titleView.setVisibility(View.VISIBLE);
									if (webView != null) {
										webView.reload();
									}
								}
							});
						}
					} else {
						Uri uri = Uri.parse(ActivityH5Inner.this.url);
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						startActivity(intent);
						ToastUtils.showToast(ActivityH5Inner.this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.e3));
					}

					// Whatever the error, the loading view is hidden, the top bar returns when
					// shouldShowTopBar allows it, and the error is reported together with the web
					// view's current URL, or an empty one when there is no view.
					findViewById(com.kailintv.xiaotuailiao.R.id.dz).setVisibility(View.GONE);
					if (null != topBar && shouldShowTopBar()) {
						LivingLog.d(tag, "reshow topbar");
						topBar.setVisibility(View.VISIBLE);
					}
					if (webView != null) {
						webView.onReceivedError();
					}
					if (view == null){
						WarningReportService.INSTANCE.reportWebViewError(warningType, failingUrl, errorCode, description, "");
					} else {
						WarningReportService.INSTANCE.reportWebViewError(warningType, failingUrl, errorCode, description, view.getUrl());
						LogManager.getInstance2().i(tag, "url:" + view.getUrl() + "  onReceivedError:" + description);
					}
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
					return hostReplacer.shouldInterceptRequest(view, request);
				}

				@Override
				public void onReceivedHttpError(SonicWebView sonicWebView, WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					// HTTP errors are only reported on API 21 and later.
					if (Build.VERSION.SDK_INT >= 21) {
						hostReplacer.onReceivedHttpError(view,errorResponse);
						if (view == null){
							WarningReportService.INSTANCE.reportWebViewError(warningType,
									request.getUrl().toString(),
									errorResponse.getStatusCode(),
									errorResponse.getReasonPhrase(), "");
						} else {
							WarningReportService.INSTANCE.reportWebViewError(warningType,
									request.getUrl().toString(),
									errorResponse.getStatusCode(),
									errorResponse.getReasonPhrase(), view.getUrl());
							LogManager.getInstance2().i(tag, "url:" + view.getUrl() + "  onReceivedHttpError:" + errorResponse.getReasonPhrase());
						}

					}
				}

				@Override
				public void onReceivedSslError(SonicWebView sonicWebView, WebView view, SslErrorHandler handler, SslError error) {
					// SSL errors go to the host replacer and are reported with code -1 and the
					// error text.
					if (handler != null && error != null) {
						hostReplacer.onReceivedSslError(view,error);
						String url = error.getUrl();
						String description = error.toString();
						if (view == null){
							WarningReportService.INSTANCE.reportWebViewError(warningType, url, -1, description, "");
						} else {
							WarningReportService.INSTANCE.reportWebViewError(warningType, url, -1, description, view.getUrl());
							LogManager.getInstance2().i(tag, "url:" + view.getUrl() + "  onReceivedHttpError:" + description);
						}
					}
				}

				@Override
				public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
					// The crash is logged on API 26 and later. The dead web view is then detached,
					// destroyed and nulled, so later callbacks see no view, and the activity
					// finishes 100 ms later. The return value comes from the shared H5 helper.
					if (Build.VERSION.SDK_INT >= 26) {
						EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_renderprocessgone",
								WebViewGoneInfo.getMap("ActivityH5Inner", detail.didCrash(), ActivityH5Inner.this.url));
						LogManager.getInstance2().i("webview", "ActivityH5Inner onRenderProcessGone "
								+ (detail != null ? String.valueOf(detail.didCrash()) : " null"));
					}
					if (webView != null) {
						ViewParent parent = webView.getParent();
						if (parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(webView);
						}
						webView.destroy();
						webView = null;
						ThreadUtils.postDelayed(() -> finishActivity(), 100L);
					}
					return H5Utils.INSTANCE.renderProcessGoneResult();
				}

				@Override
				public boolean shouldOverrideUrlLoading(SonicWebView sonicWebView, WebView view, String url) {
					LivingLog.d(tag, "shouldOverrideUrlLoading url = " + url);
					// An empty URL is consumed without loading anything.
					if (TextUtils.isEmpty(url)) {
						return true;
					}
					H5WhiteBlack.Companion H5Replacer = H5WhiteBlack.companion;
					
					// URLs with an allowed scheme get a source tag and open through an ACTION_VIEW
					// intent. closePage=1 or closePage=true in that URL also closes this page; a
					// failed start is only printed.
					if (H5Replacer.getInstance().isSchemaAllowed(url)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						url = JumpUtils.appendSource(url, "从H5跳转至直播间", "");
						Uri uri = Uri.parse(url);
						String param_closePage = uri.getQueryParameter("closePage");
						boolean closePage = TextUtils.equals(param_closePage, "1") || TextUtils.equals(param_closePage, "true");
						intent.setData(uri);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (closePage){
							finish();
						}
						return true;

					} else {
						Map<String, String> params = new HashMap<>();
						String network = WSUtil.getNetworkType(AppEnvLite.getContext());
						params.put("network", network);
						url = JumpUtils.H5Inner.appendParams(url, params);
						// An allowed http(s) link becomes the activity's current url. The web view
						// loads it unless the host replacer takes over, in which case it loads
						// elsewhere. A link outside the list is handed off and this page finishes.
						if (url.startsWith("https://") || url.startsWith("http://")) {
							if (H5Replacer.getInstance().isAllowedUrl(url)) {
								ActivityH5Inner.this.url = url;
								if (hostReplacer.interceptLoadUrl(sonicWebView,view,url)) {
									return true;
								}
								return false;
							} else {
								JumpUtils.H5Inner.handleUrl(AppEnvLite.getContext(), url);
								finish();
								return true;
							}
						} else {
							try {
								// tel: opens the dialer. mailto: is consumed with no action or
								// toast, and every other scheme shows a toast and is reported.
								if (url.startsWith("tel:")) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_DIAL);
									intent.setData(Uri.parse(url));
									startActivity(intent);
									return true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!url.startsWith("mailto:")) {
								ToastUtils.showToast(ActivityH5Inner.this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d8a));
								UserHttpManager.getInstance();
								UserHttpManager.reportInvalidH5Url(ActivityH5Inner.this.url, url);
							}

							return true;
						}


					}

				}
			});

			// The face-verify helper is attached to the new web view before the first load, so it
			// can handle choosers and results from the start.
			if (faceVerifySdk == null) {
				faceVerifySdk = new WBH5FaceVerifySDK(faceVerifyCallback);
			}
			faceVerifySdk.init(webView, getApplicationContext());
			// 设置右上角text
			setRightButton(rightText, rightUrl, shareEnabled);
			// Loading comes last, once every client and bridge object is in place.
			asyncLoadUrl(url);
		}
	}

	/**
	 * Subclasses override this to use another layout with the same view ids.
	 */
	protected int getLayoutId() {
		return com.kailintv.xiaotuailiao.R.layout.bz;
	}


	protected void applyBackground(boolean isSupportDialog) {
		// Dialog mode always hides the top bar and keeps the web view transparent. isTransparent
		// only picks the container background. Full-page mode also gives the web view a white or
		// transparent background.
		if (isSupportDialog) {
			if (isTransparent) {
				containerView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ajo);
				if (null != contentLayout) {
					contentLayout.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ajo);
				}
			} else {
				containerView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.an_);
			}
			topBar.setVisibility(View.GONE);
			webView.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		} else {
			webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
			if (isTransparent) {
				webView.setBackgroundResource(com.qihoo.qchat.R.color.color_transparent);
				containerView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ajo);
				if (null != contentLayout) {
					contentLayout.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ajo);
				}
			} else {
				webView.setBackgroundResource(com.qihoo.qchat.R.color.white);
				containerView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.an_);
			}
		}
	}

	@Override
	protected void onPause() {
		// The page hears "hidden" on every pause.
		super.onPause();
		CookieManager.getInstance().getCookie(".h5app.example/");
		if (this.webViewVisibilityManager != null) {
			webViewVisibilityManager.notifyVisibility("hidden");
		}
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onResume", true);
		super.onResume();
		// The common bus is registered at most once, and the subscriber methods below depend on
		// it.
		if (!EventBusManager.getInstance().getCommonBus().isRegistered(this)) {
			EventBusManager.getInstance().getCommonBus().register(this);
		}
		// Cookies are written again for the current url, which may have changed through link
		// navigation.
		syncCookie(url);
		if (this.webViewVisibilityManager != null) {
			webViewVisibilityManager.notifyVisibility("visible");
		}
		// Watchers are keyed by this instance's hashCode. onDestroy removes the same cases.
		if (this instanceof ActivitySubscriptH5Inner){
			DialogDisturbWatcher.getInstance().addSubscriptCase(this.hashCode());
			DialogDisturbWatcher.getInstance().addSubscriptDialogCase(this.hashCode());
		} else {
			DialogDisturbWatcher.getInstance().addCase(this.hashCode());
		}
		WatchRoomDialogWatcher.getInstance().addCase(this.hashCode());
		
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onResume", false);
	}

	@Override
	protected void onDestroy() {
		// Both buses are unregistered only if registered, so teardown works even when setup
		// stopped early.
		isRunning = false;
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
		if (EventBusManager.getInstance().getCommonBus().isRegistered(this)) {
			EventBusManager.getInstance().getCommonBus().unregister(this);
		}
		if (commonJsCall != null) {
			commonJsCall.release();
		}

		if (mallPayManager != null) {
			mallPayManager.release();
			mallPayManager = null;
		}
		// The web view wrapper is destroyed before the managers that wrap the web view are
		// released.
		if (sonicWebView != null) {
			sonicWebView.onDestroy();
			sonicWebView = null;
		}
		if (h5ParamsManager != null) {
			h5ParamsManager.release();
			h5ParamsManager = null;
		}
		if (h5RegisterCallbackManager != null) {
			h5RegisterCallbackManager.release();
			h5RegisterCallbackManager = null;
		}
		if (h5RouteManager != null) {
			h5RouteManager.release();
			h5RouteManager = null;
		}

		if (null != pageTitles) {
			pageTitles.clear();
		}
		if (this instanceof ActivitySubscriptH5Inner) {
			DialogDisturbWatcher.getInstance().removeSubscriptCase(this.hashCode());
			DialogDisturbWatcher.getInstance().removeSubscriptDialogCase(this.hashCode());
		} else {
			DialogDisturbWatcher.getInstance().removeCase(this.hashCode());
		}
		WatchRoomDialogWatcher.getInstance().removeCase(this.hashCode());
		
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onStart", false);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onRestart", false);
	}

	private boolean isBackFinish() {
		boolean ret = false;

		if (webView != null) {
			String url = webView.getUrl();
			String path = forceFinishPaths.get(url);
			LivingLog.i("nemo", "currentUrl=" + url + ",path=" + path);
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && url.contains(path)) {
				ret = true;
			}
		}
		LivingLog.i("nemo", "isBackFinish=" + ret);
		return ret;
	}

	@Override
	public void onBackPressed() {
		LivingLog.d(tag, "onBackPressed");
		// Below API 26 a back press after the state has been saved is ignored, because the
		// fragment back stack would throw IllegalStateException.
		if (Build.VERSION.SDK_INT < 26) {
			if (getSupportFragmentManager() != null && getSupportFragmentManager().isStateSaved()) {
				return;
			}
		}

		if (isBackFinish()) {
			super.onBackPressed();
			return;
		}
		// A successful history step restores the title cached for the URL the web view now shows
		// and drops that cache entry. With backFinish set, the step still happens but the activity
		// then closes.
		if (sonicWebView != null && sonicWebView.goBack()) {
			if (!backFinish) {
				try {
					String url = webView.getUrl();
					String t = pageTitles.get(url);
					if (!TextUtils.isEmpty(t)) {
						topBar.titleView.setText(t);
						pageTitles.remove(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			}
		}
		// Other fromType values exit without setting a result.
		if (fromType == 0) {
			setResult(Activity.RESULT_OK);
		} else if (fromType == 2) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("selectSquareTab", true);
			MainActivity.startWithBundle(this, bundle);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kailintv.xiaotuailiao.R.id.jw) {
			onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The face-verify helper gets first claim on every result.
			if (null != faceVerifySdk && faceVerifySdk.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			// Request codes: 101 is zhima verification, 1 the gallery, 2 the profile editor, 19
			// the video picker, and 3 the audio picker. A result is given to fileCallback first,
			// or else to fileChooserCallback.
			if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
				if (!TextUtils.isEmpty(zhimaCallbackUrl)) {
					openUrl(zhimaCallbackUrl, false, true);
				}
			} else if (requestCode == 1) {
				if (data != null) {
					Bundle extras = data.getBundleExtra("pics");
					if (extras == null) {
						return;
					}
					// Only the first picked picture is given to the page. A missing bundle, empty
					// list or empty path returns without answering the pending callback.
					ArrayList<String> pics = (ArrayList<String>) extras.getSerializable("pics_array");
					if (pics == null || pics.size() <= 0) {
						return;
					}
					String selectPhotoPath = pics.get(0);
					if (TextUtils.isEmpty(selectPhotoPath)) {
						return;
					}
					Uri uri;
					// On API 29 and later the file is shared as a content URI through the app's
					// FileProvider authority, which is the package name plus ".fileProvider".
					if (Build.VERSION.SDK_INT >= 29) {
						uri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() +
								".fileProvider", new File(selectPhotoPath));
					} else {
						uri = Utils.getFileUri(ActivityH5Inner.this, new File(selectPhotoPath));
					}

					if (fileCallback != null) {
						fileCallback.onReceiveValue(uri);
						fileCallback = null;
					} else if (fileChooserCallback != null) {
						fileChooserCallback.onReceiveValue(new Uri[]{uri});
						fileChooserCallback = null;
					}
				} else {
					// A cancelled gallery pick answers the pending callback with null, so the
					// page's file input ends.
					if (fileCallback != null) {
						fileCallback.onReceiveValue(null);
						fileCallback = null;
					} else if (fileChooserCallback != null) {
						fileChooserCallback.onReceiveValue(null);
						fileChooserCallback = null;
					}
				}
			} else if (requestCode == 2) {
				if (webView != null) {
					webView.reload();
				}
			} else if (requestCode == 19) {
				if (data != null) {
					int fileType = data.getIntExtra("file_type", 0);
					switch (fileType) {
						case 1:
							String coverPath = data.getStringExtra("video_thumb_path");
							int video_width = data.getIntExtra("video_thumb_width", 0);
							int video_height = data.getIntExtra("video_thumb_height", 0);
							final String videoPath = data.getStringExtra("video_mix_path");
							long video_duration = data.getLongExtra("video_duration", 0);
							if (!TextUtils.isEmpty(videoPath)) {
								Uri videoUri;
								if (Build.VERSION.SDK_INT >= 29) {
									videoUri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() +
											".fileProvider", new File(videoPath));
								} else {
									videoUri = Utils.getFileUri(ActivityH5Inner.this, new File(videoPath));
								}
								if (fileCallback != null) {
									fileCallback.onReceiveValue(videoUri);
									fileCallback = null;
								} else if (fileChooserCallback != null) {
									fileChooserCallback.onReceiveValue(new Uri[]{videoUri});
									fileChooserCallback = null;
								}
							}
							break;
						case 0:
							// Each photo is copied asynchronously. The first copy to finish
							// answers the callback and clears it, so later photos are dropped.
							final ArrayList<PhotoItem> pending_publish = data.getParcelableArrayListExtra("pending_publish");
							if (pending_publish != null) {
								for (int i = 0; i < pending_publish.size(); i++) {
									PhotoItem photoItem = pending_publish.get(i);
									photoItem.getCopyFile(new PhotoItem.getCopyFileListener() {
										@Override
										public void onGetFile(String path) {
											LivingLog.e(tag, "url的值：" + path);
											if (!TextUtils.isEmpty(path)) {
												Uri uri;
												if (Build.VERSION.SDK_INT >= 29) {
													uri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() +
															".fileProvider", new File(path));
												} else {
													uri = Utils.getFileUri(ActivityH5Inner.this, new File(path));
												}
												if (fileCallback != null) {
													fileCallback.onReceiveValue(uri);
													fileCallback = null;
												} else if (fileChooserCallback != null) {
													fileChooserCallback.onReceiveValue(new Uri[]{uri});
													fileChooserCallback = null;
												}
											}
										}
									});
								}

							}
							break;
					}
				} else {
					// A cancelled video picker answers with null.
					if (fileCallback != null) {
						fileCallback.onReceiveValue(null);
						fileCallback = null;
					} else if (fileChooserCallback != null) {
						fileChooserCallback.onReceiveValue(null);
						fileChooserCallback = null;
					}
				}
			} else if (requestCode == 3) {// 选择音频
				// Audio is only offered through the array chooser, so only fileChooserCallback is
				// answered.
				if (data != null) {
					String musicPath = data.getDataString();
					LogManager.getInstance2().i(tag, "choose audio uri = " + musicPath);
					if (!TextUtils.isEmpty(musicPath)) {
						Uri[] uris = new Uri[1];
						uris[0] = Uri.parse(musicPath);
						if (fileChooserCallback != null) {
							fileChooserCallback.onReceiveValue(uris);
							fileChooserCallback = null;
						}
					} else {
						if (fileChooserCallback != null) {
							fileChooserCallback.onReceiveValue(null);
							fileChooserCallback = null;
						}
					}
				} else {
					if (fileChooserCallback != null) {
						fileChooserCallback.onReceiveValue(null);
						fileChooserCallback = null;
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The url saved here already carries any navigation change, so a recreated page reopens
		// where the user was.
		super.onSaveInstanceState(outState);
		outState.putString("URL", url);
		if (!TextUtils.isEmpty(rightUrl)) {
			outState.putString("rightUrl", rightUrl);
		}
		if (!TextUtils.isEmpty(rightText)) {
			outState.putString("rightText", rightText);
		}
		outState.putInt("from", fromType);
	}

	private String paymentCallback;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userInfo) {
		if (isFinishing()) {
			return;
		}
		// Types 1 and 15 re-run the load checks and reload. Types 3 and 4 report follow and
		// unfollow results, using "success" as the message when errno is 0. Other types are
		// ignored.
		switch (userInfo.type) {
			case 1:
				if (webView != null) {
					asyncLoadUrl(url);
					webView.reload();
				}
				break;
			case 3:
				if (userInfo.errno != 0) {
					callbackFollow(userInfo.errno, userInfo.errmsg, userInfo.mUserId, 0);
				} else {
					callbackFollow(userInfo.errno, "success", userInfo.mUserId, 0);
				}

				break;
			case 4:
				if (userInfo.errno != 0) {
					callbackFollow(userInfo.errno, userInfo.errmsg, userInfo.mUserId, 1);
				} else {
					callbackFollow(userInfo.errno, "success", userInfo.mUserId, 1);
				}

				break;
			case 15:
				if (webView != null) {
					asyncLoadUrl(url);
					webView.reload();
				}
				break;
			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ShareResaultEventBusModel shareResaultModel) {
		if (isFinishing()) {
			return;
		}
		// The share outcome goes to the page's appShareCallback as escaped JSON with errno and
		// errmsg.
		if (shareResaultModel != null) {
			int errorCode = shareResaultModel.errorCode;
			String errorMsg = shareResaultModel.errorMsg;

			String data = errorMsg;
			try {
				JSONStringer jsonStringer = new JSONStringer();
				jsonStringer.object();
				jsonStringer.key("errno").value(errorCode);
				jsonStringer.key("errmsg").value(errorMsg);
				jsonStringer.endObject();
				data = jsonStringer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LivingLog.i("share", "分享结果回调" + data);
			String url = "javascript:appShareCallback('" + StringUtils.escapeJs(data) + "')";
			if (webView != null) {
				webView.loadUrl(url);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseActivityEvent event) {
		// Closes only when this page accepts close events or the event forces it.
		boolean close = handleCloseEvent || event.isForceClose();
		if (isFinishing()) {
			return;
		}
		if (event != null && close) {
			finish();
		}
	}

	private String fastPayCallback = null;

	/**
	 * 这里是充值成功后的逻辑入口点
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FastPaymentSuccessEvent event) {
		// The payment data is wrapped as a success result for the fast-pay callback the page
		// registered.
		if (null != event && null != event.data && !TextUtils.isEmpty(fastPayCallback)) {
			JSONObject data = JSBridgeUtil.buildResult(0, "", event.data);
			callBackJS(fastPayCallback, data);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PaymentPageFinish finish) {
		// Only a successful payment page close calls the registered balance callback, and with no
		// data.
		if (finish != null && finish.success) {
			if (!TextUtils.isEmpty(paymentCallback)) {
				callBackJS(paymentCallback, null);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BackRefreshEvent event) {
		// Reload requests re-check the URL before reloading the web view.
		if (webView != null) {
			asyncLoadUrl(url);
			webView.reload();
		}
	}

	/**
	 * 相关命令之JS调用入口
	 */
	@Override
	public void receiverJS(String callback, String method, JSONObject data) {
		

	}

	@Override
	public void callBackJS(String callback, JSONObject data) {
		// When either the web view or the callback id is missing, the reply is logged and dropped.
		if (webView != null && !TextUtils.isEmpty(callback)) {
			webView.callbackJS(callback, data);
		} else {
			LogManager.getInstance2().logCustom(tag, "callBackJS", 1576,
					tag, " call back js  webview is null:" + (webView == null) + " call back is null" + (TextUtils.isEmpty(callback)));
		}
	}

	/**
	 * 余额不足时弹窗，确认后去充值
	 * @param hint_ConstantsApp 提示文案，为空时使用默认文案
	 * @param isFullScreen 是否全屏打开充值页
	 * @param isClose 充值后是否关闭页面
	 * @param refresh 充值后是否刷新页面
	 */
	public void showNoEnoughDialog(String hint_ConstantsApp , final boolean isFullScreen, final boolean isClose, final boolean refresh) {
		// The dialog is built once. Later calls only show it again, so the hint and flags captured
		// by the first call stay in effect.
		if (noEnoughDialog == null) {
			EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
			noEnoughDialog = new CustomDialogNew(this);
			noEnoughDialog.setCanceledOnTouchOutside(false);
			noEnoughDialog.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqt));
			if (!TextUtils.isEmpty(hint_ConstantsApp)) {
				noEnoughDialog.setContentText(hint_ConstantsApp);
			}else {
				noEnoughDialog.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqu));
			}
			noEnoughDialog.setOkText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqv));
			noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {

				@Override
				public void onCLickOk() {
					EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
					open_Recharge(isFullScreen, isClose, refresh);
				}

				@Override
				public void onClickCancel() {// 点击取消按钮
					EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
				}

				@Override
				public void Trigger(Object obj) {
				}
			});
			noEnoughDialog.show();
		} else {
			if (!noEnoughDialog.isShowing()) {
				noEnoughDialog.show();
			}
		}
	}

	@Override
	public void finish() {
		// For dialog-style launches, the close animation matches the open animation chosen in
		// applyWindowConfig. Every finish with an intent also posts ChargeResult.
		super.finish();
		try {
			Intent intent = getIntent();
			if (intent == null) {
				return;
			}
			if (getIntent().getBooleanExtra("support_dialog", false)) {
				if (intent.getBooleanExtra("if_orientation_change", false)) {
					overridePendingTransition(com.qihoo.qchatkit.R.anim.slide_in_right, com.qihoo.qchatkit.R.anim.slide_out_right);
				} else {
					overridePendingTransition(com.qihoo.qchat.R.anim.mini_push_up_in, com.qihoo.qchat.R.anim.mini_push_up_out);
				}
			}
			EventBusManager.getInstance().getDefaultBus().post(new ChargeResult());
		} catch (Exception e) {
		}

	}

	@Override
	public SnackBarBaseFragmentActivity.ImmerseConfig getImmerseConfig() {
		try {
			// immerse=true in the URL gives the immersive layout. Any parse failure, such as a url
			// that is still null, falls back to the default.
			if ("true".equals(Uri.parse(url).getQueryParameter("immerse"))) {
				return SnackBarBaseFragmentActivity.ImmerseConfig.IMMERSIVE;
			}
			return SnackBarBaseFragmentActivity.ImmerseConfig.DEFAULT;
		} catch (Throwable e) {
			e.printStackTrace();
			return SnackBarBaseFragmentActivity.ImmerseConfig.DEFAULT;
		}
	}

	protected void updateWindowAttributes(Window window, WindowManager.LayoutParams params) {
		// Subclasses can override this to change how the computed attributes are applied.
		if (window != null && params != null) {
			window.setAttributes(params);
		}
	}

	/**
	 * Posting this event makes every open page re-check its URL and reload.
	 */
	public static class BackRefreshEvent {

	}
}
