/*
 * Video cover for a feed item: it shows the cover image and duration, sizes its play area from the
 * video's aspect ratio, and lazily creates a muted BralefenPlayView for inline auto-play. bindFeed
 * resets the progress and timing state and must run before startPlay, which casts the feed's real
 * feed to VideoFeed. Play time builds up between startPlay and either pausePlay or releasePlayer
 * through playStartTime and playDuration, and pausePlay reports it with the furthest progress
 * reached. The view listens to its own player for progress and seek events, and forwards play-area
 * clicks with the current progress.
 */
package com.bralefen.feeds.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.feeds.R;
import com.bralefen.main.feed.stagged.StaggeredColors;
import com.bralefen.network.NetWorkBean;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;

/**
 * 视频播放封面
 */
public class VideoCoverView extends FrameLayout implements View.OnClickListener, BralefenPlayView.OnPlayStateListener {

    /**
     * onFeedClick is for the whole card, and onCoverClick is for the play area, with the current
     * progress.
     */
    public interface Listener{
        void onFeedClick(BaseFocusFeed feed, View v);

        void onCoverClick(BaseFocusFeed feed, View v, int pos);
    }

    private RelativeLayout playContainer;
    private ImageView coverImage;
    private TextView durationView;
    private RelativeLayout playLayer;

    private BralefenPlayView playView;
    private BaseFocusFeed feed;
    /**
     * Width over height after clamping in updateAspectRatio; it is 0 until the first bind and is
     * read by onMeasure.
     */
    private float aspectRatio;
    /**
     * Last progress reported by the player; reset by bind, seek completion and reloadVideo.
     */
    private int progress;
    /**
     * Highest progress seen since the last bind, reported as the watch depth.
     */
    private int maxProgress;

    private ImageView loadingView;
    private Listener listener;
    private Animation loadingAnimation;
    ///播放时间
    private long playDuration;
    /**
     * Wall-clock millis when the current play run began; 0 means no run is open.
     */
    private long playStartTime;

    public VideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    private void notifyFeedClick(BaseFocusFeed feed, View v){
        if(listener != null){
            listener.onFeedClick(feed, v);
        }
    }

    private void notifyForwardClick(BaseFocusFeed feed, View v){
        if(listener != null){
            listener.onFeedClick(feed, v);
        }
    }

