/*
 * Screen where a member switches three privacy flags: hiding room entry, hiding from gift
 * rankings, and a mystery mode. Each flag is stored through UserUtils, and each change is
 * confirmed by the server first. onCreate shows each row only when a VipMemberManager check on the
 * grade code passes, and it paints that row's toggle from the stored flag. A tap reaches onClick,
 * which calls one of three toggle methods. Each method posts the inverted flag plus the hour
 * offset from getTimezoneOffset to NOBILITY_HIDE, and only an errno 0 reply writes the new flag
 * and repaints the row. Failures show a toast and pass the error code to handleAuthError.
 */
package com.bralefen.me.nobilitysetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.dialog.MysteryExplainDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.vip.VipMemberManager;
import com.lidroid.xutils.BaseBean;
import com.qihoo.qchat.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. onCreate registers it on three toggles and two rows, and
 * onClick dispatches on the view id.
 */
public class NobilityHideSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These views are looked up once in onCreate, and onClick and the request callbacks use them
	 * later, so nothing that touches them may run before setContentView and the lookups.
	 */
	private TopBarView topBar;
	private ImageView roomAccessToggle;
	private ImageView giftRankToggle;
	private ImageView mysteryToggle;
	private TextView mysteryStatusText;
	private RelativeLayout roomAccessLayout;
	private RelativeLayout giftRankLayout;
	private RelativeLayout mysteryLayout;
	private RelativeLayout mysteryExplainLayout;
	private RelativeLayout giftRankHiddenListLayout;

	/**
	 * Dispatches by view id; the top bar back button has its own listener instead. Any other id
	 * falls through and does nothing.
	 */
	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == com.kailintv.xiaotuailiao.R.id.chp) {
			toggleRoomAccessHidden();
		} else if (id == com.kailintv.xiaotuailiao.R.id.cho) {
			toggleGiftRankHidden();
		} else if (id == com.kailintv.xiaotuailiao.R.id.bql) {
			startActivity(new Intent(this, NobilityGiftRankHiddenListActivity.class));
		} else if (id == com.kailintv.xiaotuailiao.R.id.chr) {
			// The explanation dialog appears only on the first mystery tap, because the stored
			// value defaults to true and is cleared before the dialog opens. The toggle request
			// below is still sent on every tap, the first one included.
			if (PreferenceManagerLite.getBoolean(firstMysteryKey, true)) {
				PreferenceManagerLite.putBoolean(firstMysteryKey, false);
				MysteryExplainDialog dialog = new MysteryExplainDialog(this);
				dialog.show();
			}
			toggleMysteryHidden();
		} else if (id == com.kailintv.xiaotuailiao.R.id.bsu) {
			// The explanation row opens an in-app web page from H5UrlConstants, with
			// setFlag(false) applied before start().
			JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.e0);
			inner.setFlag(false);
			inner.start();
		}
	}

	/**
	 * Asks the server to invert the stored room-access flag. The flag is read once into hidden,
	 * and the local copy changes only when the reply arrives, so until then every tap sends the
	 * same value.
	 */
	private void toggleRoomAccessHidden() {
		// An offline tap stops here with a toast and leaves both the stored flag and the icon
		// untouched.
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(this, R.string.network_disabled);
			return;
		}
		final boolean hidden = UserUtils.isOptionHiddenRoomAccess();
		Map<String, String> profiles = new HashMap<>();
		// Sends the opposite of the current flag: a hidden user sends N, a visible user sends Y.
		if (hidden) {
			profiles.put("option_hidden_room_access", "N");
		} else {
			profiles.put("option_hidden_room_access", "Y");
		}
		// Every profile update also carries the whole-hour offset, for example "+8".
		profiles.put("timezone", getTimezoneOffset());

		ModelRequestListener<BaseBean> listener =
				new ModelRequestListener<BaseBean>() {
					@Override public void onResponse(BaseBean baseBean) {
						// The reply can arrive while the screen is closing. Returning here means a
						// late reply changes neither the views nor the stored flag.
						if (isFinishing()) {
							return;
						}

						// A null body is ignored with no toast, so the old state stays in place.
						if (baseBean == null) {
							return;
						}

						// errno 0 is the only success code. hidden still holds the value read
						// before the request, so the stored flag and the icon both move to its
						// inverse.
						if (baseBean.errno == 0) {
							if (hidden) {
								UserUtils.setOptionHiddenRoomAccess(false);
								roomAccessToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
							} else {
								UserUtils.setOptionHiddenRoomAccess(true);
								roomAccessToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
							}
						} else {
							// A server rejection shows the server's own message but, unlike
							// onFailure, does not run handleAuthError.
							ToastUtils.showToast(NobilityHideSettingActivity.this, "" + baseBean.errmsg);
						}
					}

					@Override public void onAsyncResponse(BaseBean baseBean) {

					}

					@Override
					public void onFailure(HttpError error, int errno, String message, BaseBean bean) {
						if (isFinishing()) {
							return;
						}
						// A failed request shows its message, then checks whether the error code
						// means the login token was rejected.
						ToastUtils.showToast(NobilityHideSettingActivity.this, "" + message);

						handleAuthError(errno);
					}
				};
		// Copies the map into one JSON object, which is sent as the single "profiles" form field.
		// An entry whose put throws is logged and left out, and the other entries still go.
		JSONObject object = new JSONObject();
		for (Map.Entry<String, String> entry : profiles.entrySet()) {
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// All three toggles post to the same NOBILITY_HIDE endpoint and differ only in the key
		// inside profiles.
		HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.NOBILITY_HIDE, listener);
		request.addPostParameter("profiles", object.toString());
		HttpClient.addRequest(request);
	}

	/**
	 * Follows the same flow as toggleRoomAccessHidden but for the gift-rank flag, and also shows
	 * or hides the hidden-list row to match.
	 */
	private void toggleGiftRankHidden() {
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(this, R.string.network_disabled);
			return;
		}
		final boolean hidden = UserUtils.isOptionHiddenGiftRank();
		Map<String, String> profiles = new HashMap<>();
		if (hidden) {
			profiles.put("option_hidden_gift_rank", "N");
		} else {
			profiles.put("option_hidden_gift_rank", "Y");
		}
		profiles.put("timezone", getTimezoneOffset());

		ModelRequestListener<BaseBean> listener =
				new ModelRequestListener<BaseBean>() {
					@Override public void onResponse(BaseBean baseBean) {
						if (isFinishing()) {
							return;
						}

						if (baseBean == null) {
							return;
						}

						if (baseBean.errno == 0) {
							if (hidden) {
								UserUtils.setOptionHiddenGiftRank(false);
								giftRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
								ToastUtils.showToast(AppEnvLite.getContext(), "榜单隐身已取消");
								// Turning rank hiding off removes the hidden-list row, which keeps
								// the onCreate rule that the row is visible only while the flag is
								// on.
								giftRankHiddenListLayout.setVisibility(View.GONE);
							} else {
								UserUtils.setOptionHiddenGiftRank(true);
								giftRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
								giftRankHiddenListLayout.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtils.showToast(NobilityHideSettingActivity.this, "" + baseBean.errmsg);
						}
					}

					@Override public void onAsyncResponse(BaseBean baseBean) {

					}

					@Override
					public void onFailure(HttpError error, int errno, String message, BaseBean bean) {
						if (isFinishing()) {
							return;
						}
						ToastUtils.showToast(NobilityHideSettingActivity.this, "" + message);

						handleAuthError(errno);
					}
				};

		JSONObject object = new JSONObject();
		for (Map.Entry<String, String> entry : profiles.entrySet()) {
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.NOBILITY_HIDE, listener);
		request.addPostParameter("profiles", object.toString());
		HttpClient.addRequest(request);
	}

	/**
	 * Preference key for the one-time mystery explanation dialog. The value lives in preferences,
	 * so once the dialog has been shown it stays suppressed across launches.
	 */
	private static String firstMysteryKey = "first_mystery";

	/**
	 * Follows the same request flow as the other toggles but for the mystery flag. On success it
	 * also swaps the status text and refreshes the explanation row.
	 */
	private void toggleMysteryHidden() {
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(this, R.string.network_disabled);
			return;
		}
		// The flag is read once here; the callback below flips it only after the server accepts
		// the change.
		final boolean hidden = UserUtils.isOptionMysteryMan();
		Map<String, String> profiles = new HashMap<>();
		if (hidden) {
			profiles.put("option_mystery_man", "N");
		} else {
			profiles.put("option_mystery_man", "Y");
		}
		profiles.put("timezone", getTimezoneOffset());

		ModelRequestListener<BaseBean> listener =
				new ModelRequestListener<BaseBean>() {
					@Override public void onResponse(BaseBean baseBean) {
						if (isFinishing()) {
							return;
						}

						if (baseBean == null) {
							return;
						}

						if (baseBean.errno == 0) {
							if (hidden) {
								UserUtils.setOptionMysteryMan(false);
								mysteryToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
								mysteryStatusText.setText(com.kailintv.xiaotuailiao.R.string.buc);
								ToastUtils.showToast(NobilityHideSettingActivity.this, "设置成功");

							} else {
								UserUtils.setOptionMysteryMan(true);
								mysteryToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
								mysteryStatusText.setText(com.kailintv.xiaotuailiao.R.string.bub);
								// Only turning the mode on records an analytics event; turning it
								// off does not.
								EventAgentWrapper.onEvent(NobilityHideSettingActivity.this, "open_shenmiren");
								// The longer success text is used only when UserUtils.isMemberEmperor() is true.
								if (UserUtils.isMemberEmperor()) {
									ToastUtils.showToast(NobilityHideSettingActivity.this, "设置成功，已关闭帝王膜拜");
								} else {
									ToastUtils.showToast(NobilityHideSettingActivity.this, "设置成功");
								}
							}
							// Runs after the stored flag has been updated, so the explanation row
							// reflects the new value.
							updateMysteryEntryVisibility();
						} else {
							ToastUtils.showToast(NobilityHideSettingActivity.this, "" + baseBean.errmsg);
						}
					}

					@Override public void onAsyncResponse(BaseBean baseBean) {

					}

					@Override
					public void onFailure(HttpError error, int errno, String message, BaseBean bean) {
						if (isFinishing()) {
							return;
						}
						ToastUtils.showToast(NobilityHideSettingActivity.this, "" + message);

						handleAuthError(errno);
					}
				};

		JSONObject object = new JSONObject();
		for (Map.Entry<String, String> entry : profiles.entrySet()) {
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.NOBILITY_HIDE, listener);
		request.addPostParameter("profiles", object.toString());
		HttpClient.addRequest(request);
	}

	/**
	 * Acts only on errno 1104 while the user is logged in. In that case it sets the shared
	 * UserBean flags for needing re-authentication and a failed token, then lets UserHttpManager
	 * handle the code. Returns true in that case, and false for any other code or when logged out.
	 */
	private boolean handleAuthError(int errno) {
		if (errno == 1104 && UserUtilsLite.isLogin()) {
			UserBean.needAuth = true;
			UserBean.tokenFail = true;

			UserHttpManager.handleErrno(errno);
			return true;
		}
		return false;
	}

	/**
	 * Builds the signed, whole-hour standard offset of the device time zone. getRawOffset ignores
	 * daylight saving, and integer division drops the minutes. Examples: UTC+8 gives 28800000 ms,
	 * then 8, then "+8"; UTC+5:30 gives 19800000 ms, then 5, then "+5"; UTC gives "+0".
	 */
	private String getTimezoneOffset() {
		int timeZoneOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
		return String.format("%+d", timeZoneOffset);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		// The onTrace calls bracket the real work, with true before it and false after it. The
		// lifecycle overrides below follow the same pattern.
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls that follow; every later click and
		// callback depends on those lookups.
		setContentView(com.kailintv.xiaotuailiao.R.layout.du);
		roomAccessToggle = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.chp);
		roomAccessToggle.setOnClickListener(this);
		giftRankToggle = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.cho);
		giftRankToggle.setOnClickListener(this);
		mysteryToggle = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.chr);
		mysteryToggle.setOnClickListener(this);
		mysteryStatusText = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.chq);

		roomAccessLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.br9);
		giftRankLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bqj);
		mysteryLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bue);
		mysteryExplainLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bsu);
		mysteryExplainLayout.setOnClickListener(this);

		giftRankHiddenListLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bql);
		giftRankHiddenListLayout.setOnClickListener(this);

		topBar = (TopBarView) findViewById(com.kailintv.xiaotuailiao.R.id.chn);

		topBar.titleView.setText(StringUtils
				.getString(com.kailintv.xiaotuailiao.R.string.bl6));
		// The back button only closes the screen. A request already sent still runs, and its
		// callback returns early once isFinishing is true.
		topBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		// Each row is shown only when its VipMemberManager check for getGradeCode() passes, and a hidden
		// row's toggle cannot be tapped. The icon reflects the stored flag at creation.
		if (VipMemberManager.getInstance().isLowAccess(UserUtils.getGradeCode())) {
			roomAccessLayout.setVisibility(View.VISIBLE);
			if (UserUtils.isOptionHiddenRoomAccess()) {
				roomAccessToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
			} else {
				roomAccessToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
			}
		} else {
			roomAccessLayout.setVisibility(View.GONE);
		}

		// The hidden-list row follows the gift-rank flag, and it is forced hidden whenever the
		// rank row itself is hidden.
		if (VipMemberManager.getInstance().isRankHidden(UserUtils.getGradeCode())) {
			giftRankLayout.setVisibility(View.VISIBLE);
			if (UserUtils.isOptionHiddenGiftRank()) {
				giftRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
				giftRankHiddenListLayout.setVisibility(View.VISIBLE);
			} else {
				giftRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
				giftRankHiddenListLayout.setVisibility(View.GONE);
			}
		} else {
			giftRankLayout.setVisibility(View.GONE);
			giftRankHiddenListLayout.setVisibility(View.GONE);
		}

		// The mystery row is also shown whenever HttpConstant.showDebugRows is set.
		if (VipMemberManager.getInstance().isMysteryMan(UserUtils.getGradeCode()) || HttpConstant.showDebugRows) {
			mysteryLayout.setVisibility(View.VISIBLE);
			mysteryStatusText.setVisibility(View.VISIBLE);

			// The status text and the icon are always set as a pair, the same way the mystery
			// callback updates them after a successful change.
			if (UserUtils.isOptionMysteryMan()) {
				mysteryToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
				mysteryStatusText.setText(com.kailintv.xiaotuailiao.R.string.bub);
			} else {
				mysteryToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
				mysteryStatusText.setText(com.kailintv.xiaotuailiao.R.string.buc);
			}
		} else {
			mysteryLayout.setVisibility(View.GONE);
			mysteryStatusText.setVisibility(View.GONE);
		}
		// This runs even when the mystery row is hidden, so the explanation row depends only on
		// isOptionMysteryMan() and isMysterySkin().
		updateMysteryEntryVisibility();
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onCreate", false);
	}

	@Override public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onRestart", false);
	}

	@Override public void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onResume", false);
	}

	@Override public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onStart", false);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.nobilitysetting.NobilityHideSettingActivity", "onWindowFocusChanged",
				true);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Reads the current stored values each time, so onCreate and a successful mystery toggle can
	 * both call it to refresh the explanation row. If either check is false, the row is hidden.
	 */
	private void
	updateMysteryEntryVisibility() {
		boolean mysteryOn = UserUtils.isOptionMysteryMan();

		boolean mysteryResEnable = VipMemberManager.getInstance().isMysterySkin(UserUtils.getGradeCode());

		if (mysteryOn && mysteryResEnable) {
			mysteryExplainLayout.setVisibility(View.VISIBLE);
		} else {
			mysteryExplainLayout.setVisibility(View.GONE);
		}

	}

}
