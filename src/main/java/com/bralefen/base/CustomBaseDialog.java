package com.bralefen.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog in the given style whose window takes getWidth x getHeight (wrap content unless a
 * subclass says otherwise). initDialogAttrs, run from the constructor, sets that up; subclasses add
 * their own window settings there.
 */
public class CustomBaseDialog extends Dialog {

    public CustomBaseDialog(Context context, int theme) {
        super(context, theme);
        initDialogAttrs(context);
    }

    protected void initDialogAttrs(Context context) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWidth();
        lp.height = getHeight();
        window.setAttributes(lp);
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The activity the dialog was made in (its context, unwrapped), or null when there is none.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
