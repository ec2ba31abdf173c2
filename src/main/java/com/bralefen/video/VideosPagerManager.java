package com.bralefen.video;

import com.bralefen.bean.feed.BaseFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the videos a list hands to the video detail pager, so the detail screen can swipe through
 * the same videos the list showed. A new list replaces the one kept before.
 */
public class VideosPagerManager {
    private static final VideosPagerManager instance = new VideosPagerManager();

    private volatile List<BaseFeed> videos = new ArrayList<>();

    public static VideosPagerManager getInstance() {
        return instance;
    }

    public void setVideos(List<? extends BaseFeed> videos) {
        this.videos = videos == null ? new ArrayList<>() : new ArrayList<>(videos);
    }

    /** The videos kept last, in their order; empty when none were handed over. */
    public List<BaseFeed> getVideos() {
        return videos;
    }
}
