package com.bralefen.me;

import android.app.Activity;

/**
 * Called at the end of SettingActivity.onCreate, like MeFragmentHook for the profile page: this
 * build adds nothing to the settings page, so the page stays as it is.
 */
public class SettingActivityLiteHook {

    public static void init(Activity activity) {
    }
}
