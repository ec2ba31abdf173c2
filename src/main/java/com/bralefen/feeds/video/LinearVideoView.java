/*
 * Shows a video feed item made of a header, a gift-wall view, a video cover and a footer. bindFeed
 * stores the feed, sets the header flags from the optional LinearFeedState, adjusts the cover
 * layout for live or located items, then binds the gift wall, the cover and the footer in turn.
 * The playback methods only forward to the cover view; VideoAutoPlayController calls startPlay,
 * stopPlay and releasePlayer as the list goes idle and recycles items.
 */
package com.bralefen.feeds.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralefen.bean.FeedUpdateInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.feeds.FocusFeedUpdateInterface;
import com.bralefen.feeds.LinearFeedState;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.feeds.R;
import com.bralefen.feeds.footer.LinearFooterView;
import com.bralefen.feeds.giftwall.ConstraintGiftWallView;
import com.bralefen.feeds.header.LinearHeaderView;
import com.bralefen.feeds.live.LinearLiveView;

public class LinearVideoView extends LinearLayout implements FocusFeedUpdateInterface {

    /**
     * Union of the header, footer and cover callbacks, so setListener can pass one object to all
     * three.
     */
    public interface Listener extends LinearHeaderView.Listener,
            LinearFooterView.Listener, VideoCoverView.Listener{
    }

    private LinearHeaderView headerView;
    private ConstraintGiftWallView giftWallView;
    private VideoCoverView coverView;

    private LinearFooterView footerView;
    private BaseFocusFeed feed;
    private Listener listener;

    public LinearVideoView(Context context) {
        super(context);
        initView(context);
    }

    public LinearVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.q);

        LayoutInflater.from(context).inflate(R.layout.E, this);
        headerView = findViewById(R.id.O);
        giftWallView = findViewById(R.id.i);
        coverView = findViewById(R.id.v);
        footerView = findViewById(R.id.J);
    }

    @Override
    public BaseFeed getFeed(){
        return feed;
    }

    @Override
    public void bindFeed(BaseFocusFeed feed, LinearFeedState state,LinearShowConfig config, int position) {
        boolean hasFocus = false;
        boolean hasState = false;
        if(state != null){
            hasFocus = state.isInside();
            hasState = state.isSelected();
        }
        this.feed = feed;
        headerView.bindFeed(feed, hasFocus, hasState,config);

        // Type 5 is treated as live; the flag is passed both to the cover-layout helper and to the
        // cover's bind.
        boolean isLive = feed.type == 5;

        // Sizing goes through the live view's static helper, using the live flag and whether the
        // feed has a location.
        LinearLiveView.updateCoverLayout(coverView, isLive, feed.hasLocation());
        giftWallView.bindGiftWall(feed.gift_wall);
        coverView.bindFeed(feed, isLive);
        footerView.bindFeed(feed, position, config);

    }

    @Override
    public LinearFeedState getFeedState() {
        // Snapshot of the header's current title-open and followed flags, for use when the item is
        // bound again.
        return new LinearFeedState(headerView.isTitleOpen(), headerView.isFollowed());
    }

    public void releasePlayer(){
        coverView.releasePlayer();
    }

    public void stopPlay(){
        coverView.onStop();
    }

    public void startPlay(){
        coverView.startPlay();
    }

    public void pausePlay(){
        coverView.pausePlay();
    }

    public void setListener(Listener listener){
        this.listener = listener;
        headerView.setListener(listener);
        coverView.setListener(listener);
        footerView.setListener(listener);
    }

    /**
     * An update refreshes only the footer; the header and cover keep their bound data.
     */
    public void updateFeed(FeedUpdateInfo info) {
        footerView.updateFeed(info);
    }
}
