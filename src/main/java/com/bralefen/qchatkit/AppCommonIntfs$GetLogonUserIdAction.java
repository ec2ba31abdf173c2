/*
 * Answers the QChat kit's logged-in-user query with UserUtilsLite's current user id, logging each
 * call and ignoring arguments.
 */
package com.bralefen.qchatkit;

import com.bralefen.user.UserUtilsLite;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.appintf.common.AppCommonAction;

class AppCommonIntfs$GetLogonUserIdAction extends AppCommonAction {

	@Override
	public Object run(Object... args) {
		Logger.i("QChatAgent", "AppCommonIntfs GetLogonUserIdAction");
		return UserUtilsLite.getUserId();
	}
}
