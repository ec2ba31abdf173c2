package com.bralefen.knightgroup.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.activities.KnightGroupOtherActivity;
import com.bralefen.knightgroup.activities.KnightGroupOtherDialogActivity;
import com.bralefen.main.feed.FeedViewHolder;

/**
 * A section of the knight-group hall: its title, an optional "see all" link and one text row per
 * entry. liveId is the room the hall is shown over ("" on the full-screen hall): a group opened
 * from a row opens as a dialog over that room, else as a screen.
 */
public abstract class GroupHallSectionHolder extends FeedViewHolder {
    protected final String liveId;
    protected final TextView titleView;
    protected final TextView moreView;
    private final LinearLayout rows;

    protected GroupHallSectionHolder(View itemView, String liveId, int titleRes) {
        super(itemView);
        this.liveId = liveId;
        titleView = itemView.findViewById(R.id.tv_section_title);
        moreView = itemView.findViewById(R.id.tv_section_more);
        rows = itemView.findViewById(R.id.ll_section_rows);
        titleView.setText(titleRes);
        moreView.setVisibility(View.GONE);
    }

    protected static View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knight_group_hall_section, parent, false);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** Empties the rows; a section with no rows is hidden. */
    protected void clearRows(boolean hasData) {
        rows.removeAllViews();
        itemView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    protected void addRow(CharSequence text, View.OnClickListener onClick) {
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_knight_group_hall_row, rows, false);
        row.setText(text);
        row.setOnClickListener(onClick);
        rows.addView(row);
    }

    protected void openGroup(int clubId) {
        if (TextUtils.isEmpty(liveId)) {
            KnightGroupOtherActivity.start(getContext(), clubId);
        } else {
            KnightGroupOtherDialogActivity.start(getContext(), clubId);
        }
    }
}
