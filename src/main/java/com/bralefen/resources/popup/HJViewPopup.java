/*
 * Collects a tooltip's text, colours, text size, side, alignment and timing through chained
 * setters, then builds a TooltipView from them in show. The tooltip is added invisible to the
 * parent. After the show delay, place turns the anchor's window position into coordinates within
 * the parent and puts the tooltip on the chosen side with the chosen alignment. Only then does the
 * tooltip turn visible and, if asked, start its auto-dismiss timer. Side, alignment and
 * auto-dismiss are read when that delayed step runs, not when show is called.
 */
package com.bralefen.resources.popup;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

/**
 * Builds a tooltip beside an anchor view: HJViewPopup.create(anchor).setText(..)...show(parent).
 * The tooltip is added to parent (which must hold the anchor) and placed by the anchor's bounds.
 */
public class HJViewPopup {
    private final View anchor;
    private CharSequence text;
    private int bgColor = Color.parseColor("#CC424654");
    private int textColor = Color.WHITE;
    private long showDelay;
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    /**
     * Off by default: the tooltip stays until it is tapped (when dismissOnClick is set) or
     * dismissed by the caller.
     */
    private boolean autoDismiss;
    private long dismissDelay;
    private boolean landscape;
    /**
     * 0 or less means no limit of its own, only the screen's.
     */
    private int maxWidth;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
    private float textSize = 12f;

    private HJViewPopup(View anchor) {
        this.anchor = anchor;
    }

    public static HJViewPopup create(View anchor) {
        return new HJViewPopup(anchor);
    }

    public HJViewPopup setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public HJViewPopup setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    /**
     * Same as setBgColor.
     */
    public HJViewPopup setBackgroundColor(int color) {
        return setBgColor(color);
    }

    public HJViewPopup setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public HJViewPopup setShowDelay(long delayMillis) {
        this.showDelay = delayMillis;
        return this;
    }

    public HJViewPopup setAlign(ALIGN align) {
        this.align = align;
        return this;
    }

    public HJViewPopup setPosition(Position position) {
        this.position = position;
        return this;
    }

    public HJViewPopup setAutoDismiss(boolean autoDismiss, long delayMillis) {
        this.autoDismiss = autoDismiss;
        this.dismissDelay = delayMillis;
        return this;
    }

    /** In landscape the bubble is kept within the screen's height instead of its width. */
    public HJViewPopup setLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public HJViewPopup setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public HJViewPopup setTextSize(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSize = size;
        return this;
    }

    public TooltipView show(ViewGroup parent) {
        return show(parent, true);
    }

    /** Shows the tooltip in parent; with dismissOnClick a tap on it closes it. */
    public TooltipView show(final ViewGroup parent, boolean dismissOnClick) {
        final TooltipView tooltip = new TooltipView(parent.getContext());
        tooltip.setText(text);
        tooltip.setTextColor(textColor);
        tooltip.setTextSize(textSizeUnit, textSize);
        // 8 dp of side padding; half of that is used for the top and bottom padding and for the
        // corner radius. For example, when 8 dp is 16 px: 16 px sides, 8 px top and bottom, 8 px
        // radius.
        int padding = DisplayUtils.dip2px(parent.getContext(), 8);
        tooltip.setPadding(padding, padding / 2, padding, padding / 2);
        tooltip.setBubbleColor(bgColor, padding / 2f);
        int screen = landscape ? DisplayUtils.getScreenHeight() : DisplayUtils.getScreenWidth();
        // The width limit is the smaller of maxWidth and the screen side. maxWidth 300 on a 1080
        // px screen gives 300; maxWidth 0 gives 1080.
        int limit = maxWidth > 0 ? Math.min(maxWidth, screen) : screen;
        if (limit > 0) {
            tooltip.setMaxWidth(limit);
        }
        if (dismissOnClick) {
            tooltip.setOnClickListener(v -> tooltip.dismiss());
        }
        // Kept invisible until placed, so it is not seen before being moved next to the anchor.
        tooltip.setVisibility(View.INVISIBLE);
        parent.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Placement runs in the posted step, after showDelay, not here: place needs the tooltip's
        // width and height, which are 0 before it has been laid out.
        tooltip.postDelayed(() -> {
            place(parent, tooltip);
            tooltip.setVisibility(View.VISIBLE);
            if (autoDismiss) {
                tooltip.dismissAfter(dismissDelay);
            }
        }, showDelay);
        return tooltip;
    }

    private void place(ViewGroup parent, TooltipView tooltip) {
        int[] parentAt = new int[2];
        int[] anchorAt = new int[2];
        parent.getLocationInWindow(parentAt);
        anchor.getLocationInWindow(anchorAt);
        // Both positions are in window coordinates, so their difference is the anchor's offset
        // within the parent. A parent at (0, 100) and an anchor at (200, 300) give left 200 and
        // top 200.
        int left = anchorAt[0] - parentAt[0];
        int top = anchorAt[1] - parentAt[1];
        int w = tooltip.getWidth();
        int h = tooltip.getHeight();
        float x;
        float y;
        if (position == Position.TOP || position == Position.BOTTOM) {
            // Above means the tooltip's bottom meets the anchor's top: with top 200 and a tooltip
            // height of 40, y is 160.
            y = position == Position.TOP ? top - h : top + anchor.getHeight();
            x = aligned(left, anchor.getWidth(), w);
            // Keeps the tooltip inside the parent horizontally. x 500 with w 200 in a 600 px
            // parent becomes 400; a tooltip wider than the parent ends up at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - w));
        } else {
            // Left and right placements are not clamped to the parent.
            x = position == Position.LEFT ? left - w : left + anchor.getWidth();
            y = aligned(top, anchor.getHeight(), h);
        }
        tooltip.setX(x);
        tooltip.setY(y);
    }

    private float aligned(int start, int anchorSize, int size) {
        // For anchor start 200, anchor size 100 and tooltip size 60: START gives 200, END gives
        // 240 and CENTER gives 220.
        switch (align) {
            case START:
                return start;
            case END:
                return start + anchorSize - size;
            default:
                return start + (anchorSize - size) / 2f;
        }
    }
}
