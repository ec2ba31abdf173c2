/*
 * Handles the QChat kit's clear-notification request by cancelling the notification whose id is
 * the first argument. The PushNotification is built lazily from the kit's app context and then
 * reused. While no context exists, run returns null without logging, and a missing or non-Integer
 * argument is swallowed.
 */
package com.bralefen.qchatkit;

import android.content.Context;

import com.bralefen.push.notification.PushNotification;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.appintf.common.AppCommonAction;

import java.util.Arrays;

class AppCommonIntfs$ClearNotifcationAction extends AppCommonAction {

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
		ensureNotification();
		if (notification == null) {
			return null;
		}
		Logger.i("QChatAgent", "AppCommonIntfs ClearNotifcationAction args:"
				+ Arrays.asList(args));
		try {
			int mnId = (Integer) args[0];
			notification.cancelNotification(mnId);
		} catch (Throwable e) {
		}
		return null;
	}
}
