package com.bralefen.base;

import android.os.Bundle;
import android.view.WindowManager;

import com.bralefen.snackbar.SnackBarBaseActivity;

/**
 * The base of the app's plain Activity screens: the snack bars of SnackBarBaseActivity, and
 * whether the screen is still alive.
 */
public class BaseActivity extends SnackBarBaseActivity {
    protected boolean destroyed;
    /** True between onPause and onResume. */
    protected boolean isUiPaused;
    private boolean activityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUiPaused = false;
        activityVisible = true;
    }

    @Override
    protected void onPause() {
        isUiPaused = true;
        activityVisible = false;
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

    /** Full screen (the status bar hidden) or with the status bar shown. */
    protected void setWindowStyle(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isActivityDestroyed() {
        return destroyed || isFinishing() || isDestroyed();
    }

    /** True between onResume and onPause. */
    public boolean isActivityVisible() {
        return activityVisible;
    }
}
