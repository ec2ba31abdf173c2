/*
 * Turns a QChat kit show-notification request into a BasePushMessage and dispatches it through a
 * lazily built, reused PushNotification. The arguments are id, title and text, plus an optional
 * right-picture string. Fewer than three arguments, or no app context, returns null without
 * posting, and a cast failure is swallowed.
 */
package com.bralefen.qchatkit;

import android.content.Context;

import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.notification.PushNotification;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.appintf.common.AppCommonAction;

import java.util.Arrays;

class AppCommonIntfs$ShowNotifcationAction extends AppCommonAction {

	private PushNotification notification;

	private void ensureNotification() {
		if (notification == null) {
			Context ctx = QChatKitAgent.getAppContext();
			if (ctx != null) {
				notification = new PushNotification(ctx);
			}
		}
	}

	@Override
	public Object run(Object... args) {
		if (args.length < 3) {
			return null;
		}
		Logger.i("QChatAgent", "AppCommonIntfs ShowNotifcationAction args:"
				+ Arrays.asList(args));
		ensureNotification();
		if (notification == null) {
			return null;
		}
		try {
			BasePushMessage message = new BasePushMessage();
			message.mnID = (Integer) args[0];
			message.mTitle = (String) args[1];
			message.mText = (String) args[2];
			message.mRightPic = args.length > 3 ? (String) args[3] : null;
			// mTime is in whole seconds, so 12345 ms becomes 12.
			message.mTime = System.currentTimeMillis() / 1000;
			message.mType = -9999;
			notification.dispatchPush(message);
		} catch (Throwable e) {
		}
		return null;
	}
}
