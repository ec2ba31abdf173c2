/*
 * Runs the hot page's top carousel: a ViewPager2 of one channel's dispatch items, advanced only in
 * code by AutoPlayHelper, with a countdown indicator. updateView loads a channel model, resets the
 * pager and binds the first live feed. Each new page selection maps the adapter position to a real
 * index, reports it to Action, and points the shared coverImage and playContainer fields at that
 * page's views. It then binds the hot degree and name and asks LiveAutoPlayController to check the
 * outer RecyclerView. playLive2 attaches a supplied player to whichever container was captured
 * last. Buffering or an error detaches the player again.
 */
package com.bralefen.home.channels.hot;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feeds.dispatch.AutoPlayHelper;
import com.bralefen.feeds.dispatch.CountDownViewPagerIndicator;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchAdapter;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem;
import com.bralefen.home.R;
import com.bralefen.main.FeedView;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.resources.utils.Resource;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserRemarkUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;

/**
 * 热门页面顶部轮播控件
 */
public class HotFeedTopCarouselView extends FrameLayout implements View.OnClickListener, BralefenPlayView.OnPlayStateListener,FeedView {

    private ViewPager2 viewPager;
    private TextView hotDegreeView;
    private TextView nameView;
    private CountDownViewPagerIndicator indicator;
    private ImageView hotIcon;

    private BralefenPlayView playView;

    private Listener listener;

    /**
     * Passed to Action with every page selection.
     */
    private int channelIndex;
    private Action action;
    /**
     * Both this and recyclerView must be set before any page selection can trigger checkAndPlay.
     */
    private LiveAutoPlayController autoPlayController;
    private RecyclerView recyclerView;
    private TopDispatchChannelModel channelModel;

    /**
     * Not part of this view's own layout. It points at the container inside the currently selected
     * page and stays null until a page view has been found.
     */
    private RelativeLayout playContainer;

    /**
     * updateView replaces its page duration with the channel's duration.
     */
    private AutoPlayHelper autoPlayHelper = new AutoPlayHelper(1800, 300);

    /**
     * After updateView this is at least 1. It sets the dot count and decides whether the overlay
     * views are shown.
     */
    private int itemCount = 0;

    /**
     * A click on a page reports the whole live-feed list, the clicked position and the current
     * feed to action.onFeedVisible. It requires action to be set.
     */
    private TopDispatchAdapter adapter = new TopDispatchAdapter(new TopDispatchAdapter.Listener() {
        @Override
        public void onFeedClick(@NonNull View view, @NonNull TopDispatchItem.TopDispatchFeed feed, int pos) {
            action.onFeedVisible(view, channelModel.getLiveFeeds(), pos, currentFeed);
        }
    });

    /**
     * Like playContainer, this is borrowed from the selected page's view.
     */
    private ImageView coverImage;

    private ImageView headerImage;

    /**
     * Cleared by updateView and set by each accepted page selection. The delayed first-page
     * autoplay checks it so it does not act after the page has changed.
     */
    private boolean userScrolled = false;

    /**
     * ViewPager2's internal RecyclerView, used to look up the view for an adapter position.
     */
    private RecyclerView innerRecyclerView;

    /**
     * Starts at -1 so the first selection, position 0, passes the duplicate check.
     */
    private int selectedPosition = -1;


    public HotFeedTopCarouselView(Context context) {
        super(context);
        initViews();
    }

