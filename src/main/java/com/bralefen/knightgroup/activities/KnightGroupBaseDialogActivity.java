package com.bralefen.knightgroup.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.utils.DisplayUtils;

/**
 * The base of the knight-group screens shown over a live room: the screen's layout
 * (getLayoutResId) in a window at the bottom, full width and two thirds of the screen high in
 * portrait (full height in landscape). closeDialogPage closes it.
 */
public abstract class KnightGroupBaseDialogActivity extends BaseFragmentActivity {

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DisplayUtils.isLandscape() ? WindowManager.LayoutParams.MATCH_PARENT
                : getResources().getDisplayMetrics().heightPixels * 2 / 3;
        window.setAttributes(lp);
    }

    protected void closeDialogPage() {
        finish();
    }
}
