package com.bralefen.detail.view;

/**
 * The room pager as the views inside a room see it: a view that handles a drag itself asks the
 * pager not to take the touch, and a panel that is open turns the pager's swiping off.
 */
public interface ScrollController {
    void requestDisallowInterceptTouchEvent(boolean disallow);

    void setScrollEnabled(boolean enabled);
}
