package com.bralefen.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: whether the fragment can still touch its views and activity.
 */
public class BaseFragment extends Fragment {

    /** The context and activity the fragment is attached to (null before onAttach and after onDetach). */
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        mActivity = null;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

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

    public boolean isFragmentDestroyed() {
        return !isAlive();
    }

    public boolean isFragmentInvalid() {
        return !isAlive();
    }
}
