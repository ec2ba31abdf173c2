/*
 * Precaches the videos on screen once scrolling stops. Each attached child's adapter position is
 * turned into a VideoFeed through the injected VideoScheduler, and the feed's relateid and mp4 are
 * handed to QHVCNet.doPrecache.
 */
package com.bralefen.main.feed.linear.component;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.VideoFeed;
import com.qihoo.videocloud.api.QHVCNet;

public class VideoSchedulerManager extends RecyclerView.OnScrollListener {

    private final VideoScheduler scheduler;

    public VideoSchedulerManager(VideoScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void precacheVisibleVideos(RecyclerView rv) {
        if (rv == null) return;

        int count = rv.getChildCount();
        for (int i = 0; i < count; i++) {
            // Can be RecyclerView.NO_POSITION (-1) for a child being removed, and it is passed on
            // unchanged.
            int position = rv.getChildAdapterPosition(rv.getChildAt(i));
            VideoFeed videoFeed = scheduler.getFeedAt(position);
            if (videoFeed == null) continue;
            QHVCNet.doPrecache(videoFeed.relateid, videoFeed.mp4, 800);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 滚动停止时，做预加载
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            precacheVisibleVideos(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Must return null for positions with no video, including invalid ones; those positions are
     * skipped.
     */
    public interface VideoScheduler {
        VideoFeed getFeedAt(int position);
    }
}
