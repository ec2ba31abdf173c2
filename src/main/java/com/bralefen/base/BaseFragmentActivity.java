package com.bralefen.base;

import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseFragmentActivity;

/**
 * The base of the app's FragmentActivity screens: the snack bars and immersive bars of
 * SnackBarBaseFragmentActivity, and whether the screen is still alive.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
    protected boolean isDestroy;
    /** True between onStop and the next onStart. */
    protected boolean isStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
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
}
