package com.bralefen.video.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.share.ContentShareMenu;
import com.bralefen.video.utils.VideoUtil;
import com.kailintv.xiaotuailiao.R;

/**
 * The page of the video detail pager: the feed's details (BaseDetailPageView) over its video,
 * which plays in a player filling the page. The pager hears that the video started (onPageStart),
 * so it may swipe on.
 */
public class VideoDetailPageView extends BaseDetailPageView implements BralefenPlayView.OnPlayStateListener {
    private BralefenPlayView playView;

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        playView = new BralefenPlayView(getContext());
        playView.setOnPlayStateListener(this);
        ((ViewGroup) getView()).addView(playView, 0, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    protected ImageView getPraiseIcon() {
        return (ImageView) findViewById(R.id.beb);
    }

    @Override
    public boolean isPlaying() {
        return playView.isPlaying();
    }

    @Override
    protected void setupShareMenu(ContentShareMenu shareMenu) {
        shareMenu.setPageInfo("video_details", "video");
    }

    /** The feed bound is shown: its video (a forward's origin) plays when the pager lets it. */
    @Override
    protected void bindRelateId(String relateId) {
        VideoFeed video = VideoUtil.getVideoFeed(feed);
        if (video == null || !canPlay()) {
            return;
        }
        playView.setLooping(isLooping());
        playView.play(video.mp4);
    }

    @Override
    public void clearPage() {
        playView.stopPlay();
        removeDeletedView();
        super.clearPage();
    }

    @Override
    public void onPlayStart() {
        onPlayStarted();
        pageCallback.onPageStart();
    }

    @Override
    public void onBufferingStop() {
        onBufferingEnd();
    }

    @Override
    public void onError(int what, int extra) {
        onPlayError();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playView.pause()) {
            onPlayPaused();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playView.resume();
    }

    @Override
    public void onDestroy() {
        playView.release();
        onReleased();
        super.onDestroy();
    }
}