    private void initView(Context context){
        playDuration = 0;
        playStartTime = 0;
        LayoutInflater.from(context).inflate(R.layout.D, this);
        coverImage = findViewById(R.id.L2);
        playLayer = findViewById(R.id.R);
        playContainer = findViewById(R.id.s);
        playContainer.setOnClickListener(this);
        durationView = findViewById(R.id.E1);

        loadingView = findViewById(R.id.H0);
        // Loaded with the application context and started only when a fresh play begins.
        loadingAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.a);
    }

    /**
     * Clamps the ratio to between 3:4 and 16:9. Examples: 720x1280 gives 0.5625, raised to 0.75;
     * 2560x1080 gives 2.37, lowered to 1.78; 1280x960 gives 1.33 and stays. A zero width or height
     * gives a square 1.0.
     */
    private void updateAspectRatio(BaseFocusFeed feed){
        int width = feed.width;
        int height = feed.height;
        if (height != 0 && width != 0) {
            aspectRatio = width * 1.0f / height;
            if (aspectRatio <= 3.0f / 4.0f) {
                aspectRatio = 3.0f / 4.0f;
            } else if (aspectRatio <= 16.0f / 9.0f) {
                aspectRatio = aspectRatio;
            } else {
                aspectRatio = 16.0f / 9.0f;
            }
        } else {
            aspectRatio = 1.0f;
        }
    }

    /**
     * Stops the spinner animation and puts the idle image back.
     */
    private void resetLoading(){
        if(loadingView != null){
            loadingView.clearAnimation();
            loadingView.setImageResource(R.drawable.l);
        }
    }

    //上报视频播放时长
    public void reportPlayTime(){
        LivingLog.debug("VideoCoverView", "videoPlayDuration:" + playDuration);
        // Reports only when something was played: a bound feed, some progress and some accumulated
        // time are all required.
        if(maxProgress > 0 && feed != null && playDuration > 0) {
            EventAgentWrapper.onFeedVideoAutoPlayTime(getContext(), ((BaseFeed)feed).relateid, maxProgress, playDuration);
        }
    }

    public void showPlayView() {
        playLayer.setVisibility(VISIBLE);
        LivingLog.debug("VideoCoverView", "VideoCoverView showPlayView");
    }

    @Override
    public void onSeekComplete() {
        // Hides the play layer and spinner; progress restarts at 0.
        hideCover();
        progress = 0;
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onPrepared() {

    }

    //记录播放时间
    private void recordPlayTime2(){
        // Adds the time since playStartTime. Example: a start at 10000 and a call at 13500 add
        // 3500 ms. Callers check that playStartTime is not 0 first, because a 0 start would add
        // the whole epoch time.
        playDuration += System.currentTimeMillis() - playStartTime;
        LivingLog.debug("VideoCoverView", "recordPlayTime() called videoPlayDuration " + playDuration);
        //一旦记录时间，表示时间结束
        playStartTime = 0;
    }

    /**
     * Unhooks this view as the player's listener and removes the player from the container,
     * closing an open timing run if it was still playing. The reference is cleared in every case,
     * so the next startPlay builds a new player.
     */
    public void releasePlayer() {
        if (playView != null) {
            playView.setOnPlayStateListener(null);
            playContainer.removeView(playView);
            if(playView.isPlaying() && playStartTime != 0){
                recordPlayTime2();
            }
        }
        playView = null;
    }

    public void onStop() {

    }

    public void startPlay() {
        // The bound feed's real feed must be a VideoFeed. Auto-play goes ahead only when the
        // hosting Context implements NetWorkObserver.
        VideoFeed realFeed = (VideoFeed) feed.getRealFeed();
        Context context = getContext();
        if(context instanceof NetWorkBean.NetWorkObserver){
            LivingLog.debug("VideoCoverView", "VideoCoverView showPlayView");
            // Created once per player lifetime, muted, and inserted at index 0 so it sits below
            // the container's other children.
            if (playView == null) {
                playView = new BralefenPlayView(getContext());
                playView.setOnPlayStateListener(this);
                playView.setMute(true);
                playContainer.addView(playView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            NetWorkBean.NetWorkObserver netWorkObserver = (NetWorkBean.NetWorkObserver) context;
            if (realFeed == null) {
                return;
            }
            String pid = realFeed.mp4;
            // 仅在WiFi下自动播放
            if (netWorkObserver.getNetWorkBean() != null && netWorkObserver.getNetWorkBean().isWiFi()) {
                // Acts only when the player is idle or paused; a player that is already playing is
                // left alone.
                if (!playView.isPlaying() || playView.isPaused()) {
                    if (TextUtils.isEmpty(pid)) {
                        return;
                    }
                    // The tag holds the URL of the last play call, so a paused player with the
                    // same URL resumes instead of restarting.
                    if (playView.isPaused() && pid.equals(playView.getTag())) {
                        playView.resume();
                    } else {
                        loadingView.setImageResource(R.drawable.g);

                        if (loadingAnimation != null) {
                            loadingView.startAnimation(loadingAnimation);
                        }

                        // The tag is set before play so that a later resume can match the same
                        // URL.
                        playView.setTag(pid);
                        if(playView.isPlaying()){
                            playView.stop();
                        }
                        playView.play(pid);
                    }
                    // Opens a timing run on both a resume and a fresh play.
                    playStartTime = System.currentTimeMillis();
                } else {
                    return;
                }
            }
        }
    }

    public void pausePlay() {
        // Closes any open run before reporting, so the report includes the current run; the player
        // itself is not paused here.
        if (playStartTime != 0) {
            recordPlayTime2();
        }
        reportPlayTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the play container is handled here; the spinner is reset and the current progress
        // is passed on.
        if(R.id.s == id){
            resetLoading();
            if(listener != null){
                listener.onCoverClick(feed, v, progress);
            }
        }
    }

    // 按视频宽高比计算播放区域的尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = DisplayUtils.getScreenWidth();
        int measuredWidth;
        int measuredHeight;
        // Portrait or square videos (ratio up to about 1) get 48% of the screen width and a
        // derived height, while wider ones get a height of 41.3% of the screen width. Example on a
        // 1080-pixel screen: ratio 0.75 gives 518x690, and ratio 16:9 gives height 446 and width
        // 792.
        if(aspectRatio <= 1.001){
            measuredWidth = (int) (availableWidth * 0.48f);
            measuredHeight = (int) (measuredWidth / aspectRatio);
        }else{
            measuredHeight = (int) (availableWidth * 0.41333336f);
            measuredWidth = (int) (aspectRatio * measuredHeight);
        }

        // Only the play container's size is changed; this view then measures normally through
        // super.
        ViewGroup.LayoutParams layoutParams = playContainer.getLayoutParams();
        if (layoutParams == null) {
            // Inside a FrameLayout this resolves to FrameLayout.LayoutParams.
            layoutParams = new LayoutParams(measuredWidth, measuredHeight);
            playContainer.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = measuredWidth;
            layoutParams.height = measuredHeight;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onProgress(int max, int progress) {
        // maxProgress only grows, so seeking back does not lower the reported depth.
        this.progress = progress;
        if(maxProgress < progress){
            maxProgress = progress;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onError(int what, int msg) {

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Any window visibility change, including becoming visible, pauses the player and resets
        // the spinner.
        super.onWindowVisibilityChanged(visibility);
        pausePlayer();
        resetLoading();
    }

    public void hideCover(){
        resetLoading();
        if(playLayer != null){
            playLayer.setVisibility(GONE);
        }
    }

    public void pausePlayer(){
        // Exceptions from pause are swallowed. After pausing, the play layer is shown again.
        try {
            if (playView != null) {
                playView.pause();
                showPlayView();
            }
        }catch (Exception e){

        }

    }

    public void bindFeed(BaseFocusFeed feed, boolean autoPlay) {
        // Resets all progress and timing state for the new item; an open run from the previous
        // item is dropped without being reported.
        this.feed = feed;
        playDuration = 0;
        playStartTime = 0;
        progress = 0;
        maxProgress = 0;

        // The real feed must be a VideoFeed, because its size, image and duration are read below.
        VideoFeed realFeed = (VideoFeed) feed.getRealFeed();

        updateAspectRatio(realFeed);

        coverImage.setBackgroundColor(StaggeredColors.getBackgroundColor());
        GlideImageLoader.Companion.getInstance()
                .loadPlaceholderError(realFeed.image, coverImage, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);

        durationView.setText(TimeUtils.formatDuration(realFeed.duration));

        resetLoading();

        if(this.feed instanceof ForwardFeed){
            setOnClickListener(v -> {
                notifyFeedClick(feed, v);
            });
        }

        // Forwarded feeds make the whole view clickable through the listener; for other feeds the
        // view-level click listener is cleared, leaving only the play container clickable.
        setOnClickListener(this.feed instanceof ForwardFeed ? v -> {
            notifyForwardClick(feed, v);
        } : null);
    }

    public void reloadVideo() {
        if (null != feed && feed.getRealFeed() != null) {
            // Replays the bound video's URL on the existing player; without a player nothing is
            // played, but progress is still reset.
            String pid = ((VideoFeed) feed.getRealFeed()).mp4;
            if (pid != null && playView != null) {
                playView.play(pid);
            }
        }
        progress = 0;
    }
}
