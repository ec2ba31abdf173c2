/*
 * Lays out one equal-width cell per action icon in a horizontal row. Each setData call copies the
 * list, discards all previous cells and rebuilds them, loading each icon with Glide into a 40dp
 * square above a 12sp name. A tap reports the icon, its index and the tapped cell to the listener.
 * After a rebuild the listener is also handed the new list.
 */
package com.bralefen.main.feed.stagged.grid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.ActionIcon;
import com.bralefen.utils.DisplayUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** A full-width row of a feed grid holding the action icons (icon over name); a tap hands the icon to the listener. */
public class ActionFeedView extends LinearLayout {

    public interface Listener {
        void onActionIconsChanged(List<ActionIcon> data);

        void onActionIconClick(ActionIcon item, int position, View view);
    }

    private Listener listener;
    /**
     * The row keeps its own list, so changes to the caller's list show only after setData is
     * called again.
     */
    private final List<ActionIcon> icons = new ArrayList<>();

    public ActionFeedView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = DisplayUtils.dip2px(8);
        setPadding(0, pad, 0, pad);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<ActionIcon> data) {
        icons.clear();
        // Null data leaves the list empty, so no cells are built and the listener still receives
        // an empty list.
        if (data != null) {
            icons.addAll(data);
        }
        removeAllViews();
        int size = DisplayUtils.dip2px(40);
        for (int i = 0; i < icons.size(); i++) {
            final ActionIcon icon = icons.get(i);
            // Each cell captures its own index, so a click reports the position that cell had when
            // it was built.
            final int position = i;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(getContext());
            cell.addView(image, new LayoutParams(size, size));
            Glide.with(this).load(icon.icon).into(image);
            TextView name = new TextView(getContext());
            name.setTextSize(12);
            name.setText(icon.name);
            cell.addView(name);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onActionIconClick(icon, position, v);
                }
            });
            // A width of 0 with weight 1 splits the row evenly, so four icons each take a quarter
            // of the width.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Only a listener set by this point hears of the new list, because setting one later does
        // not replay it.
        if (listener != null) {
            listener.onActionIconsChanged(icons);
        }
    }
}
