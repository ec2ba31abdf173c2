/*
 * Wraps a FeedGridViewV2 and turns a BaseFocusFeed into the FeedGridViewClass it draws. bindFeed
 * stores the feed and builds that data through toGridData, which subclasses override to change
 * what is shown. The click handlers set in the constructor read the stored feed at tap time, so
 * they act on whatever was bound last. setInFocusRoom and setDetailMode only take effect through
 * later binds and taps, so call them before bindFeed.
 */
package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feed.list.ListUtilsKt;
import com.bralefen.feed.stagged.FeedGridViewClass;
import com.bralefen.feed.stagged.FeedGridViewV2;
import com.bralefen.main.FeedView;

/**
 * A feed's cell in a grid: the cover with the popularity, the author's name and the location on it. A tap hands the
 * feed to the listener's onFocusListClick, a long press (outside detail pages) to onFocusMore.
 */
public class FeedGridView extends FrameLayout implements FeedView {

    public interface Listener {
        void onFocusListClick(View view, BaseFocusFeed feed);

        void onFocusMore(View view, BaseFocusFeed feed);
    }

    /** Whether the author's head icon takes the cover's left corner. */
    public static class ShowConfig {
        /**
         * DEFAULT leaves the feed's corner_small image in the left corner; HEAD_ICON puts the
         * author's avatar there.
         */
        public static final ShowConfig DEFAULT = new ShowConfig(false);
        public static final ShowConfig HEAD_ICON = new ShowConfig(true);

        public final boolean showHeadIcon;

        public ShowConfig(boolean showHeadIcon) {
            this.showHeadIcon = showHeadIcon;
        }
    }

    private final FeedGridViewV2 gridView;
    private Listener listener;
    private BaseFocusFeed feed;
    private boolean inFocusRoom;
    private boolean detailMode;

    public FeedGridView(Context context) {
        this(context, null);
    }

    public FeedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new FeedGridViewV2(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // With no listener or no bound feed the tap is ignored.
        setOnClickListener(v -> {
            if (listener != null && feed != null) {
                listener.onFocusListClick(v, feed);
            }
        });
        setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so on a detail page only taps do
            // anything.
            if (listener == null || feed == null || detailMode) {
                return false;
            }
            listener.onFocusMore(v, feed);
            return true;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** In the followed rooms' list every cell is a room, so no location is shown. */
    public void setInFocusRoom(boolean inFocusRoom) {
        this.inFocusRoom = inFocusRoom;
    }

    /** On a detail page the cell only opens its feed. */
    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public BaseFocusFeed getFeed() {
        return feed;
    }

    @Override
    public BaseFeed getBaseFeed() {
        return feed;
    }

    public void bindFeed(BaseFocusFeed feed) {
        bindFeed(feed, ShowConfig.DEFAULT);
    }

    public void bindFeed(BaseFocusFeed feed, ShowConfig config) {
        this.feed = feed;
        // A null feed clears the stored feed, which stops the clicks, but leaves the last drawn
        // data on screen.
        if (feed == null) {
            return;
        }
        // A feed without an author gets an empty name.
        gridView.bind(toGridData(feed, feed.author != null ? feed.author.getVerifiedName() : "", config));
    }

    protected FeedGridViewClass toGridData(BaseFocusFeed feed, CharSequence name, ShowConfig config) {
        // The head icon needs both the config and an author; HEAD_ICON on a feed with no author
        // still shows corner_small.
        boolean headIcon = config != null && config.showHeadIcon && feed.author != null;
        String cornerImage = headIcon ? feed.author.avatar : feed.corner_small;
        String cornerText = feed instanceof LiveFeed ? ((LiveFeed) feed).corner_text : null;
        // A LiveFeed with isPRoom set hides the location just as the followed rooms' list does.
        boolean room = inFocusRoom || (feed instanceof LiveFeed && ((LiveFeed) feed).isPRoom);
        String location = room ? "" : feed.location;
        // A null or empty rtop becomes an empty string, and the heat is formatted by
        // formatPopularity before display.
        return new FeedGridViewClass(feed.image, feed.corner_full, TextUtils.isEmpty(feed.rtop) ? "" : feed.rtop,
                ListUtilsKt.formatPopularity(feed.current_heat), name == null ? "" : name, cornerImage, cornerText,
                location, feed.relateid, feed.width, feed.height);
    }
}
