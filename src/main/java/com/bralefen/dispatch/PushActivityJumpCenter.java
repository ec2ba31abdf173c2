/*
 * Routes a tapped push notification to its target screen and then closes itself. After the initial
 * permission request succeeds, onCreate tries the OPPO, Huawei, vivo, Xiaomi and Jiguang handlers
 * in that order and stops at the first one that returns true; if none does, it opens the app's
 * launcher activity. Each handler reads its vendor's extra from the launch intent, turns it into a
 * target Intent with SystemPushParser, and starts it through startActivityWithStack, after a delay
 * taken from getPushDelay. When parsing yields no intent, reportPushClick records the click; on
 * success trackPushClick records an event.
 */
package com.bralefen.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.main.MainActivity;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.push.PushStatistic;
import com.bralefen.push.SystemPushParser;
import com.bralefen.push.core.BraleFenInitPushAgent;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushActivityJumpCenter extends BaseActivity {
	private static final String logTag = PushActivityJumpCenter.class.getSimpleName();
	private PermissionManager permissionManager;

	/**
	 * Sends one push-click record to three analytics sinks. optString returns "" for a missing
	 * key, so a payload of {"type":"2"} is reported with traceid, castid and content all "".
	 * Invalid JSON throws, is caught and logged, and nothing is reported.
	 */
	private void reportPushClick(String jsonParams,String sourcePush){
		try {
			JSONObject json = new JSONObject(jsonParams);
			String traceid = json.optString("traceid");
			String type = json.optString("type");
			String castid = json.optString("castid");
			String content = json.optString("content");
			if (traceid==null){
				traceid = "";
			}
			if (type==null){
				type = "";
			}
			if (castid==null){
				castid = "";
			}
			if (content==null){
				content = "";
			}
			if (sourcePush == null){
				sourcePush="";
			}

			EventAgentWrapper.onClientPushClick(AppEnvLite.getContext(), sourcePush, type, traceid, castid, content);
			FinderEventsManager.reportPushClick(sourcePush, type, traceid, castid, content);
			PushStatistic.reportPushClick(castid, content, type, sourcePush, traceid);

		} catch (Exception e) {
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns 5000 ms only when the target counts as a watch-list or wakemain intent and the
	 * chatroom push agent is not ready yet; otherwise 0. Callers start the target at once on 0 and
	 * post it to run later on a positive value.
	 */
	public synchronized static int getPushDelay(Intent intent) {
		if (intent == null) {
			return 0;
		}

		if (isWatchListIntent(intent)
				&& !BraleFenInitPushAgent.isChatroomReady()) {
			return 5000; // not ready yet, delay 5s
		}

		return 0;
	}

	/**
	 * Opens a scheme URL pushed inside the Jiguang payload. The start is always delayed by at
	 * least 1500 ms, and it runs after onCreate has already called finish().
	 */
	private void openScheme(String schemeUrl) {
		try {
			if (TextUtils.isEmpty(schemeUrl))
				return;
			final Intent intent = new Intent(Intent.ACTION_VIEW);

			// 增加来源的标识
			Map<String, String> schemeMaps = new HashMap<String, String>();
			// Substring check: any URL already containing "fromsys" anywhere, even as part of
			// another parameter, gets no extra parameter.
			if (!schemeUrl.contains("fromsys")) {
				schemeMaps.put("fromsys", "huoshan");
			}
			intent.setData(Uri.parse(JumpUtils.H5Inner.of(schemeUrl).buildWithParams(schemeMaps).trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// wakemain makes isWatchListIntent true, so getPushDelay returns 5000 while the
			// chatroom is not ready and 0 otherwise.
			intent.putExtra("wakemain", true);
			int delay = getPushDelay(intent);
			final Intent stackIntent = ActivityUtils.wrapIntent(intent);
			// The flag is set again on the wrapped intent, so the stack check inside
			// startActivityWithStack also sees it on the intent that is actually started.
			stackIntent.putExtra("wakemain",true);
			// Clamp to a 1500 ms minimum: a delay of 0 becomes 1500, while 5000 is kept.
			if (delay < 1500) {
				delay = 1500;
			}
			ThreadUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						startActivityWithStack(PushActivityJumpCenter.this, stackIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, delay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles intents whose action is the Huawei jump action; the payload is the "data" string
	 * extra. If the intent has no action, the equals call throws and the catch returns false, so
	 * onCreate moves on to the next handler.
	 */
	private boolean handleHuaweiPushJump() {
		LivingLog.debug(logTag, "handleHUAWEIPushJump() called");
		boolean ret = false;
		try {
			if (getIntent() != null && getIntent().getAction().equals("action.com.bralefen.HUAWEI_PUSH_JUMP") && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				SystemPushParser factory = new SystemPushParser();
				String content = bundle.getString("data");
				LivingLog.debug(logTag, "content:" + content);
				LogManagerLite.getInstance().logChat("huawei push: 收到huawei push消息:" + content);

				LivingLog.debug(logTag, String.format("handleHUAWEIPushJump content:%s",
						content));
				if (TextUtils.isEmpty(content)) {
					LivingLog.debug(logTag, String.format("data is null"));
					return false;
				}
				final Intent intent = factory.getIntentByPushContent(content,"huawei");
				if (intent == null) {
					// The payload could not be mapped to a screen, but the click is still reported
					// before returning false.
					reportPushClick(content,"huawei");
					LivingLog.error(logTag,
							"handleHUAWEIPushJump getIntentByPushContent is null");
					ret = false;
					return false;
				}
				int delay = getPushDelay(intent);
				if (delay <= 0) {
					startActivityWithStack(PushActivityJumpCenter.this, intent);
				} else {
					ThreadUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivityWithStack(PushActivityJumpCenter.this, intent);
						}
					}, delay);
				}
				// Tracking happens right after the start is scheduled, so a delayed start is
				// tracked before it actually runs.
				trackPushClick(content, "huawei_push_click", "handleHUAWEIPushJump success");
				ret = true;
			}else{
				LivingLog.debug(logTag, "handleHUAWEIPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_OPPO_PUSH");
			}
		} catch (Exception e) {
			ret = false;
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}finally {
			LivingLog.debug(logTag, "handleHUAWEIPushJump() called ===end");
		}
		return ret;
	}

	/**
	 * Handles Jiguang pushes. A "huoshan_scheme" value, found either as a top-level extra or
	 * inside the payload JSON, takes priority over normal parsing. After opening it the method
	 * returns false, so onCreate also starts the launcher activity and the scheme opens about 1.5
	 * s or more later.
	 */
	private boolean handleJiguangPushJump() {
		boolean ret = false;
		try {
			// This first check ignores the action, so any launch intent that carries the extra
			// goes to openScheme.
			if (getIntent() != null){
				String huoshanScheme = getIntent().getStringExtra("huoshan_scheme");
				if (!TextUtils.isEmpty(huoshanScheme)) {
					openScheme(huoshanScheme);
					return false;
				}
			}
			if (getIntent() != null && getIntent().getAction()!=null && getIntent().getAction().equals(
					"action.com.bralefen.JIGUANG_PUSH_JUMP")
					&& getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				SystemPushParser factory = new SystemPushParser();
				String content = bundle.getString("cn.jpush.android.EXTRA");

				LogManagerLite.getInstance().logChat("jiguang push: 收到jiguang push消息:" + content);

				LivingLog.info(logTag, String.format(
						"handleJPushJump content:%s", content));

				String huoshanSchemeUri = bundle.getString(
						"huoshan_scheme");

				// The raw text is only searched for the key first; when it matches, the JSON field
				// replaces the bundle value, even if the field is empty. Invalid JSON throws here
				// and the method returns false.
				if (content != null && content.contains("huoshan_scheme")) {
					org.json.JSONObject jo = new org.json.JSONObject(content);
					huoshanSchemeUri = jo.optString("huoshan_scheme");
				}

				if (!TextUtils.isEmpty(huoshanSchemeUri)) {
					openScheme(huoshanSchemeUri);
					return false;
				}

				if (TextUtils.isEmpty(content)) {
					LivingLog.info(logTag, String.format("jiguang data is null"));
					return false;
				}
				final Intent intent = factory.getIntentByPushContent(content,"jiguang");
				if (intent == null) {
					reportPushClick(content,"jiguang");
					LivingLog.error(logTag,
							"handleJPushJump getIntentByPushContent is null");
					ret = false;
					return false;
				}
				int delay = getPushDelay(intent);
				if (delay <= 0) {
					startActivityWithStack(PushActivityJumpCenter.this, intent);
				} else {
					ThreadUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivityWithStack(PushActivityJumpCenter.this, intent);
						}
					}, delay);
				}
				trackPushClick(content, "jiguang_push_click", "handleJPushJump success");
				ret = true;
			}else{
				LivingLog.debug(logTag, "handleJPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_JIGUANG_PUSH");
			}
		} catch (Exception e) {
			ret = false;
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}
		return ret;
	}

	/**
	 * Same flow as the Huawei handler, but for the OPPO jump action, which reads its payload from
	 * the "data" extra.
	 */
	private boolean handleOppoPushJump() {
		boolean ret = false;
		try {
			if (getIntent() != null && getIntent().getAction().equals("action.com.bralefen.OPPO_PUSH_JUMP") && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				SystemPushParser factory = new SystemPushParser();
				String content = bundle.getString("data");
				LivingLog.debug(logTag, "content:" + content);
				LogManagerLite.getInstance().logChat("oppo push: 收到oppo push消息:" + content);

				LivingLog.debug(logTag, String.format("handleOPPOPushJump content:%s",
						content));
				if (TextUtils.isEmpty(content)) {
					LivingLog.debug(logTag, String.format("data is null"));
					return false;
				}
				final Intent intent = factory.getIntentByPushContent(content,"oppo");
				if (intent == null) {
					reportPushClick(content,"oppo");
					LivingLog.error(logTag,"handleOPPOPushJump getIntentByPushContent is null");
					ret = false;
					return false;
				}
				int delay = getPushDelay(intent);
				if (delay <= 0) {
					startActivityWithStack(PushActivityJumpCenter.this, intent);
				} else {
					ThreadUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivityWithStack(PushActivityJumpCenter.this, intent);
						}
					}, delay);
				}
				trackPushClick(content, "oppo_push_click", "handleOPPOPushJump success");
				ret= true;
			}else{
				LivingLog.debug(logTag, "handleOPPOPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_OPPO_PUSH");
			}
		} catch (Exception e) {
			ret = false;
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}
		return ret;
	}

	/**
	 * Unlike the other handlers, this one has a second path: when "extra_vivo_param" is empty it
	 * falls back to the "extra_vivo_skip_content" URI.
	 */
	@Deprecated
	private boolean handleVivoPushJump() {
		boolean ret = false;
		try {
			if (getIntent() != null && getIntent().getAction().equals("action.com.bralefen.VIVO_PUSH_JUMP") && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				SystemPushParser factory = new SystemPushParser();
				String content = bundle.getString("extra_vivo_param");
				String contentUri = bundle.getString("extra_vivo_skip_content");
				LogManagerLite.getInstance().logChat("vivo push: 收到vivo push消息:" + content);
				LogManagerLite.getInstance().logChat("vivo push: 收到vivo push消息,uri:" + contentUri);
				LivingLog.info(logTag, String.format("handleVIVOPushJump content:%s",
						content));
				if (!TextUtils.isEmpty(content)) {
					final Intent intent = factory.getIntentByPushContent(content,"vivo");
					if (intent != null) {
						int delay = getPushDelay(intent);
						if (delay <= 0) {
							startActivityWithStack(PushActivityJumpCenter.this, intent);
						} else {
							ThreadUtils.postDelayed(new Runnable() {
								@Override
								public void run() {
									startActivityWithStack(PushActivityJumpCenter.this, intent);
								}
							}, delay);
						}
						trackPushClick(content, "vivo_push_click",
								"handleVIVOPushJump success");
					}else{
						reportPushClick(content,"vivo");
						LivingLog.error(logTag,"handleVIVOPushJump getIntentByPushContent is null");
						ret = false;
						return false;
					}
				} else {
					if (TextUtils.isEmpty(contentUri)) {
						LivingLog.info(logTag, String.format("vivo data is null"));
						return false;
					}
					// The URI fallback starts an implicit intent with plain startActivity, so no
					// MainActivity back stack is built, and it logs the bare event without traceid
					// or type.
					Intent it = new Intent();
					it.setData(Uri.parse(contentUri));
					startActivity(it);
					EventAgentWrapper.onEvent(PushActivityJumpCenter.this, "vivo_push_click");
				}
				ret = true;
			}else{
				LivingLog.debug(logTag, "handleVIVOPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_VIVO_PUSH");
			}
		} catch (Exception e) {
			ret = false;
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}
		return ret;
	}

	/**
	 * Same flow as the Huawei handler, but for the Xiaomi jump action, which reads its payload
	 * from "extra_xiaomi_content".
	 */
	private boolean handleXiaomiPushJump() {
		boolean ret = false;
		try {
			if (getIntent() != null && getIntent().getAction().equals("action.com.bralefen.XIAOMI_PUSH_JUMP") && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				SystemPushParser factory = new SystemPushParser();
				String content = bundle.getString("extra_xiaomi_content");
				LogManagerLite.getInstance().logChat("vivo push: 收到xiaomi push消息:" + content);
				LivingLog.info(logTag, String.format("handleXIAOMIPushJump content:%s",
						content));
				if (TextUtils.isEmpty(content)) {
					LivingLog.info(logTag, String.format("xiaomi data is null"));
					return false;
				}
				final Intent intent = factory.getIntentByPushContent(content,"xiaomi");
				if (intent == null) {
					reportPushClick(content,"xiaomi");
					LivingLog.error(logTag,
							"handleXIAOMIPushJump getIntentByPushContent is null");
					ret = false;
					return false;
				}
				int delay = getPushDelay(intent);
				if (delay <= 0) {
					startActivityWithStack(PushActivityJumpCenter.this, intent);
				} else {
					ThreadUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivityWithStack(PushActivityJumpCenter.this, intent);
						}
					}, delay);
				}
				trackPushClick(content, "xiaomi_push_click", "handleXIAOMIPushJump success");
				ret = true;
			}else{
				LivingLog.debug(logTag, "handleXIAOMIPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_XIAOMI_PUSH");
			}
		} catch (Exception e) {
			ret = false;
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}
		return ret;
	}

	/**
	 * Returns true when the target component's class name contains ActivityJumpCenter's simple
	 * name, or when the intent has wakemain=true. This is a substring match, so a class named
	 * PushActivityJumpCenter also matches.
	 */
	private static synchronized boolean isWatchListIntent(Intent intent) {
		if (intent == null) {
			return false;
		}

		boolean isGotoWatchList = false;
		if (intent.getComponent() != null
				&& !TextUtils.isEmpty(intent.getComponent().getClassName())) {
			isGotoWatchList = intent
					.getComponent()
					.getClassName()
					.contains(ActivityJumpCenter.class.getSimpleName());
		}
		boolean wakeMain = intent.getBooleanExtra("wakemain", false);
		LivingLog.debug(logTag, "isGotoWatchList " + isGotoWatchList + " - "
				+ wakeMain);
		return isGotoWatchList || wakeMain;
	}

	@SuppressLint("NewApi")
	private static synchronized boolean isMainActivityRunning() {
		ActivityManager mActivityManager = (ActivityManager) AppEnvLite.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager
				.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo rt : taskInfos) {
			if (AppEnvLite.getContext().getPackageName()
					.equalsIgnoreCase(rt.baseActivity.getPackageName())) {
				if (rt.numActivities > 1) {
					return true;
				}
				return false;
			}
		}
		LivingLog.debug(logTag, "MainActivity is not running");
		return false;
	}

	/**
	 * Builds the params map for the given event name. optInt yields 0 when "type" is missing or
	 * not numeric, so that case is sent as "0". Invalid JSON skips the event entirely.
	 */
	private void trackPushClick(String content, String event, String analisisText) {
		try {
			JSONObject json = new JSONObject(content);
			String traceid = json.optString("traceid");
			int type = json.optInt("type");
			if (traceid == null) {
				traceid = "";
			}
			HashMap<String, String> params = new HashMap<String,String>();
			params.put("traceid", traceid);
			params.put("type", String.valueOf(type));
			EventAgentWrapper.onEvent(PushActivityJumpCenter.this,
					event, params);
			LivingLog.debug(logTag, analisisText);
		} catch (Exception e) {
			LivingLog.logException(logTag, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * When the target is a watch-list or wakemain intent and the app's task is not considered
	 * running, a two-level stack is started: MainActivity, which receives the target's extras,
	 * sits beneath the target, so Back leads to the main screen. Otherwise the target is started
	 * directly from the given activity.
	 */
	public static synchronized void startActivityWithStack(Activity activity, Intent intent) {
		if (isWatchListIntent(intent)
				&& !isMainActivityRunning()) {
			LivingLog.debug(
					logTag,
					"startStackActivities() called  GotoWatchList and MainActivityRunning is not running ");
			Intent homeIntent = MainActivity.createMainIntent(activity,
					intent.getExtras());
			TaskStackBuilder.create(activity).addNextIntent(homeIntent)
					.addNextIntent(intent).startActivities();
		} else {
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LivingLog.debug(logTag, "==>onCreate");

		// Created once per instance, so a second onCreate on the same object reuses the same
		// manager.
		if (permissionManager == null) {
			permissionManager = new PermissionManager();
		}

		permissionManager.requestInitial(this, new PermissionManager.PermissionRequstCallBack() {
			@Override
			public void onSuccess() {
				// The callback may arrive after the activity has already started finishing, in
				// which case no routing is done.
				if (PushActivityJumpCenter.this.isFinishing()) {
					LivingLog.info(logTag, "onCreate ==> isFinishing");
					return;
				}

				// The order matters: the first handler that returns true wins. Handlers that
				// return false after scheduling a start, such as the Jiguang scheme path, still
				// fall through to the later branches.
				if (handleOppoPushJump()) {
					LivingLog.info(logTag,
							"handleOPPOPushJump success");
				}else if (handleHuaweiPushJump()){
					LivingLog.info(logTag,
							"handleHUAWEIPushJump success");
				}else if (handleVivoPushJump()) {
					LivingLog.info(logTag,
							"handleVIVOPushJump success");
				}else if (handleXiaomiPushJump()){
					LivingLog.info(logTag,
							"handleXIAOMIPushJump success");
				}else if (handleJiguangPushJump()) {
					EventAgentWrapper.onEvent(PushActivityJumpCenter.this,"jpush_push_click");
					LivingLog.info(logTag,
							"handleJPushJump success");
				} else {
					// Fallback when no handler claims the intent: brings the app up through its
					// launcher entry, with SINGLE_TOP so an existing top instance is reused.
					Intent launcherIntent = PushActivityJumpCenter.this.getPackageManager().getLaunchIntentForPackage(PushActivityJumpCenter.this.getPackageName());
					launcherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					PushActivityJumpCenter.this.startActivity(launcherIntent);
					LivingLog.info(logTag,
							"oppo_push start default ACTION_MAIN");
				}
				// Always finishes this routing activity, including when a start was only posted
				// for later.
				PushActivityJumpCenter.this.finish();
			}

			@Override
			public void onFail() {
				// If the privacy dialog is still pending, the activity closes without routing;
				// otherwise the application is initialized first and the same routing as onSuccess
				// runs.
				if (PrivacyConfig.DEFAULT.needsPrivacyDialog()) {
					PushActivityJumpCenter.this.finish();
				} else {
					BaseApplication.getInstance().initBaseApplication();
					onSuccess();
				}
			}
		});
	}

	/**
	 * The lifecycle overrides from here on only delegate to the superclass and add no behavior.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
