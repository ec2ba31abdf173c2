package com.bralefen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that builds itself in initView (inflateLayout puts a layout in it), can cover a container
 * with a loading / error state (setLoadingContainer, then getLoadingManager), and hears onViewShow
 * each time it becomes visible. The error state's tap calls onRetry.
 */
public class BaseView extends FrameLayout implements LoadingManager.LoadingRetryCallback {
    private LoadingManager loadingManager;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
    }

    protected void inflateLayout(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    protected void setLoadingContainer(ViewGroup container) {
        loadingManager = new LoadingManager(container, this, 0);
    }

    protected LoadingManager getLoadingManager() {
        return loadingManager;
    }

    protected void hideLoading() {
        if (loadingManager != null) {
            loadingManager.hide();
        }
    }

    /** The error state was tapped. */
    @Override
    public void onRetry() {
    }

    protected void onViewShow() {
    }

    @Override
    public void setVisibility(int visibility) {
        boolean wasVisible = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        if (!wasVisible && visibility == VISIBLE) {
            onViewShow();
        }
    }
}
