package com.bralefen.base;

import android.content.res.Configuration;
import android.os.Bundle;

import com.bralefen.base.viewcontroller.ActivityEventListener;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's FragmentActivity screens: the snack bars and immersive bars of
 * SnackBarBaseFragmentActivity, and whether the screen is still alive.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
    protected boolean isDestroy;
    /** True between onStop and the next onStart. */
    protected boolean isStop;
    private boolean activityVisible;
    /** The screen's parts that keep their own views; each hears the screen's lifecycle. */
    private final List<ActivityEventListener> actEventListeners = new ArrayList<>();

    public void registerActEventListener(ActivityEventListener listener) {
        if (listener != null && !actEventListeners.contains(listener)) {
            actEventListeners.add(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        for (ActivityEventListener listener : actEventListeners) {
            listener.onResume();
        }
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
        for (ActivityEventListener listener : actEventListeners) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStop = false;
        for (ActivityEventListener listener : actEventListeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onStop() {
        isStop = true;
        for (ActivityEventListener listener : actEventListeners) {
            listener.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        for (ActivityEventListener listener : actEventListeners) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ActivityEventListener listener : actEventListeners) {
            listener.onConfigurationChanged(newConfig);
        }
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
