/*
 * Builds a full-width, bold, dark-grey title row entirely in code; the caller only sets its text.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;

/**
 * A section title row in a feed list (a TitleFeed's title, e.g. "评论 12").
 */
public class LinearTitleView extends TextView {

    public LinearTitleView(Context context) {
        super(context);
        // 15dp on the left, top and right, 8dp at the bottom, so the title sits closer to the
        // content below it.
        int padding = DisplayUtils.dip2px(15f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(padding, padding, padding, DisplayUtils.dip2px(8f));
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // ARGB with full alpha, an opaque dark grey.
        setTextColor(0xFF333333);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
