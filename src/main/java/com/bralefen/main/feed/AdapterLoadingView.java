package com.bralefen.main.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of a feed list: "loading" while more pages follow (state 0), otherwise the
 * no-more text (state 1); a tap on it is handed to the Listener, which may load again.
 */
public class AdapterLoadingView extends LinearLayout implements View.OnClickListener {

    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;

    public interface Listener {
        void onLoadingViewClick(View loadingView, AdapterLoadingView adapterLoadingView, boolean hasNextPage, boolean hasPrevPage);
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private Listener listener;
    private String loadingText = "加载中...";
    private String noMoreText = "没有更多了";
    private boolean showFooter = true;
    private boolean hasNextPage = true;
    private boolean hasPrevPage = true;
    private int loadingState = STATE_LOADING;

    public AdapterLoadingView(Context context) {
        this(context, null);
    }

    public AdapterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(13);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setOnClickListener(this);
        applyState();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoadingText(String text) {
        if (!TextUtils.isEmpty(text)) {
            loadingText = text;
            applyState();
        }
    }

    public void setNoMoreText(String text) {
        noMoreText = text;
        applyState();
    }

    /**
     * A footer that is not shown stays out of sight in every state.
     */
    public void setShowFooter(boolean show) {
        showFooter = show;
        applyState();
    }

    /**
     * The list's adapter keeps the answer's "more" under hasPrevPage (its addHeader stores only that), so the
     * footer loads while that flag holds.
     */
    public void updateFooter(boolean hasNextPage, boolean hasPrevPage) {
        this.hasNextPage = hasNextPage;
        this.hasPrevPage = hasPrevPage;
        setLoadingState(hasPrevPage ? STATE_LOADING : STATE_NO_MORE);
    }

    public int getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(int state) {
        loadingState = state;
        applyState();
    }

    private void applyState() {
        setVisibility(showFooter ? VISIBLE : GONE);
        boolean loading = loadingState == STATE_LOADING;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(loading ? loadingText : noMoreText);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onLoadingViewClick(v, this, hasNextPage, hasPrevPage);
        }
    }
}
