package com.bralefen.main.focus.publish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.dynamicpublish.DynamicPublishManager;
import com.bralefen.main.focus.ExploreFocusAdapter;

/**
 * The publishing line at the top of the follow tab: while a post of the user is being published
 * (DynamicPublishManager) a line above the list says so; once it is out, the list is shown again
 * from its top so the new post can come in. refresh() brings both up to date.
 */
public class FocusPublishManager {
    private final RelativeLayout root;
    private ExploreFocusAdapter adapter;
    private TextView publishingView;

    public FocusPublishManager(RelativeLayout root) {
        this.root = root;
    }

    public void setAdapter(ExploreFocusAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        boolean publishing = DynamicPublishManager.getInstance().isPublishing();
        if (publishing && publishingView == null) {
            publishingView = new TextView(root.getContext());
            publishingView.setText(com.kailintv.xiaotuailiao.R.string.focus_publishing);
            root.addView(publishingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (publishingView == null) {
            return;
        }
        boolean wasShown = publishingView.getVisibility() == View.VISIBLE;
        publishingView.setVisibility(publishing ? View.VISIBLE : View.GONE);
        if (wasShown && !publishing && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void destroy() {
        if (publishingView != null) {
            root.removeView(publishingView);
            publishingView = null;
        }
        adapter = null;
    }
}
