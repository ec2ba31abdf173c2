/*
 * Builds a wrapping flow of tappable chips from a list of history strings, one TextView per
 * non-empty string. The constructor inflates the layout and finds the FlowLayout that holds the
 * chips. Each call to setTags rebuilds the chips. A chip's click or long click passes its text to
 * the Listener. setMaxLines is passed straight to the FlowLayout so callers can limit how many
 * rows show.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.view.FlowLayout;

import java.util.List;

public class TagsHistoryView extends LinearLayout
{
    /**
     * Kept so createTagView can build TextViews after construction.
     */
    private Context context;

    public interface Listener
    {
        void onTagClick(String tag);
        void onTagLongClick(String tag);
    }

    private View rootView;

    /**
     * Holds the list from the last non-empty setTags call. Only its reference is stored.
     */
    private List<String> historyTags;
    private FlowLayout flowLayout;

    private Listener listener;

    public void setListener(Listener l)
    {
        this.listener = l;
    }

    public void setMaxLines(int lines)
    {
        // Only forwards the limit. Before initViews has found the FlowLayout, or if the id is
        // missing, the call does nothing.
        if(this.flowLayout != null)
        {
            this.flowLayout.setMaxLines(lines);
        }
    }

    public TagsHistoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.O0, this, true);

        initViews();
    }

    private void initViews()
    {
        flowLayout = rootView.findViewById(R.id.e4);
    }

    public void setTags(List<String> tags)
    {
        // A null or empty list returns before removeAllViews, so the chips from the previous call
        // stay on screen.
        if(tags == null || tags.size() == 0) return;

        if(flowLayout != null)
            flowLayout.removeAllViews();

        // Chips follow list order. Null or empty strings are skipped, and duplicates each get
        // their own chip.
        this.historyTags = tags;
        for(int i = 0 ; i < tags.size() ; i++)
        {
            final String tagText = tags.get(i);
            if(TextUtils.isEmpty(tagText))
                continue;

            TextView tagView =  createTagView(tagText);
            if(tagView != null)
            {
                // The text is also stored as the view tag, and the listeners check that tag before
                // forwarding. The value actually passed on is the captured tagText.
                tagView.setTag(tagText);
                flowLayout.addView(tagView);

                tagView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(v == null) return;
                        if(v.getTag() == null || !(v.getTag() instanceof String)) return;
                        String tag = (String)v.getTag();
                        if(listener != null)
                            listener.onTagClick(tagText);
                    }
                });

                tagView.setOnLongClickListener(new OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if(v == null) return false;
                        if(v.getTag() == null || !(v.getTag() instanceof String)) return false;
                        String tag = (String)v.getTag();
                        if(listener != null)
                            listener.onTagLongClick(tagText);

                        // Returning false leaves the long press unconsumed, so Android can still
                        // deliver a normal click on release and onTagClick may follow
                        // onTagLongClick.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Each chip is 28dp tall with 8dp right and bottom margins, so chips are spaced apart on a
     * line and between wrapped lines. The text is cut to one line of at most 10 ems with a
     * trailing ellipsis, and 14dp padding sits on the left and right.
     */
    private TextView createTagView(String tagText)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(28f));
        params.rightMargin = DisplayUtils.dip2px(8f);
        params.bottomMargin = DisplayUtils.dip2px(8f);
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER_VERTICAL);
        v.setBackgroundResource(R.drawable.W);
        v.setMaxEms(10);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setPadding(DisplayUtils.dip2px(14.0f), 0, DisplayUtils.dip2px(14.0f), 0);
        v.setTextColor(getResources().getColor(R.color.c));
        v.setText(tagText);

        v.setLayoutParams(params);

        return v;
    }
}
