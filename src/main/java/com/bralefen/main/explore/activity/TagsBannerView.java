/*
 * Shows a fixed row of eight labelled tag views filled from the first eight items of a
 * TagsBannerFeed and reports which one was tapped. The constructor inflates the layout and binds
 * the eight views. setFeed stores the feed and writes each item's name into the view with the same
 * index. onClick maps the tapped view's id back to that index (0 to 7) and passes it with the
 * matching item to the listener. Clicks before a feed has passed the validity check are dropped.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralefen.baseui.R;
import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.views.TextViewWithFont;

import java.util.List;

@Deprecated
public class TagsBannerView extends LinearLayout implements View.OnClickListener
{
    public interface Listener
    {
        void onTagSelected(int tag_no, TagBannerItem selected);
    }

    private TextViewWithFont tagView0;
    private TextViewWithFont tagView1;
    private TextViewWithFont tagView2;
    private TextViewWithFont tagView3;
    private TextViewWithFont tagView4;
    private TextViewWithFont tagView5;
    private TextViewWithFont tagView6;
    private TextViewWithFont tagView7;

    private View rootView;

    /**
     * Holds the last feed accepted by setFeed. It stays null until then, which makes onClick
     * ignore all taps.
     */
    TagsBannerFeed feed;
    /**
     * Alias of feed.tags. onClick looks up the selected item here by index.
     */
    List<TagBannerItem> tags;

    /**
     * Package-private with no setter in this class. While it is null, taps are resolved but not
     * reported.
     */
    Listener listener;

    public TagsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.N0, this, true);

        initViews();
    }

    /**
     * Every view must exist in the inflated layout: a missing id would make findViewById return
     * null, and the following setOnClickListener would throw.
     */
    private void initViews()
    {
        tagView0 = rootView.findViewById(R.id.U3);
        tagView1 = rootView.findViewById(R.id.V3);
        tagView2 = rootView.findViewById(R.id.W3);
        tagView3 = rootView.findViewById(R.id.X3);
        tagView4 = rootView.findViewById(R.id.Y3);
        tagView5 = rootView.findViewById(R.id.Z3);
        tagView6 = rootView.findViewById(R.id.a4);
        tagView7 = rootView.findViewById(R.id.b4);

        tagView0.setOnClickListener(this);
        tagView1.setOnClickListener(this);
        tagView2.setOnClickListener(this);
        tagView3.setOnClickListener(this);
        tagView4.setOnClickListener(this);
        tagView5.setOnClickListener(this);
        tagView6.setOnClickListener(this);
        tagView7.setOnClickListener(this);

    }

    public void setFeed(TagsBannerFeed feed)
    {
        if(feed == null)
            return;

        // A feed that fails the check for 8 tags is ignored whole, so the previous feed and label
        // texts stay in place. The get(0) to get(7) calls below rely on the feed having passed.
        if(!feed.isValidTagsBannerFeed(8))
            return;

        this.feed = feed;

        tags = feed.tags;

        tagView0.setText(tags.get(0).name);
        tagView1.setText(tags.get(1).name);
        tagView2.setText(tags.get(2).name);
        tagView3.setText(tags.get(3).name);
        tagView4.setText(tags.get(4).name);
        tagView5.setText(tags.get(5).name);
        tagView6.setText(tags.get(6).name);
        tagView7.setText(tags.get(7).name);
    }

    @Override
    public void onClick(View view)
    {
        // Same guards as setFeed, so tags.get(tag_no) below only runs against a feed that passed
        // the 8-tag check.
        if(feed == null) return;
        if(!feed.isValidTagsBannerFeed(8)) return;

        int id = view.getId();

        // -1 marks a view id outside the eight bound ids, and such a click is ignored. For
        // example, a tap on the view bound to R.id.W3 yields 2 and reports tags.get(2).
        int tag_no = -1;
        if (id == R.id.U3)
        {
            tag_no = 0;
        }
        else if (id == R.id.V3)
        {
            tag_no = 1;
        }
        else if (id == R.id.W3)
        {
            tag_no = 2;
        }
        else if (id == R.id.X3)
        {
            tag_no = 3;
        }
        else if (id == R.id.Y3)
        {
            tag_no = 4;
        }
        else if (id == R.id.Z3)
        {
            tag_no = 5;
        }
        else if (id == R.id.a4)
        {
            tag_no = 6;
        }
        else if (id == R.id.b4)
        {
            tag_no = 7;
        }

        if(tag_no == -1) return;

        if(listener != null)
            listener.onTagSelected(tag_no, tags.get(tag_no));
    }
}
