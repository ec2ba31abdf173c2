package com.bralefen.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.kailintv.xiaotuailiao.R;

/**
 * A dialog that slides up from the bottom, full width, with the layout of getLayoutId (set when it
 * is first shown). Subclasses find their views in onCreate after super.onCreate and take clicks in
 * onClick.
 */
public abstract class BottomShowDialog extends android.app.Dialog implements View.OnClickListener {

    public BottomShowDialog(@NonNull Context context) {
        this(context, R.style.BottomSelectionDialogTheme);
    }

    public BottomShowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