    public HotFeedTopCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotFeedTopCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c, this);
        viewPager = (ViewPager2) findViewById(R.id.j);
        hotDegreeView = (TextView) findViewById(R.id.p0);
        nameView = (TextView) findViewById(R.id.k0);
        indicator = (CountDownViewPagerIndicator) findViewById(R.id.z);
        indicator.setIgnorePageSelect(true);
        hotIcon = (ImageView) findViewById(R.id.B);

        initIndicator();

        viewPager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through autoPlayHelper or setCurrentItem.
        viewPager.setUserInputEnabled(false);
        indicator.attachToViewPager(viewPager, -1);
        autoPlayHelper.attachViewPager(viewPager);

        // ViewPager2 keeps its RecyclerView as child 0. The instanceof guard leaves the field null
        // if that is not the case.
        if (viewPager.getChildCount() > 0 && viewPager.getChildAt(0) instanceof RecyclerView) {
            innerRecyclerView =   (RecyclerView) viewPager.getChildAt(0);
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A repeat callback for the same position is dropped, so the page is not reported
                // again and checkAndPlay is not triggered twice.
                if (selectedPosition == position) {
                    LivingLog.error("scott", "拦截 -- HotFeedTopCarouselView onPageSelected : " + position);
                    return;
                }
                selectedPosition = position;
                userScrolled = true;
                LivingLog.info("scott", "HotFeedTopCarouselView onPageSelected : " + position);
                // Wraps the adapter position into the feed list. Example: with 5 feeds, position 7
                // becomes 2.
                int realPosition = getRealPosition(position);
                TopDispatchItem item = getChannelItem(realPosition);

                // The index must fit both getFeeds and getLiveFeeds, because the two lists are
                // read separately.
                if (item != null && action != null && realPosition < channelModel.getLiveFeeds().size()) {
                    currentFeed   = channelModel.getLiveFeeds().get(realPosition);
                    action.onFeedClick(channelIndex, realPosition, currentFeed, item);

                    //对 banner 上用到的两个view进行复用。
                    View view = innerRecyclerView.getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        coverImage   = (ImageView) view.findViewById(R.id.i);
                        playContainer = (RelativeLayout) view.findViewById(R.id.g);
                    }

                    bindFeedInfo(currentFeed);

                    // The feed is marked before checkAndPlay scans recyclerView.
                    currentFeed.playInTopCarousel = true;
                    if (autoPlayController != null && recyclerView != null) {
                        autoPlayController.checkAndPlay(recyclerView);
                    }
                }
            }
        });
        headerImage = (ImageView) findViewById(R.id.b0);
    }

    private void initIndicator() {
        indicator.setDotRadius(Resource.INSTANCE.dpToPx(2.0F));
        indicator.setSpacing(Resource.INSTANCE.dpToPx(3.0F));
        indicator.setExpandedWidth(Resource.INSTANCE.dpToPx(20.0F));
        indicator.setAnimationDuration(1800);
        indicator.setDotColor(ResourcesCompat.getColor(getResources(), com.bralefen.feeds.R.color.a, null));
        indicator.setBaseColor(ResourcesCompat.getColor(getResources(), com.bralefen.feeds.R.color.a, null));
        indicator.setHighlightColor(Color.WHITE);
    }

    /**
     * An author that is mystery-online always shows the verified name, even when a remark exists.
     * Otherwise a non-empty remark wins over the name. The name stays empty if the author or the
     * nickname is null.
     */
    private void bindFeedInfo(LiveFeed currentFeed) {
        if (currentFeed == null) {
            return;
        }
        if (currentFeed.left_hot_degree_icon != null) {
            GlideImageLoader.Companion.getInstance().loadDefault(currentFeed.left_hot_degree_icon,hotIcon);
        } else {
            hotIcon.setImageDrawable(null);
        }

        hotDegreeView.setText(NumberUtils.formatNumber(currentFeed.hot_degree));
        AuchorBean auchorBean = currentFeed.author;
        String name = "";
        if( auchorBean != null && auchorBean.nickname != null){
            name = auchorBean.getVerifiedName();
        }
        String remark = auchorBean != null ? UserRemarkUtils.getRemark(auchorBean.uid) : null;
        if (auchorBean != null && auchorBean.isMysteryOnline()) {
            nameView.setText(name);
        } else if (!TextUtils.isEmpty(remark)) {
            nameView.setText(remark);
        } else {
            nameView.setText(name);
        }
    }

    @Nullable
    private TopDispatchItem getChannelItem(int pos) {
        if (channelModel == null || channelModel.getFeeds() == null || channelModel.getFeeds().size() <= 0 ||
                pos >= channelModel.getFeeds().size()) {
            return null;
        }
        return channelModel.getFeeds().get(pos);
    }

    /**
     * With no feeds the raw position is returned unchanged.
     */
    private int getRealPosition(int position) {
        if (channelModel != null && channelModel.getFeeds() != null && channelModel.getFeeds().size() > 0) {
            return position % channelModel.getFeeds().size();
        }
        return position;
    }

    private LiveFeed currentFeed;

    public LiveFeed getCurrentFeed() {
        return currentFeed;
    }
    public boolean isPlaying() {
        return playView != null && playView.isPlaying();
    }

    /**
     * Returns at once if the current player is already playing. If no container has been captured,
     * the player is not attached but still gets the source and starts. Requires currentFeed and
     * its relay to be non-null, because the first log line reads both.
     */
    public void playLive2(int position, final BralefenPlayView playView) {
        LivingLog.debug("scott", "HotFeedTopCarouselView 调用 playLive() sn : " + currentFeed.getSn() + " , usign : " + currentFeed.relay.getUsign());

        if (this.playView != null && this.playView.isPlaying()) {
            return;
        }
        this.playView = playView;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(playContainer != null){
            LivingLog.debug("scott", "HotFeedTopCarouselView 调用 playLive() playContainer : " + playContainer);
            playContainer.addView(playView, 0, params);
        }
        this.playView.setLiveSource(currentFeed.getSn(), currentFeed.relay.getUsign());
        this.playView.startPlay();
    }

    /**
     * 从父布局移除播放器
     */
    public void removePlayer() {
        if (playView == null) {
            return;
        }
        if (playView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playView.getParent()).removeView(playView);
        }
        playView = null;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Turning autoplay off also resets the indicator's countdown start time to 0.
     */
    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayHelper.setEnabled(enabled);
        if (!enabled) {
            indicator.setStartTime(0);
        }
    }

    public void setAutoPlayController(LiveAutoPlayController autoPlayController) {
        this.autoPlayController = autoPlayController;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    public void hidePlayer() {
        hidePlayerView(true);
    }

    /**
     * 停止播放
     */
    public void hidePlayerView(boolean animation) {
        if (playView != null) {
            if (playView.getParent() == playContainer) {
                playView.stopPlay();
                if(playContainer != null){
                    playContainer.removeView(playView);
                }
            }
        }
        if (coverImage != null) {
            coverImage.animate().alpha(1).setDuration(10).start();
        }
    }

    /**
     * Requires a non-null model with a non-null feed list. An empty list still gets one indicator
     * dot. The channel duration is multiplied by 1000 for the indicator and autoplay helper, so 5
     * becomes 5000 ms. The pager jumps to page 0 with no animation.
     */
    public void updateView(int channelIndex, TopDispatchChannelModel channelModel) {
        this.channelIndex = channelIndex;
        this.channelModel = channelModel;
        itemCount = channelModel.getFeeds().size();
        if (itemCount == 0) {
            itemCount = 1;
        }
        indicator.setDotCount(itemCount);
        indicator.setAnimationDuration(channelModel.getDuration() * 1000);
        indicator.setStartTime(0);
        autoPlayHelper.setPageDuration(channelModel.getDuration() * 1000);
        adapter.setChannel(channelModel);
        autoPlayHelper.start();
        userScrolled = false;
        viewPager.setCurrentItem(0, false);
        if (channelModel.getMaskUrl() != null) {
            GlideImageLoader.Companion.getInstance().loadDefault(channelModel.getMaskUrl(), headerImage);
        }
        if (channelModel.getLiveFeeds().size() > 0) {
            currentFeed = this.channelModel.getLiveFeeds().get(0);
            // Only a single-feed channel schedules the delayed first autoplay. With more feeds,
            // playback starts from onPageSelected.
            if (channelModel.getLiveFeeds().size() == 1) {
                currentFeed.playInTopCarousel = true;
                if (autoPlayController != null && recyclerView != null && !userScrolled) {
                    // 等待 ViewPager2 布局出第一页后再触发自动播放
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LivingLog.debug("scott", "HotFeedTopCarouselView updateView onPageSelected : " + userScrolled);
                            // Does nothing if a page change happened during the delay or the pager
                            // has laid out no children yet. It also captures page 0's cover and
                            // container before asking the controller to play.
                            if (!userScrolled && innerRecyclerView != null
                                    && innerRecyclerView.getLayoutManager() != null
                                    && innerRecyclerView.getLayoutManager().getChildCount() > 0) {
                                View view = innerRecyclerView.getLayoutManager().findViewByPosition(0);
                                if (view != null) {
                                    coverImage = (ImageView) view.findViewById(R.id.i);
                                    playContainer = (RelativeLayout) view.findViewById(R.id.g);
                                    LivingLog.info("scott", "StaggeredTopCarouselView updateView playContainer : " + String.valueOf(playContainer));
                                }
                                autoPlayController.checkAndPlay(recyclerView);
                            }
                        }
                    }, 500L);
                }
            }
            bindFeedInfo(currentFeed);
        }
        // With at most one item, the header image, hot degree, name, indicator and hot icon are
        // all hidden.
        if (itemCount <= 1) {
            headerImage.setVisibility(GONE);
            hotDegreeView.setVisibility(GONE);
            nameView.setVisibility(GONE);
            indicator.setVisibility(GONE);
            hotIcon.setVisibility(GONE);
        } else {
            headerImage.setVisibility(VISIBLE);
            hotDegreeView.setVisibility(VISIBLE);
            nameView.setVisibility(VISIBLE);
            indicator.setVisibility(VISIBLE);
            hotIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public BaseFeed getBaseFeed() {
        return currentFeed;
    }

    public interface Listener {
        void onItemClick(LiveFeed feed, View v);
    }

    /**
     * The null check covers a first frame arriving before any page view was captured.
     */
    @Override public void onPlayFirstFrame() {
        if(coverImage!=null){
            coverImage.animate().alpha(0).setDuration(300).start();
        }

        LivingLog.debug("scott", "HotFeedTopCarouselView onPlayFirstFrame()");
    }

    /**
     * Any buffering ends playback: the feed's flag is cleared, the player is stopped and detached,
     * and the cover fades back in over 300 ms.
     */
    @Override public void onBufferingStart() {
        LivingLog.debug("scott", "HotFeedTopCarouselView onBufferingStart()");
        if (currentFeed != null) {
            currentFeed.playInTopCarousel = false;
        }
        pausePlayer();
        removePlayer();
        if(coverImage!=null){
            coverImage.animate().alpha(1).setDuration(300).start();
        }
    }

    @Override public void onBufferingStop() {
        LivingLog.debug("scott", "HotFeedTopCarouselView onBufferingStop()");
    }

    /**
     * Restores the cover instantly and forwards the current feed, not the clicked page's item.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.g) {
            hidePlayerView(false);
            if (listener != null) {
                listener.onItemClick(currentFeed, v);
            }
        }
    }

    /**
     * Detaches the player on the UI thread without stopping it first; the cover is left as it is.
     */
    @Override public void onError(int what, int extra) {
        LivingLog.error("scott", "onError what : " + what + " , extra : " + extra);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                removePlayer();
            }
        });
    }

    @Override public void onProgress(int total, int progress) {
        LivingLog.debug("scott", "HotFeedTopCarouselView onProgress total : " + total + " , progress : " + progress);
    }

    @Override public void onPlayComplete() {
        LivingLog.debug("scott", "HotFeedTopCarouselView onPlayCompelete()");
    }

    @Override public void onSeekComplete() {
        LivingLog.debug("scott", "HotFeedTopCarouselView onSeekCompelete()");
    }

    @Override public void onVideoSizeChanged(int width, int height) {
        LivingLog.debug("scott", "HotFeedTopCarouselView onProgress width : " + width + " , height : " + height);
    }

    /**
     * Calls stopPlay rather than pausing, and only when the player is playing. The player view
     * stays attached.
     */
    public void pausePlayer() {
        if (playView == null) {
            return;
        }
        if (playView.isPlaying()) {
            playView.stopPlay();
        }
    }

}
