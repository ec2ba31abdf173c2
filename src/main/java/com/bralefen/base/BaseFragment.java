package com.bralefen.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: whether the fragment can still touch its views and activity.
 */
public class BaseFragment extends Fragment {

    /** False once the fragment is detached or its activity is finishing. */
    public boolean isAlive() {
        Activity a = getActivity();
        return isAdded() && !isDetached() && a != null && !a.isFinishing() && !a.isDestroyed();
    }

    /** True once the fragment can no longer touch its page (the opposite of isAlive). */
    public boolean isPageDestroyed() {
        return !isAlive();
    }

    /** The page's name in the statistics events it sends. */
    public String getPageName() {
        return "";
    }

    /** The page's name in the button events it reports; the page name unless a page says otherwise. */
    public String eventPageName() {
        return getPageName();
    }

    /** The fragment's name on the tab that shows it. */
    public String getTitle() {
        return "";
    }
}
