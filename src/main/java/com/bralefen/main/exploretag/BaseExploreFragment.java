package com.bralefen.main.exploretag;

import com.bralefen.base.BaseFragment;
import com.bralefen.main.TabFragListener;

public abstract class BaseExploreFragment extends BaseFragment implements TabFragListener {
    /**
     * Becomes true on onRefresh and is reset only in onDestroy, so it records whether the tab was
     * shown during this fragment's life.
     */
    protected boolean tabShown = false;

    public boolean isTabShown() {
        return tabShown;
    }

    @Override
    public void onRefresh() {
        tabShown = true;
    }

    /** The page's tab was chosen: the page is shown. */
    @Override
    public void onSelectChanged(boolean isSelected) {
        if (isSelected) {
            onShow();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
    }

    /** The page is shown; a page that tracks what the user sees overrides it. */
    public void onShow() {
    }

    /** Back to the top of the list and load it again (force: even while a load runs). */
    public void scrollToTopAndRefresh(boolean force) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabShown = false;
    }
}
