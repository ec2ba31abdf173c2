/*
 * A recycler list wrapper for the guess-like list. It sets its own icons and transparent
 * backgrounds on the inherited error and empty views. It also keeps an optional extra TextView in
 * step with the list state: shown in the empty and error states, hidden in the content and loading
 * states.
 */
package com.bralefen.live.guesslike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.kailintv.xiaotuailiao.R;

public class LiveGuessLikeRecyclerViewWrapper<H, F> extends RecyclerListViewWrapper<H, F> {
    private TextView emptyView3;
    public LiveGuessLikeRecyclerViewWrapper(Context context, AttributeSet attrs) {
        // errorView and emptyView are used right after super, so the superclass constructor must
        // have created them.
        super(context, attrs);
        errorView.setIconResource(R.drawable.ck2);
        emptyView.setIconResource(R.drawable.cjz);

        errorView.setBgColor(context.getResources().getColor(com.qihoo.qchatkit.R.color.transparent));
        emptyView.setBgColor(context.getResources().getColor(com.qihoo.qchatkit.R.color.transparent));
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        // The extra view is optional, so each state change checks it for null before changing its
        // visibility.
        if (emptyView3 != null) {
            emptyView3.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void showErrorState() {
        super.showErrorState();
        if (emptyView3 != null) {
            emptyView3.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void showContentState() {
        super.showContentState();
        if (emptyView3 != null) {
            emptyView3.setVisibility(GONE);
        }
    }

    @Override
    public void showLoadingState() {
        super.showLoadingState();
        if (emptyView3 != null) {
            emptyView3.setVisibility(GONE);
        }
    }
}
