package com.bralefen.video.callback;

import com.bralefen.detail.view.DetailGuideView;

/**
 * What a video detail page asks of the pager holding it: the paging and the guides, whether it may
 * play, and the comments' and the origin's state; close ends the pager.
 */
public interface PageCallback {
    /** The page's video started; the pager may swipe on. */
    void onPageStart();

    void onPageEnd();

    boolean isScrolling();

    int getPagesCount();

    boolean isFeatureEnabled();

    boolean canPlay();

    void disablePaging();

    void enablePaging();

    boolean isGuideShowing();

    void scheduleGuide();

    void cancelGuide();

    DetailGuideView getGuideView();

    void setGuideView(DetailGuideView guideView);

    void onSwitchGuideShown();

    void onSwitchGuideDismissed();

    void onCommentsShown();

    void onCommentsHidden();

    /** The forward's origin is gone. */
    void onOriginDeleted();

    void close();
}
