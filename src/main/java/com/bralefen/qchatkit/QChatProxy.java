/*
 * Owns the one-time startup of the QChat kit and the switching of its logged-in user. init gives
 * the kit the application context and registers the app's network and common action handlers with
 * AsyncNetHelper and AppCommonHelper. It then starts QChatKitAgent with a config carrying a device
 * id, version name and log directory. login needs init to have run, and destroy resets the flag so
 * a later init repeats the whole setup.
 */
package com.bralefen.qchatkit;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.qihoo.qchat.config.InitConfig;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.PepperGroupChatApplication;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.appintf.common.AppCommonHelper;
import com.qihoo.qchatkit.appintf.net.AsyncNetHelper;
import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;

public class QChatProxy {

	private static QChatProxy instance;
	/**
	 * Set at the start of init rather than after it, so a failing registration or
	 * QChatKitAgent.init still leaves it true and blocks a retry until destroy.
	 */
	private boolean initialized = false;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static QChatProxy getInstance() {
		if (instance == null) {
			instance = new QChatProxy();
		}
		return instance;
	}

	/**
	 * Returns the absolute logcache path under the app root with a trailing slash, so
	 * /data/x/logcache becomes /data/x/logcache/. It returns null when the directory cannot be
	 * created, read or written, or when an exception occurs.
	 */
	private String getLogCachePath(Context context) {
		String logCachePath = null;
		try {
			File dir = new File(FileUtilsLite.getAppRootDir(), "logcache");
			// mkdirs also returns false when the directory already exists, so its result is
			// ignored and the exists, canRead and canWrite checks decide.
			dir.mkdirs();
			if (dir.exists() && dir.canRead() && dir.canWrite()) {
				String path = dir.getAbsolutePath();
				if (!path.endsWith("/")) {
					path = path + "/";
				}
				logCachePath = path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logCachePath;
	}

	/**
	 * Repeated calls return at once until destroy resets the flag. All handlers are registered
	 * before QChatKitAgent.init is called.
	 */
	public void init(Application application) {
		if (initialized) {
			return;
		}
		initialized = true;

		PepperGroupChatApplication.setContext(application
				.getApplicationContext());

		// 注册app action
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetDownloadUrl,
				new AppServerNetUtils.GetDownloadUrlAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetGroupInfo,
				new AppServerNetUtils.GetGroupInfoAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetGroupList,
				new AppServerNetUtils.GetGroupListAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetGroupMembers,
				new AppServerNetUtils.GetGroupMembersAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetGroupBanneds,
				new AppServerNetUtils.GetGroupBannedsAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetGroupBannedables,
				new AppServerNetUtils.GetGroupBannedablesAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetUploadUrl,
				new AppServerNetUtils.GetUploadUrlAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.JoinGroup, new AppServerNetUtils.JoinGroupAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.KickGroup, new AppServerNetUtils.KickGroupAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.ModifyGroupInfo,
				new AppServerNetUtils.ModifyGroupInfoAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.QuitGroup, new AppServerNetUtils.QuitGroupAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.SendGroupMsg,
				new AppServerNetUtils.SendGroupMsgAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.SetGroupProfile,
				new AppServerNetUtils.SetGroupProfileAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetLongLinkToken,
				new AppServerNetUtils.GetLongLinkTokenAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetFeedsInGroup,
				new AppServerNetUtils.GetFeedsInGroupAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetJoinRequestList,
				new AppServerNetUtils.GetJoinRequestListAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.AcceptJoinRequest,
				new AppServerNetUtils.AcceptJoinRequestAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.DeleteJoinRequest,
				new AppServerNetUtils.DeleteJoinRequestAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.RequestJoinGroup,
				new AppServerNetUtils.RequestJoinGroupAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.SendRedBag,
				new AppServerNetUtils.SendRedBagAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.RobRedBag, new AppServerNetUtils.RobRedBagAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetRedBagDetail,
				new AppServerNetUtils.GetRedBagDetailAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetRedBagStatus,
				new AppServerNetUtils.GetRedBagStatusAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GetRedBagRule,
				new AppServerNetUtils.GetRedBagRuleAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.RefuseJoinGroup,
				new AppServerNetUtils.RefuseJoinGroupAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.ReCall, new AppServerNetUtils.RecallAction());

		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.EXCHANGE_OWNER,
				new AppServerNetUtils.ExchangeOwnerAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.RECOVER_ADMIN,
				new AppServerNetUtils.RecoverAdminAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.GRANT_ADMIN, new AppServerNetUtils.GrantAdminAction());
		AsyncNetHelper.registAction(AsyncNetHelper.ActionType.BANNED_MEMBERS,
				new AppServerNetUtils.BannedMembersAction());

		// 注册common action
		AppCommonHelper.registAction(AppCommonHelper.ActionType.QDasCustomEvent,
				new AppCommonIntfs$QDasCustomEventAction());
		AppCommonHelper.registAction(AppCommonHelper.ActionType.ShowNotification,
				new AppCommonIntfs$ShowNotifcationAction());
		AppCommonHelper.registAction(AppCommonHelper.ActionType.ClearNotification,
				new AppCommonIntfs$ClearNotifcationAction());
		AppCommonHelper.registAction(AppCommonHelper.ActionType.GetAppIsDebug,
				new AppCommonIntfs$GetAppIsDebugAction());
		AppCommonHelper.registAction(AppCommonHelper.ActionType.GetLogonUserId,
				new AppCommonIntfs$GetLogonUserIdAction());

		// The M2 id from QHStatAgent becomes the config's mid, next to the version name and a log
		// cache path that may be null.
		String mid = QHStatAgent.getM2(application.getApplicationContext());
		InitConfig config = new InitConfig(1, AppEnvLite.getVersionName(), mid,
				getLogCachePath(application.getApplicationContext()));
		// A failing QChatKitAgent.init is only printed, and initialized stays true.
		try {
			QChatKitAgent.init(application, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Returns true only through a QChatKitAgent.login result. It returns false when not
	 * initialized, when userId is null or empty, or when the kit is already logged in as that same
	 * id. A different logged-in user is logged out first: logged in as 42, login("43") logs out
	 * and then logs in 43, while login("42") returns false.
	 */
	public boolean login(String userId) {
		Logger.i("QChatProxy", "login start userId:" + userId);
		if (!initialized || TextUtils.isEmpty(userId)) {
			return false;
		}

		if (!QChatKitAgent.checkLogin()) {
			return QChatKitAgent.login(userId);
		} else {
			// The comparison is textual via String.valueOf, so a differently formatted id counts
			// as another user.
			String jid = String.valueOf(QChatKitAgent.getUserId());
			if (userId.equals(jid)) {
				Logger.i("QChatProxy", "login same userId:" + userId);
				return false;
			} else {
				QChatKitAgent.logout();
				return QChatKitAgent.login(userId);
			}
		}
	}

	/**
	 * Does nothing before init. Otherwise it calls destroy on both action helpers, logs out of the
	 * kit and clears the flag so init can run again.
	 */
	public void destroy() {
		if (!isInitialized()) {
			return;
		}

		AsyncNetHelper.destroy();
		AppCommonHelper.destroy();
		QChatKitAgent.logout();

		initialized = false;
	}
}
