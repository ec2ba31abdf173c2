package com.bralefen.main.exploretag.hotnewfeeds;

import android.app.Activity;
import android.view.View;

/**
 * Called when the hot-feeds page has built its list and when the app bar above it moves, like
 * SettingActivityLiteHook for the settings page: this build adds nothing to the page.
 */
public class ExploreHotnewfeedsFragmentLiteHook {

    public void attach(View rootView, Activity activity) {
    }

    public void onAppBarOffsetChanged(int offset) {
    }
}
