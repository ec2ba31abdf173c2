/*
 * Answers the QChat kit's debug query with PreferenceCacheManagerLite's watches-debug setting,
 * logging each call and ignoring arguments.
 */
package com.bralefen.qchatkit;

import com.bralefen.manager.PreferenceCacheManagerLite;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.appintf.common.AppCommonAction;

class AppCommonIntfs$GetAppIsDebugAction extends AppCommonAction {

	@Override
	public Object run(Object... args) {
		Logger.i("QChatAgent", "AppCommonIntfs GetAppIsDebugAction");
		return PreferenceCacheManagerLite.isWatchesDebugEnabled();
	}
}
