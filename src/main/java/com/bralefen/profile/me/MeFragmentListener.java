package com.bralefen.profile.me;

/** A page of the me tab, or of another pager, that can scroll back to its top. */
public interface MeFragmentListener {
    void scrollToTop();
}
