/*
 * Base for view controllers that own one root view: a layout is inflated or a view is passed in,
 * stored as the root, and this controller registers itself for that view's window attach and
 * detach events, which it turns into onAttached and onDetached calls. Lookups such as findViewById
 * and getContext go through the root and yield null until one is set. The lifecycle, configuration
 * and retry callbacks are empty defaults for subclasses to override.
 */
package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.bralefen.base.LoadingManager;

public class BaseViewController implements ActivityEventListener, LoadingManager.LoadingRetryCallback, View.OnAttachStateChangeListener {

    /**
     * Set only by setContentView; it is null before that call, or when the view passed in was
     * null.
     */
    private View rootView;

    /**
     * 在根布局中查找子view，根布局为空时返回null
     */
    public View findViewById(int resId) {
        if (rootView == null) {
            return null;
        }

        return rootView.findViewById(resId);
    }

    /**
     * Casts the root view's context, so it returns null when there is no root and throws
     * ClassCastException when the view's context is not an Activity.
     */
    protected Activity getActivity() {
        return (Activity)getContext();
    }

    public View getView() {
        return rootView;
    }

    protected Context getContext() {
        if (rootView == null) {
            return null;
        }

        return rootView.getContext();
    }

    /**
     * 通过自定义的布局ID，直接设置布局
     *
     * @param context The context to use
     * @param resId  layout resource id
     */
    public void setContentLayout(Context context, int resId){
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(context, inflateView(inflater, resId));
    }

    /**
     * 创建一个view，不会自动添加到父节点
     */
    public View inflateView(final LayoutInflater inflater, final int resId) {
        // A resId of -1 means no layout and gives null, as does a null inflater.
        if (inflater == null || -1 == resId) {
            return null;
        }
        // With a null parent and attachToRoot false, the view comes back detached, and the caller
        // must add it to a hierarchy.
        return inflater.inflate(resId, null, false);
    }

    /**
     * 设置布局
     */
    public void setContentView(Context context, View view) {
        rootView = view;
        if (rootView != null){
            // Window attach events reach onAttached and onDetached only through this listener.
            rootView.addOnAttachStateChangeListener(this);
        }
        onViewCreated();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        onDetached();
    }

    /**
     * Runs after every setContentView, even when the view is null, so overrides should check
     * getView().
     */
    public void onViewCreated() {

    }

    protected void onAttached() {

    }

    protected void onDetached() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
