package com.prinono.zego;

import android.view.View;
import android.view.ViewGroup;

/**
 * The column beside the video (the room's activity subscripts): gone while the room is paused or
 * turned, and in a PK or game room lifted by a bottom margin above the PK layout.
 */
public class WatchSidePanel {
    private final View view;

    public WatchSidePanel(View view) {
        this.view = view;
    }

    public void updateLayout(boolean pk, boolean game, boolean paused, boolean landscape) {
        if (view == null) {
            return;
        }
        view.setVisibility(paused || landscape ? View.GONE : View.VISIBLE);
        if (!pk && !game) {
            setBottomMargin(0);
        }
    }

    /** The margin may be negative: the panel then reaches below its place. */
    public void setBottomMargin(int margin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }
}
