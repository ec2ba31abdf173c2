/*
 * Reads a stored Base64 link and opens it in the in-app web page when it decodes to a bralefen,
 * http or https URL, then calls the preference reset. Any exception in these steps is caught and
 * ignored, so the reset is skipped when decoding or opening throws.
 */
package com.bralefen.main;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.Base64;
import com.bralefen.utils.JumpUtils;

public class MainActivityHooks {
    public static void handleMainLink(MainActivity activity) {
        String linkStr = "";
        try {
            // linkStr is always empty at this point, so the link always comes from preferences.
            if (TextUtils.isEmpty(linkStr)) {
                linkStr = PreferenceManagerLite.getStringValue("key_main_link");
            }
            // the stored value is Base64-encoded; the encoded form is written back
            String decodedLink = new String(Base64.decode(linkStr));
            if (isValidLink(decodedLink)) {
                PreferenceManagerLite.putString("key_main_link", linkStr);
                JumpUtils.H5Inner.withUrl(decodedLink).open(activity);
            }
            PreferenceManagerLite.resetFirstLaunchNoVersion();
        } catch (Exception e) {
        }
    }

    private static boolean isValidLink(String str) {
        return str != null && (str.startsWith("bralefen://") || str.startsWith("http://") || str.startsWith("https://"));
    }
}
