/*
 * Vertical LinearLayout that inflates aig and finds its cover, moment and info children by id.
 * Through FeedView it exposes its feed field as a BaseFeed.
 */
package com.bralefen.main.feed.stagged;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.FeedView;
import com.bralefen.main.feed.stagged.component.CoverView;
import com.bralefen.main.feed.stagged.component.InfoView;
import com.bralefen.main.feed.stagged.component.MomentView;
import com.kailintv.xiaotuailiao.R;

public class StaggeredFeedView extends LinearLayout implements FeedView {
    private BaseFocusFeed feed;

    /**
     * There is no one-argument constructor, so this view is built with attributes, for example by
     * layout inflation.
     */
    public StaggeredFeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StaggeredFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.aig, this);
        // The cover id comes from the qchatkit R class, while the other two ids come from the
        // app's own R class.
        CoverView coverView = findViewById(com.qihoo.qchatkit.R.id.cover_view);
        MomentView momentView = findViewById(R.id.cc6);
        InfoView infoView = findViewById(R.id.bf2);
    }

    /**
     * The BaseFocusFeed field is returned as its BaseFeed supertype.
     */
    @Override
    public BaseFeed getBaseFeed() {
        return feed;
    }
}
