/*
 * Forwards a custom statistics event from the QChat kit to EventAgentWrapper. It expects exactly
 * two arguments: an event id and an optional String-to-String HashMap of parameters. Any other
 * count, a missing app context or an empty id makes it do nothing. A wrong argument type throws
 * ClassCastException inside the try, which is swallowed, and run returns null in every case.
 */
package com.bralefen.qchatkit;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.statistics.EventAgentWrapper;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.appintf.common.AppCommonAction;

import java.util.Arrays;
import java.util.HashMap;

class AppCommonIntfs$QDasCustomEventAction extends AppCommonAction {

	@Override
	public Object run(Object... args) {
		if (args.length != 2) {
			return null;
		}
		Logger.i("QChatAgent", "AppCommonIntfs QDasCustomEventAction args:"
				+ Arrays.asList(args));
		Context ctx = QChatKitAgent.getAppContext();
		if (ctx == null) {
			return null;
		}
		try {
			String eventId = (String) args[0];
			HashMap<String, String> params = null;
			if (args[1] != null) {
				params = (HashMap<String, String>) args[1];
			}
            if (!TextUtils.isEmpty(eventId)) {
                EventAgentWrapper.onEvent(ctx, eventId, params);
            }
		} catch (Throwable e) {
		}
		return null;
	}
}
