/*
 * Stacks a loading, an error and an empty view at full size in one frame and shows at most one of
 * them through setState. In the content state the frame itself is hidden, so the page below shows
 * through. The error view's retry button calls the reload listener.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.recommend.ErrorReloadInterface;

/**
 * One view for the states of a page: 0 the content shows (this view hides), 1 loading, 2 failed
 * (its retry calls the ErrorReloadInterface), 3 empty.
 */
public class ViewItemState extends FrameLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    private final ViewLoading loadingView;
    private final ViewError errorView;
    private final ViewEmpty emptyView;
    private int style;
    private ErrorReloadInterface reloadListener;

    public ViewItemState(Context context) {
        this(context, null);
    }

    public ViewItemState(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ViewLoading(context);
        errorView = new ViewError(context);
        emptyView = new ViewEmpty(context);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener is read at click time, so it may be set after construction, and a null
        // listener makes the click do nothing.
        errorView.retryView.setOnClickListener(v -> {
            if (reloadListener != null) {
                reloadListener.onReload();
            }
        });
        // Starts hidden, as if content were shown.
        setState(STATE_CONTENT);
    }

    /**
     * The look of the states; kept for the caller, every style draws the same here.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setEmptyText(String text) {
        emptyView.setEmptyText(text);
    }

    public void setErrorReloadListener(ErrorReloadInterface listener) {
        this.reloadListener = listener;
    }

    public void setState(int state) {
        // An int outside 0 to 3 leaves this frame visible with all three children gone.
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
    }
}
