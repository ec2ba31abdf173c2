/*
 * Builds per-account keys for boolean preference flags by appending a suffix to each base key.
 * Each logged-in user id and the logged-out state therefore keep separate values.
 */
package com.bralefen.user;

import com.bralefen.manager.PreferenceManagerLite;

public class UserPreferencesUtil {
    /**
     * A logged-in user with id 42 gets "_42"; when nobody is logged in the suffix is "_youKe".
     */
    public static String getUserKeySuffix() {
        if (UserUtilsLite.isLogin()) {
            return "_" + UserUtilsLite.getUserId();
        }
        return "_youKe";
    }

    public static class SayHello {
        /**
         * Defaults to true until a value is stored under the current suffix, while the guide flag
         * defaults to false.
         */
        public static boolean isSayHelloDialogFirst() {
            return PreferenceManagerLite.getBoolean("say_hello_dialog_first" + UserPreferencesUtil.getUserKeySuffix(), true);
        }

        public static void setSayHelloDialogFirst(boolean isSayHelloDialogFirst) {
            PreferenceManagerLite.setBoolean("say_hello_dialog_first" + UserPreferencesUtil.getUserKeySuffix(), isSayHelloDialogFirst);
        }

        public static boolean isSayHelloGuideShown() {
            return PreferenceManagerLite.getBoolean("say_hello_guide" + UserPreferencesUtil.getUserKeySuffix(), false);
        }

        public static void setSayHelloGuideShown(boolean guideShown) {
            PreferenceManagerLite.setBoolean("say_hello_guide" + UserPreferencesUtil.getUserKeySuffix(), guideShown);
        }
    }
}
