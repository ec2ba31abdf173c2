/*
 * Every constructor chains to the three-argument one, which inflates the subclass's getLayoutId
 * into this ConstraintLayout and then calls initView.
 */
package com.bralefen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose content is its subclass's layout (getLayoutId), inflated into it when
 * made; initView then runs.
 */
public abstract class CustomConstraint extends ConstraintLayout {
    public CustomConstraint(Context context) {
        this(context, null);
    }

    public CustomConstraint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called inside the base constructor, before any subclass field initializers run, so
        // getLayoutId and initView cannot depend on those fields; a zero id skips inflation.
        int layout = getLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
