package com.bralefen.base;

import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseActivity;

/**
 * The base of the app's plain Activity screens: the snack bars of SnackBarBaseActivity, and
 * whether the screen is still alive.
 */
public class BaseActivity extends SnackBarBaseActivity {
    protected boolean destroyed;
    /** True between onPause and onResume. */
    protected boolean isUiPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUiPaused = false;
    }

    @Override
    protected void onPause() {
        isUiPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * These screens have no swipe-back layout (a screen that swipes back attaches SwipeBackActivityHelper itself),
     * so there is nothing to turn on or off here.
     */
    protected void setSwipeBackEnabled(boolean enabled) {
    }

    public boolean isActivityDestroyed() {
        return destroyed || isFinishing() || isDestroyed();
    }
}
