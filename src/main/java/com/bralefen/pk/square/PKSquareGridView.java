/*
 * Draws one PK square grid cell: a cover image, the author's verified name and a formatted watch
 * count. The adapter creates each cell once, sets its Listener, and calls bindFeed each time it
 * shows a row. A click anywhere on the cell reports the feed last bound, together with the cell
 * itself. onMeasure keeps the cover square at the cell's width.
 */
package com.bralefen.pk.square;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.feed.stagged.StaggeredColors;
import com.bralefen.utils.NumberUtils;
import com.kailintv.xiaotuailiao.R;

public class PKSquareGridView extends RelativeLayout {
    private ImageView coverView;
    private TextView titleView;
    private TextView watchesView;
    /**
     * The feed from the last bindFeed call, null before then. The click handler reports this
     * value.
     */
    private BaseFocusFeed feed;
    private Listener listener;

    public PKSquareGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PKSquareGridView(Context context) {
        super(context);
        initView(context);
    }

    public PKSquareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adk, this);
        coverView = (ImageView) findViewById(com.qihoo.qchatkit.R.id.cover_view);
        titleView = (TextView) findViewById(R.id.ch_);
        watchesView = (TextView) findViewById(R.id.f26);
        Typeface tf = GlobalFunctionsLite.getCyrillicTypeface();
        watchesView.setTypeface(tf);
        // The whole cell is clickable, and it passes itself, not the cover, as the view argument.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFeedClick(feed, v);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Requires feed.author to be non-null, since its verified name is read directly. The cover
     * gets a background color from StaggeredColors before GlideImageLoader loads feed.image into
     * it.
     */
    public void bindFeed(BaseFocusFeed feed) {
        this.feed = feed;
        int color = StaggeredColors.getBackgroundColor();
        coverView.setBackgroundColor(color);
        String coverUrl = feed.image;
        GlideImageLoader.getInstance().loadDefault(coverUrl, coverView);
        String title = feed.author.getVerifiedName();
        titleView.setText(title);
        String watchesText = NumberUtils.formatCount(feed.watches);
        watchesView.setText(watchesText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the cover before the normal measure pass, so it is measured square; a
        // 360-pixel-wide cell gets a 360 by 360 cover. A spec size of 0 leaves the cover's params
        // unchanged.
        int gridWidth = MeasureSpec.getSize(widthMeasureSpec);
        if(gridWidth > 0){
            ViewGroup.LayoutParams coverLayoutParams = coverView.getLayoutParams();
            coverLayoutParams.width = gridWidth;
            coverLayoutParams.height = gridWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface Listener{
        void onFeedClick(BaseFocusFeed feed, View coverView);
    }
}
