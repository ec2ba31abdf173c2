package com.bralefen.views.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the field being typed into above the soft keyboard: attached to a scrolling view, it
 * watches the window's visible frame and, when the keyboard covers the focused view (or the given
 * anchor), scrolls the view up until it stands offset dp above the keyboard.
 */
public class KeyBoardManger {
    private final int offsetDp;

    private KeyBoardManger(Builder builder) {
        this.offsetDp = builder.offset;
    }

    public static class Builder {
        private int offset;

        /** Space left between the field and the keyboard, in dp. */
        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public KeyBoardManger build() {
            return new KeyBoardManger(this);
        }
    }

    /**
     * anchor: the view to keep visible; null for whichever view inside scrollView has the focus.
     */
    public void attach(final View scrollView, final View anchor) {
        if (scrollView == null) {
            return;
        }
        final int offsetPx = (int) (offsetDp * scrollView.getResources().getDisplayMetrics().density);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private final int[] location = new int[2];

            @Override
            public void onGlobalLayout() {
                View target = anchor != null ? anchor : scrollView.findFocus();
                if (target == null || !target.isShown()) {
                    return;
                }
                scrollView.getWindowVisibleDisplayFrame(frame);
                target.getLocationInWindow(location);
                int covered = location[1] + target.getHeight() + offsetPx - frame.bottom;
                if (covered > 0 && scrollView.canScrollVertically(1)) {
                    scrollView.scrollBy(0, covered);
                }
            }
        });
    }
}
