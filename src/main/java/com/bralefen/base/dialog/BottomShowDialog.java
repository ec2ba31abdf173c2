package com.bralefen.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.bralefen.base.CustomBaseDialog;
import com.kailintv.xiaotuailiao.R;

/**
 * A dialog that slides up from the bottom, full width, with the layout of getLayoutId (set when it
 * is first shown). Subclasses find their views in onCreate after super.onCreate and take clicks in
 * onClick.
 */
public abstract class BottomShowDialog extends CustomBaseDialog implements View.OnClickListener {

    public BottomShowDialog(@NonNull Context context) {
        this(context, R.style.BottomSelectionDialogTheme);
    }

    public BottomShowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Run from the constructor: cancelable, closed by a tap outside, full width at the bottom.
     * Subclasses change these after calling super.
     */
    @Override
    protected void initDialogAttrs(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.initDialogAttrs(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // a floating window's decor, made by setContentView, sets its size back to wrap content
        if (getWindow() != null) {
            getWindow().setLayout(getWidth(), getHeight());
        }
    }

    @Override
    public void onClick(View v) {
    }
}
