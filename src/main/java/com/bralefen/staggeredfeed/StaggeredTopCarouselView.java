/*
 * Runs a carousel of live-channel pages in a ViewPager2 whose pages are advanced by AutoPlayHelper
 * and mirrored by a countdown indicator, and can host a player inside the selected page.
 * updateView loads a TopDispatchChannelModel, resets to page 0 and detaches any old player. Each
 * page selection maps the pager position onto the live feeds by modulo, reports the choice to
 * Action, finds that page's cover and play container, and after 100 ms asks LiveAutoPlayController
 * to check playback. playLive3 puts the given player into the remembered container and starts it.
 * Player callbacks fade the cover out on the first frame, and detach the player on buffering or
 * error.
 */
package com.bralefen.staggeredfeed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feeds.dispatch.AutoPlayHelper;
import com.bralefen.feeds.dispatch.CountDownViewPagerIndicator;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchAdapter;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem;
import com.bralefen.main.FeedView;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.resources.utils.Resource;
import com.bralefen.staggeredfeed.sub.audio.LiveAutoPlayController;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserRemarkUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;

public class StaggeredTopCarouselView extends FrameLayout implements View.OnClickListener,
        BralefenPlayView.OnPlayStateListener, FeedView {
    /**
     * Receives page reports and clicks. If it is unset, onPageSelected stops before reporting or
     * scheduling playback.
     */
    private Action action;
    private TopDispatchChannelModel channelModel;
    /**
     * Live feed of the selected page. updateView sets it to the first live feed and onPageSelected
     * replaces it, and playLive3, onClick and getBaseFeed read it.
     */
    private LiveFeed currentFeed;
    private TextView hotDegreeView;
    private TextView nicknameView;
    /**
     * Cover and container are looked up inside the selected page's own view, not in this layout.
     * When a lookup fails they keep pointing at the last page found.
     */
    private RelativeLayout playContainer;
    private ImageView playCoverView;
    private ImageView hotIconView;
    private ImageView coverView;
    private CountDownViewPagerIndicator indicator;
    private ViewPager2 viewPager;
    private RecyclerView recyclerView;
    /**
     * The pager's internal list, used to find a page view by adapter position.
     */
    private RecyclerView innerRecyclerView;
    private LiveAutoPlayController autoPlayController;
    private BralefenPlayView playView;
    private Listener listener;
    private TopDispatchAdapter adapter;
    /**
     * updateView replaces this helper's page duration with the channel's duration.
     */
    private AutoPlayHelper autoPlayHelper = new AutoPlayHelper(1800L, 300L);

    /**
     * Dispatch-item count from the last updateView. It sets the dot count and decides whether the
     * overlay views show.
     */
    private int itemCount = 0;

    public StaggeredTopCarouselView(Context context) {
        super(context);
        initView();
    }

    public StaggeredTopCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StaggeredTopCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sizes are given in dp and converted to pixels. Dot and base colors come from the same
     * resource, so only the white highlighted dot stands out. updateView replaces the 1800
     * duration per channel.
     */
    private void initIndicator() {
        indicator.setDotRadius(Resource.INSTANCE.dpToPx(2f));
        indicator.setSpacing(Resource.INSTANCE.dpToPx(3f));
        indicator.setExpandedWidth(Resource.INSTANCE.dpToPx(20f));
        indicator.setAnimationDuration(1800f);

        indicator.setDotColor(ResourcesCompat.getColor(getResources(), com.bralefen.feeds.R.color.a, null));
        indicator.setBaseColor(ResourcesCompat.getColor(getResources(), com.bralefen.feeds.R.color.a, null));
        indicator.setHighlightColor(Color.WHITE);
    }

    /**
     * A null feed leaves the views as they are. A missing author or nickname gives an empty name.
     */
    private void bindFeedInfo(LiveFeed feed) {
        if (feed == null) {
            return;
        }

        // Clearing the drawable when there is no icon stops the previous feed's icon from
        // lingering.
        if (null != feed.left_hot_degree_icon) {
            GlideImageLoader.Companion.getInstance().loadDefault(feed.left_hot_degree_icon, hotIconView);
        } else {
            hotIconView.setImageDrawable(null);
        }

        hotDegreeView.setText(NumberUtils.formatHotDegree(feed.hot_degree));
        String nickName = feed.author != null && feed.author.nickname != null ? feed.author.getVerifiedName() : "";

        String remark = feed.author != null ? UserRemarkUtils.getRemark(feed.author.uid) : null;

        // Name order: a mystery-online author always shows the verified name and never the local
        // remark. Otherwise a non-empty remark for the uid wins, and failing that the verified
        // name is shown.
        if (feed.author != null && feed.author.isMysteryOnline()) {
            nicknameView.setText(nickName);
        } else if (!TextUtils.isEmpty(remark)) {
            nicknameView.setText(remark);
        } else {
            nicknameView.setText(nickName);
        }
    }

    /**
     * Returns null instead of throwing when there is no model, no feeds, or the index is past the
     * end.
     */
    private TopDispatchItem getDispatchItem(int currentItem) {
        if (channelModel != null && channelModel.getFeeds() != null &&
                channelModel.getFeeds().size() > 0 && currentItem < channelModel.getFeeds().size()) {
            return channelModel.getFeeds().get(currentItem);
        }

        return null;
    }

    /**
     * Maps a pager position onto the feed list, so position 7 with 3 feeds gives 1. With no model
     * or no feeds the position comes back unchanged.
     */
    private int getRealPosition(int position) {
        return channelModel != null && channelModel.getFeeds() != null && channelModel.getFeeds().size() > 0 ? position % channelModel.getFeeds().size() : position;
    }

    private void initView() {
        inflate(getContext(), R.layout.j, this);

        viewPager = findViewById(R.id.i);
        hotDegreeView = findViewById(R.id.L);
        nicknameView = findViewById(R.id.K);
        indicator = findViewById(R.id.n);
        hotIconView = findViewById(R.id.p);

        initIndicator();

        // A click on a page sends Action the channel, the clicked item index and the current live
        // feed.
        adapter = new TopDispatchAdapter(new TopDispatchAdapter.Listener() {
            @Override
            public void onFeedClick(@NonNull View view, @NonNull TopDispatchItem.TopDispatchFeed feed, int itemIndex) {
                action.onChannelClick(view, channelModel, itemIndex, currentFeed);
            }
        });
        viewPager.setAdapter(adapter);
        // Swipes are disabled, so pages change only from code such as autoPlayHelper and
        // updateView.
        viewPager.setUserInputEnabled(false);
        indicator.setIgnorePageSelect(true);
        indicator.attachToViewPager(viewPager, -1);
        autoPlayHelper.attachViewPager(viewPager);

        // ViewPager2 的内部其实是一个 RecyclerView，所以我们可以通过这个方式来获取到内部的RecyclerView。
        View childAt;
        // This lookup runs once, right after setAdapter. If the first child is not a RecyclerView,
        // the field stays null.
        if (viewPager.getChildCount() > 0 && ((childAt = viewPager.getChildAt(0)) instanceof RecyclerView)) {
            innerRecyclerView = (RecyclerView) childAt;
        } else {
            innerRecyclerView = null;
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LivingLog.info("scott", "StaggeredTopCarouselView onPageSelected : " + position);
                // Set before the duplicate check, so even a repeated position tells updateView's
                // pending task that a selection happened.
                pageSelected = true;
                // Repeated callbacks for the same position are dropped. lastSelectedPage starts at
                // -1, so the first selection passes even at position 0.
                if (lastSelectedPage == position) {
                    LivingLog.error("scott", "拦截 -- HotFeedTopCarouselView onPageSelected : " + position);
                    return;
                }

                lastSelectedPage = position;
                int realPosition = getRealPosition(position);
                TopDispatchItem dispatchItem = getDispatchItem(realPosition);
                if (dispatchItem == null) return;
                // Dispatch items and live feeds are separate lists. A position with a dispatch
                // item but no live feed stops here, with no report and no playback.
                if (action == null || realPosition >= channelModel.getLiveFeeds().size()) return;

                currentFeed = channelModel.getLiveFeeds().get(realPosition);

                action.onTopDispatch(channelPosition, realPosition, currentFeed, dispatchItem);

                // Uses the raw pager position, not realPosition, because the layout manager knows
                // adapter positions. The page may not be laid out yet, and in that case the
                // delayed task retries.
                final View containerView = innerRecyclerView.getLayoutManager().findViewByPosition(position);
                if (containerView != null) {
                    playCoverView = containerView.findViewById(R.id.h);

                    playContainer = containerView.findViewById(R.id.e);

                    LivingLog.debug("scott","onPageSelected playContainer : " + playContainer);
                } else {
                    LivingLog.error("scott","onPageSelected containerView 为Null");
                }

                bindFeedInfo(currentFeed);
                // Marks the feed as the carousel's playing candidate. onBufferingStart clears the
                // mark.
                currentFeed.playInTopCarousel = true;

                if (autoPlayController != null && recyclerView != null) {

                    // The 100 ms wait gives the pager time to lay out the new page. The lookup is
                    // repeated only if the first attempt found nothing, and the controller then
                    // decides whether to play.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (containerView == null){
                                final View containerViewAgain = innerRecyclerView.getLayoutManager().findViewByPosition(position);
                                if (containerViewAgain != null){
                                    playCoverView = containerViewAgain.findViewById(R.id.h);
                                    playContainer = containerViewAgain.findViewById(R.id.e);
                                    LivingLog.debug("scott","onPageSelected playContainer : " + playContainer);
                                } else {
                                    LivingLog.error("scott","onPageSelected containerViewAgain 为Null");
                                }
                            }
                            autoPlayController.checkLivePlayTopCarousel2(recyclerView);
                        }
                    }, 100);
                }
            }
        });

        coverView = findViewById(R.id.s);
    }

    public boolean isPlaying() {
        return playView != null && playView.isPlaying();
    }

    /**
     * Does nothing while a player is already playing. Otherwise it adopts the given player and
     * inserts it at index 0, behind the container's other children, then starts the current feed's
     * stream by sn and usign. With no container found, the player still starts but stays
     * unattached.
     */
    public void playLive3(int position, final BralefenPlayView bralefenPlayView) {
        LivingLog.debug("scott", "StaggeredTopCarouselView 调用 playLive() sn : " + currentFeed.getSn() + " , usign : " + currentFeed.relay.getUsign());
        if (playView != null && playView.isPlaying()) {
            return;
        }

        playView = bralefenPlayView;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (playContainer != null) {
            LivingLog.info("scott", "playContainer.addView : playContainer " + playContainer.getChildCount() + " , " + playContainer);
            playContainer.addView(bralefenPlayView, 0, layoutParams);
        }

        playView.setLiveSource(currentFeed.getSn(), currentFeed.relay.getUsign());
        playView.startPlay();
    }

    /**
     * Detaches without stopping. onBufferingStart calls pausePlay first so playback halts before
     * the view leaves its parent.
     */
    public void removePlayView() {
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
     * Disabling only turns the helper off and leaves the indicator's start time as it was.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlayHelper.setEnabled(autoPlay);
        if (autoPlay) {
            this.indicator.setStartTime(0);
        }
    }

    public void setAutoPlayController(LiveAutoPlayController autoPlayController) {
        this.autoPlayController = autoPlayController;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void stopAndHide() {
        stopPlayback(true);
    }

    /**
     * Stops and detaches the player but keeps the playView reference, unlike removePlayView. The
     * cover returns to full opacity over 10 ms so the page shows its still image again.
     */
    public void stopPlayback(boolean invisible) {
        if (playView != null) {
            playView.stopPlay();
            ViewParent playParent = playView.getParent();
            if (playParent != null) {
                if (playParent instanceof ViewGroup) {
                    ((ViewGroup) playParent).removeView(playView);
                }
            }
        }

        if (playCoverView != null) {
            playCoverView.animate().alpha(1f).setDuration(10).start();
        }
    }

    /**
     * Channel index from updateView, passed through to Action.onTopDispatch.
     */
    int channelPosition;

    private int lastSelectedPage = -1;

    /**
     * Order matters. The model and adapter are set before setCurrentItem so that a page selection
     * can resolve feeds, and stopAndHide then removes the previous channel's player. The duration
     * is multiplied by 1000 for both indicator and helper, so 5 becomes 5000.
     */
    public void updateView(int channelPosition, TopDispatchChannelModel channelModel) {
        LivingLog.debug("scott", "StaggeredTopCarouselView updateView");
        this.channelPosition = channelPosition;
        this.channelModel = channelModel;
        this.itemCount = channelModel.getFeeds().size();
        indicator.setDotCount(this.itemCount);
        indicator.setAnimationDuration(channelModel.getDuration() * 1000);
        autoPlayHelper.setPageDuration(channelModel.getDuration() * 1000);
        adapter.setChannel(channelModel);
        autoPlayHelper.stop();
        // Cleared before the page change, so the delayed task below can tell whether
        // onPageSelected has run since this update.
        pageSelected = false;
        viewPager.setCurrentItem(0, false);
        if (channelModel.getMaskUrl() != null) {
            GlideImageLoader.Companion.getInstance().loadDefault(channelModel.getMaskUrl(), coverView);
        }

        stopAndHide();

        // With exactly one live feed, onPageSelected might not fire. A 500 ms task therefore finds
        // page 0's container itself and runs the play check, but only if no selection came first
        // and the inner list already has children.
        if (channelModel.getLiveFeeds().size() > 0) {
            currentFeed = this.channelModel.getLiveFeeds().get(0);

            if (channelModel.getLiveFeeds().size() == 1) {
                currentFeed.playInTopCarousel = true;

                if (autoPlayController != null && recyclerView != null) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LivingLog.debug("scott", "HotFeedTopCarouselView updateView onPageSelected : " + pageSelected);
                            if (!pageSelected) {
                                if (null != innerRecyclerView && null != innerRecyclerView.getLayoutManager() && innerRecyclerView.getLayoutManager().getChildCount() > 0) {

                                    View view = innerRecyclerView.getLayoutManager().findViewByPosition(0);
                                    if (view != null) {
                                        playCoverView = view.findViewById(R.id.h);

                                        playContainer = view.findViewById(R.id.e);
                                        LivingLog.info("scott", "StaggeredTopCarouselView updateView playContainer : " + playContainer);
                                    }

                                    autoPlayController.checkLivePlayTopCarousel2(recyclerView);
                                }
                            }

                        }
                    }, 500);
                }
            }

            bindFeedInfo(currentFeed);
        }

        // With one item or none, the cover, hot degree, nickname, indicator and hot icon are
        // hidden. With more than one, all of them are shown.
        if (this.itemCount <= 1) {
            coverView.setVisibility(GONE);
            this.hotDegreeView.setVisibility(GONE);
            nicknameView.setVisibility(GONE);
            indicator.setVisibility(GONE);
            hotIconView.setVisibility(GONE);
        } else {
            coverView.setVisibility(VISIBLE);
            this.hotDegreeView.setVisibility(VISIBLE);
            nicknameView.setVisibility(VISIBLE);
            indicator.setVisibility(VISIBLE);
            hotIconView.setVisibility(VISIBLE);
        }
    }

    /**
     * Set by every onPageSelected call and cleared only by updateView.
     */
    boolean pageSelected = false;

    /**
     * Returns null until a channel with at least one live feed has been loaded.
     */
    @Override
    public BaseFeed getBaseFeed() {
        return currentFeed;
    }

    /**
     * Fades the cover out over 300 ms once the first frame renders, so the player behind it shows.
     * stopPlayback and onBufferingStart fade it back in.
     */
    @Override
    public void onPlayFirstFrame() {
        if (playCoverView != null) {
            playCoverView.animate().alpha(0f).setDuration(300).start();
        }
        LivingLog.debug("scott", "StaggeredTopCarouselView onPlayFirstFrame()");
    }

    /**
     * Buffering ends the carousel's playback: the feed loses its playing mark, the player is
     * stopped and detached, and the cover fades back in.
     */
    @Override
    public void onBufferingStart() {
        LivingLog.debug("scott", "StaggeredTopCarouselView onBufferingStart()");

        if (currentFeed != null) {
            currentFeed.playInTopCarousel = false;
        }

        pausePlay();
        removePlayView();

        if (playCoverView != null) {
            playCoverView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onBufferingStop() {
        LivingLog.warn("scott", "StaggeredTopCarouselView onBufferingStop()");
    }

    /**
     * Only the play container's id reacts. Playback stops before the listener receives the current
     * feed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.e) {
            stopPlayback(false);

            if (listener != null) {
                listener.onItemClick(currentFeed, view);
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        LivingLog.error("scott", "onError what : " + what + " , extra : " + extra);
        // The detach is posted through ThreadUtils.postToMain instead of running inline. Unlike
        // onBufferingStart, it does not stop the player first, restore the cover or clear
        // playInTopCarousel.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                removePlayView();
            }
        });
    }

    @Override
    public void onProgress(int total, int progress) {
        LivingLog.debug("scott", "StaggeredTopCarouselView onProgress total : " + total + " , progress : " + progress);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LivingLog.debug("scott", "StaggeredTopCarouselView onProgress width : " + width + " , height : " + height);

    }

    @Override
    public void onSeekComplete() {
        LivingLog.debug("scott", "StaggeredTopCarouselView onSeekCompelete()");

    }

    /**
     * Stops only a player that is playing. The player stays attached and referenced, so
     * removePlayView or stopPlayback still has to detach it.
     */
    public void pausePlay() {
        if (playView == null) {
            return;
        }

        if (playView.isPlaying()) {
            playView.stopPlay();
        }
    }

    public LiveFeed getFeed() {
        return currentFeed;
    }

    @Override
    public void onPlayComplete() {
        LivingLog.debug("scott", "StaggeredTopCarouselView onPlayCompelete()");
    }

    public interface Listener {
        void onItemClick(LiveFeed liveFeed, View view);
    }
}
