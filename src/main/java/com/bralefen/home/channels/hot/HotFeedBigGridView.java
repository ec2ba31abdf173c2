/*
 * Renders one live feed as a square card in the hot grid and plays its stream inline. bindFeed
 * fills the cover, corner badge, title, author, location, heat and rtop label, and stores the feed
 * and its window style. playLive then attaches a caller-supplied player to the play container. The
 * player's callbacks fade the cover out on the first frame, fade it back on error or completion,
 * and toggle a loading animation while buffering. bindFeed must run before playLive, because
 * playLive and the corner and rtop helpers read the stored feed. onMeasure sizes the card from the
 * width and the stored style.
 */
package com.bralefen.home.channels.hot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feed.list.ListUtilsKt;
import com.bralefen.home.R;
import com.bralefen.main.FeedView;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.RadiusCardView;

public class HotFeedBigGridView extends FrameLayout implements View.OnClickListener, BralefenPlayView.OnPlayStateListener,FeedView {

    /**
     * Resolved once, when the class loads. It is shown whenever a bound feed has an empty title.
     */
    public static final String defaultTitle = StringUtilsLite.getString(R.string.f);

    /**
     * Supplied by the caller in playLive, not created here. Kept so isPlaying and removePlayerView
     * can reach it.
     */
    private BralefenPlayView playView;

    private LiveFeed feed;
    private Listener listener;

    private RadiusCardView cardView;

    private TextView rankText;
    private ImageView cornerIcon;
    private ImageView cornerImage;
    private TextView cornerTextView;
    private TextView locationView;
    private TextView titleView;
    private TextView authorView;
    private TextView heatView;
    private TextView rtopView;
    private ImageView coverImage;
    private ViewGroup playContainer;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;

    private ImageView styleIcon;
    /**
     * Inset applied on the left and top, and subtracted twice from the card size, when the style
     * is 2. At 3x density 9dp gives 27px.
     */
    int cardMargin = DisplayUtils.dpToPx(9.0F);
    /**
     * Overwritten by every bindFeed call and read by onMeasure. Style 1 is a full-width square,
     * style 2 an inset square.
     */
    private int bigWindowStyle = 1;

    public HotFeedBigGridView(Context context) {
        super(context);
        initViews();
    }

