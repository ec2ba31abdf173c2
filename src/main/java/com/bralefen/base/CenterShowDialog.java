package com.bralefen.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.kailintv.xiaotuailiao.R;

/**
 * A dialog in the middle of the screen with the layout of getLayoutId; initViews finds its views
 * right after, and clicks come to onClick.
 */
public abstract class CenterShowDialog extends CustomBaseDialog implements View.OnClickListener {

    public CenterShowDialog(Context context) {
        this(context, R.style.CaptionDialog);
    }

    public CenterShowDialog(Context context, int theme) {
        super(context, theme);
        setContentView(getLayoutId());
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onClick(View v) {
    }
}
