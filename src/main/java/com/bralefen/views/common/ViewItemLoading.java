/*
 * Adds nothing to ViewLoading; both constructors lead to its two-argument constructor.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading state of one list item.
 */
public class ViewItemLoading extends ViewLoading {

    public ViewItemLoading(Context context) {
        this(context, null);
    }

    public ViewItemLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