    public HotFeedBigGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotFeedBigGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors call this, so every view field is set before any other method runs.
     * The cast requires the loading image's drawable to be an AnimationDrawable.
     */
    private void initViews() {
        inflate(getContext(), R.layout.p, this);
        styleIcon = (ImageView) findViewById(R.id.C);
        cardView = (RadiusCardView) findViewById(R.id.e0);
        playContainer = (ViewGroup) findViewById(R.id.g);
        playContainer.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.h);
        rankText = (TextView) findViewById(R.id.u);
        cornerIcon = (ImageView) findViewById(R.id.q);
        cornerImage = (ImageView) findViewById(R.id.p);
        cornerTextView = (TextView) findViewById(R.id.f0);
        locationView = (TextView) findViewById(R.id.D);
        titleView = (TextView) findViewById(R.id.s);
        authorView = (TextView) findViewById(R.id.t);
        heatView = (TextView) findViewById(R.id.B0);
        heatView.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        rtopView = (TextView) findViewById(R.id.r);
        loadingView = (ImageView) findViewById(R.id.E);
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
    }

    public void removePlayer() {
        removePlayerView(true);
    }

    /**
     * Hides all four corner views first, so a reused card never keeps the previous feed's badge.
     * An image badge wins over a text badge. The rank text and corner icon stay hidden.
     */
    private void updateCorner() {
        cornerImage.setVisibility(View.INVISIBLE);
        cornerIcon.setVisibility(View.INVISIBLE);
        rankText.setVisibility(View.INVISIBLE);
        cornerTextView.setVisibility(View.INVISIBLE);
        String corner_full_big = feed.corner_full_big;
        if (!TextUtils.isEmpty(corner_full_big)) {
            cornerImage.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.getInstance().loadDefault(corner_full_big,cornerImage);
        } else {
            if (!TextUtils.isEmpty(feed.corner_text)) {
                cornerTextView.setVisibility(View.VISIBLE);
                cornerTextView.setText(feed.corner_text);
            }
        }

    }

    /**
     * Feeds whose real type is 4 never show the rtop label.
     */
    private void updateRtop() {
        if (feed.getRealType() == 4) {
            rtopView.setVisibility(GONE);
        } else {
            bindRtop(rtopView, feed);
        }
    }

    /**
     * Static, so it takes any TextView and feed. Empty text is cleared as well as hidden, so no
     * stale label can reappear when the view is later shown.
     */
    public static void bindRtop(TextView tv, BaseFocusFeed feed) {
        if (!TextUtils.isEmpty(feed.rtop)) {
            tv.setText(feed.rtop);
            tv.setVisibility(VISIBLE);
        } else {
            tv.setText("");
            tv.setVisibility(GONE);
        }
    }

    @Override public BaseFeed getBaseFeed() {
        return feed;
    }

    public LiveFeed getFeed() {
        return feed;
    }

    public boolean isPlaying() {
        return playView != null && playView.isPlaying();
    }

    @Override public void onPlayFirstFrame() {
        coverImage.animate().alpha(0).setDuration(500).start();
    }
    /**
     * If the current player is already playing, the call is ignored and nothing is re-added.
     * Otherwise the player is inserted at index 0, under the container's other children. Requires
     * bindFeed to have set a feed with a non-null relay.
     */
    public void playLive(int position, final BralefenPlayView playView) {
        if (this.playView != null && this.playView.isPlaying()) {
            return;
        }
        this.playView = playView;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playContainer.addView(playView, 0, params);

        this.playView.setLiveSource(feed.getSn(), feed.relay.getUsign());
        this.playView.startPlay();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stops playback only while the player still sits in this card's container, so a player
     * already moved to another card is left running. The player view stays attached. The cover
     * comes back with a 500 ms fade, or at once when animation is false.
     */
    public void removePlayerView(boolean animation) {
        if (playView != null) {
            if (playView.getParent() == playContainer) {
                playView.stopPlay();
            }
        }
        loadingView.setVisibility(GONE);
        if (animation) {
            coverImage.animate().alpha(1).setDuration(500).start();
        } else {
            coverImage.setAlpha(1);
        }
    }

    /**
     * A null feed is ignored and the old content stays. Loading state and cover alpha are reset
     * because a reused card may have faded its cover out during earlier playback.
     */
    public void bindFeed(LiveFeed feed) {
        if (feed == null) {
            return;
        }
        loadingView.setVisibility(GONE);
        loadingAnimation.stop();
        this.feed = feed;
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setAlpha(1);
        GlideImageLoader.Companion.getInstance().loadDefault(feed.image,coverImage);
        updateCorner();
        titleView.setText(TextUtils.isEmpty(feed.title) ? defaultTitle : feed.title);
        AuchorBean author = feed.author;
        if (author != null) {
            authorView.setText(author.getVerifiedName(20));
        }

        // The fixed placeholder location is turned into an empty string and written back, so the
        // feed object itself is changed.
        String location = "未知星球".equals(feed.location) ? "" : feed.location;
        feed.location = location;
        locationView.setText(location);
        // Heat text size comes from an integer resource and is read as sp.
        heatView.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.a));
        heatView.setText(ListUtilsKt.formatPopularity(feed.current_heat));
        updateRtop();
        // The assignment stores the style for onMeasure. Only style 1 hides the style icon and
        // sets a 6dp corner radius; other styles leave both as they were.
        if((bigWindowStyle=feed.big_window_style)==1){
            styleIcon.setVisibility(GONE);
            cardView.setRadius(DisplayUtils.dpToPx(6.0F));
        }
    }

    @Override public void onBufferingStart() {
        loadingView.setVisibility(VISIBLE);
        loadingAnimation.start();
    }

    @Override public void onBufferingStop() {
        loadingAnimation.stop();
        loadingView.setVisibility(GONE);
    }

    /**
     * Restores the cover instantly before handing the feed to the listener.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.g) {
            removePlayerView(false);
            if (listener != null) {
                listener.onItemClick(feed, v);
            }
        }
    }

    /**
     * Posted through ThreadUtils so the cover animation runs on the UI thread, whatever thread
     * reports the error.
     */
    @Override public void onError(int what, int extra) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                coverImage.animate().alpha(1).setDuration(500).start();
            }
        });
    }

    @Override public void onProgress(int total, int progress) {

    }

    @Override public void onPlayComplete() {
        coverImage.animate().alpha(1).setDuration(500).start();
    }

    @Override public void onSeekComplete() {

    }

    @Override public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Both card dimensions come from the width spec, which keeps the card square. Example: style
     * 2, width 300, margin 27 gives a 246x246 card placed 27px from the left and top, and a
     * 300x300 style icon. The params change before super.onMeasure so the children are measured
     * with the new sizes.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.MarginLayoutParams cardParams= (MarginLayoutParams) cardView.getLayoutParams();
        cardParams.width=(bigWindowStyle==1)?(measuredWidth):(measuredWidth-2*cardMargin);
        cardParams.height=(bigWindowStyle==1)?(measuredWidth):(measuredWidth-2*cardMargin);
        if(bigWindowStyle==2){
            cardParams.leftMargin=cardParams.topMargin=cardMargin;
            if(styleIcon!=null) {
                ViewGroup.LayoutParams layoutParams = styleIcon.getLayoutParams();
                if(layoutParams!=null) {
                    layoutParams.width = measuredWidth;
                    layoutParams.height = measuredWidth;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives the bound feed and the clicked container.
     */
    public interface Listener {
        void onItemClick(LiveFeed feed, View v);
    }
}
