/*
 * Shows a forward whose original is deleted as a grey text cell. bindFeed stores the forward and
 * writes its title above the deleted notice, and the click listener set in the constructor hands
 * that stored forward to the grid's listener at tap time.
 */
package com.bralefen.main.feed.stagged;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.utils.DisplayUtils;

/** The grid cell of a forward whose original was deleted: the forward's text and a notice. A tap opens the forward. */
public class StaggeredOrigindeleteView extends TextView {
    private StaggeredViewListener listener;
    private ForwardFeed feed;
    private String pageTag;

    public StaggeredOrigindeleteView(Context context) {
        super(context);
        int pad = DisplayUtils.dip2px(8);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        // The minimum height keeps a short text from collapsing the cell in the grid.
        setMinHeight(DisplayUtils.dip2px(160));
        setBackgroundColor(0xFFEEEEEE);
        setTextColor(0xFF666666);
        setOnClickListener(v -> {
            // A tap before setListener or bindFeed does nothing.
            if (listener != null && feed != null) {
                listener.onFocusListClick(v, feed);
            }
        });
    }

    public void setListener(StaggeredViewListener listener) {
        this.listener = listener;
    }

    /** The page the grid belongs to. */
    public void setPageTag(String pageTag) {
        // Only stored and returned here; nothing in this class reads it.
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void bindFeed(ForwardFeed feed) {
        this.feed = feed;
        String notice = getContext().getString(com.bralefen.feeds.R.string.feeds_origin_deleted);
        // A null forward or an empty title shows the notice alone; otherwise the title and the
        // notice take two lines.
        String text = feed == null ? null : feed.title;
        setText(text == null || text.isEmpty() ? notice : text + "\n" + notice);
    }
}
