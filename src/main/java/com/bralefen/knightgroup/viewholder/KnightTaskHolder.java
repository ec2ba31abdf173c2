/*
 * Renders one section card of tasks using the hall-section layout, with the section's "more" link
 * hidden for good. bind picks the section title from the type, clears the old rows and inflates
 * one text row per task. Each row joins four parts with two spaces between them: the task text,
 * its progress when it has a bar, its award text, and a label for its status.
 */
package com.bralefen.knightgroup.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.utils.StringUtilsLite;

import java.util.List;

/**
 * A task list of the belongs page: the group's tasks (TYPE_CLUB) or the user's own
 * (TYPE_PERSON), one row each with its progress and its state.
 */
public class KnightTaskHolder extends FeedViewHolder {
    /**
     * Only TYPE_CLUB gets the club title; any other type value gets the personal title.
     */
    public static final int TYPE_CLUB = 10;
    public static final int TYPE_PERSON = 20;

    private final TextView titleView;
    private final LinearLayout rows;
    private String tag;

    public static KnightTaskHolder create(ViewGroup parent) {
        return new KnightTaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knight_group_hall_section, parent, false));
    }

    private KnightTaskHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_section_title);
        rows = itemView.findViewById(R.id.ll_section_rows);
        itemView.findViewById(R.id.tv_section_more).setVisibility(View.GONE);
    }

    /** The statistics tag of the page that shows the tasks. */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void bind(int type, List<KnightBelongBean.BelongTask> tasks) {
        titleView.setText(type == TYPE_CLUB ? R.string.knight_task_club : R.string.knight_task_person);
        // Clearing first keeps a recycled holder from showing the previous bind's tasks. A null
        // list leaves the section with only its title.
        rows.removeAllViews();
        if (tasks == null) {
            return;
        }
        for (KnightBelongBean.BelongTask task : tasks) {
            TextView row = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_knight_group_hall_row, rows, false);
            // For example, text "Sign in" with a bar at 3/5, award "+10" and STATUS_NO_GET gives
            // "Sign in  3/5  +10  " followed by the can-get label. A null text starts the row with
            // an empty string.
            StringBuilder text = new StringBuilder(task.text == null ? "" : task.text);
            if (task.progressBar) {
                text.append("  ").append(task.progressLeft).append('/').append(task.progressRight);
            }
            if (task.awardText != null) {
                text.append("  ").append(task.awardText);
            }
            text.append("  ").append(StringUtilsLite.getString(statusText(task.status)));
            row.setText(text);
            rows.addView(row);
        }
    }

    /**
     * Maps a status code to its label resource; any value other than the two known states reads as
     * not done.
     */
    private static int statusText(int status) {
        switch (status) {
            case KnightBelongBean.BelongTask.STATUS_HAD_GOT:
                return R.string.knight_task_got;
            case KnightBelongBean.BelongTask.STATUS_NO_GET:
                return R.string.knight_task_can_get;
            default:
                return R.string.knight_task_not_done;
        }
    }
}
