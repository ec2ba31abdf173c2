/*
 * Holds a world red packet's catchers in a list that only grows, as each page is appended, and
 * draws one row per catcher. Rows are built in code on first use and reused after that: the name
 * sits on the left and takes the spare width, and the amount is right-aligned in red.
 */
package com.bralefen.redpacket.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.redpacket.request.receiver.Receiver;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The catchers of a world red packet, page after page: each one's name and the coins caught.
 */
public class WorldRedpackageDetailAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Rows stay in the order the pages arrived.
     */
    private final List<Receiver> receivers = new ArrayList<>();

    public WorldRedpackageDetailAdapter(Context context) {
        this.context = context;
    }

    /** The next page's catchers go below the ones shown. */
    public void addReceivers(List<Receiver> more) {
        // A null or empty page is skipped, so the list is not redrawn for nothing.
        if (more != null && !more.isEmpty()) {
            receivers.addAll(more);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Receiver getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled row was built below, so the cast holds: child 0 is the name and child 1 the
        // amount.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int padding = DisplayUtils.dip2px(12.0F);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(context);
            name.setTextColor(Color.DKGRAY);
            // A width of 0 with weight 1 gives the name whatever the amount leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView amount = new TextView(context);
            amount.setTextColor(Color.parseColor("#FF3B30"));
            amount.setGravity(Gravity.END);
            row.addView(amount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A fresh or recycled row gets this position's text, so no stale name or amount is kept.
        Receiver receiver = receivers.get(position);
        ((TextView) row.getChildAt(0)).setText(receiver.nickname);
        ((TextView) row.getChildAt(1)).setText(receiver.amount + "豆");
        return row;
    }
}
