package com.bralefen.base;

import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * The base of the app's FragmentActivity screens: the snack bars and immersive bars of
 * SnackBarBaseFragmentActivity, and whether the screen is still alive.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
    protected boolean isDestroy;
    /** True between onStop and the next onStart. */
    protected boolean isStop;
    private boolean activityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        if (canStatistic()) {
            EventAgentWrapper.onPagestart(this, getClass().getSimpleName());
        }
    }

    /** Whether the screen reports its page views; a screen turns it off for pages it must not count. */
    protected boolean canStatistic() {
        return true;
    }

    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStop = false;
    }

    @Override
    protected void onStop() {
        isStop = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    /** True once the screen is finishing or gone. */
    public boolean isActivityDestroyed() {
        return isDestroy || isFinishing() || isDestroyed();
    }

    /** True between onResume and onPause. */
    public boolean isActivityVisible() {
        return activityVisible;
    }
}
