package com.bralefen.base;

import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseActivity;

/**
 * The base of the app's plain Activity screens: the snack bars of SnackBarBaseActivity, and
 * whether the screen is still alive.
 */
public class BaseActivity extends SnackBarBaseActivity {
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return destroyed || isFinishing() || isDestroyed();
    }
}
