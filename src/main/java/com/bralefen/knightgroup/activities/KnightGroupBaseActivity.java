package com.bralefen.knightgroup.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.views.TopBarView;

/**
 * The base of the knight-group screens: the top bar (title, back, right button) over the screen's
 * own layout (getLayoutId). The bar's back button calls onCloseAction, which cancels the screen
 * (onCancelAction: finish) unless the screen closes in its own way. closePage closes it from the
 * screen's own flows.
 */
public abstract class KnightGroupBaseActivity extends BaseFragmentActivity {
    protected TopBarView topBar;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new TopBarView(this);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        topBar.backButton.setOnClickListener(v -> onCloseAction());
    }

    protected void onCloseAction() {
        onCancelAction();
    }

    protected void onCancelAction() {
        finish();
    }

    protected void closePage() {
        finish();
    }
}
