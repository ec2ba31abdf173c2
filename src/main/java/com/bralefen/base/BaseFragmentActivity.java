package com.bralefen.base;

import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseFragmentActivity;

/**
 * The base of the app's FragmentActivity screens: the snack bars and immersive bars of
 * SnackBarBaseFragmentActivity, and whether the screen is still alive.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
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

    /** True once the screen is finishing or gone. */
    public boolean isActivityDestroyed() {
        return destroyed || isFinishing() || isDestroyed();
    }
}
