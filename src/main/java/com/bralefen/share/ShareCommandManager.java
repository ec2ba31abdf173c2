/*
 * Stores the given command text in preferences under a fixed key, replacing any earlier value.
 */
package com.bralefen.share;

import com.bralefen.manager.PreferenceManagerLite;

public class ShareCommandManager {

	public static void saveCommandContent(String content) {
		PreferenceManagerLite.putString("my_share_command_content", content);
	}

}
