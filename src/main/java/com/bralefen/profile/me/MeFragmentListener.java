package com.bralefen.profile.me;

/**
 * A page of the me tab, or of another pager, that can scroll back to its top; a page with a
 * load-more footer and work to do when its tab is shown says so too.
 */
public interface MeFragmentListener {
    void scrollToTop();

    default void setFooterEnabled(boolean enabled) {
    }

    default void onTabShown() {
    }
}
