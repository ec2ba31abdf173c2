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

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabShown = false;
    }
}
