package com.bralefen.video.loader;

import com.bralefen.bean.feed.BaseFeed;

import java.util.List;

/**
 * Base of the loaders that feed the video detail pager its next videos: a subclass fetches a page
 * (loadVideos, or its own refresh and loadMore) and hands the videos, a failure or a tip to the
 * pager's listener.
 */
public abstract class BaseVideosDataLoader {

    public interface VideosListener {
        void onVideosLoaded(List<BaseFeed> videos);

        void appendVideos(List<BaseFeed> videos);

        void onLoadFailed(boolean isLoadMore, int tipRes);

        void showTip(boolean show, int tipRes);
    }

    protected VideosListener videoListener;
    private boolean loading;
    private boolean refreshing;
    private boolean destroyed;

    public void setVideoListener(VideosListener listener) {
        videoListener = listener;
    }

    /** The pager's listener, null once destroyed. */
    public VideosListener getCallback() {
        return videoListener;
    }

    public void loadVideos() {
    }

    /** Loads from the start; isRefreshing holds until the load ends (setLoading(false)). */
    public void refresh() {
        refreshing = true;
        loadVideos();
    }

    public void loadMore() {
        loadVideos();
    }

    public void destroy() {
        destroyed = true;
        videoListener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            refreshing = false;
        }
    }

    protected void onLoadFailed(boolean isLoadMore, int tipRes) {
        setLoading(false);
        if (videoListener != null) {
            videoListener.onLoadFailed(isLoadMore, tipRes);
        }
    }

    protected void showTip(boolean show, int tipRes) {
        if (videoListener != null) {
            videoListener.showTip(show, tipRes);
        }
    }
}
