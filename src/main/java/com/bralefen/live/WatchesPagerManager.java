package com.bralefen.live;

import com.bralefen.bean.feed.LiveFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per list tag, the live feeds a list showed, so the watch screen opened from that list can
 * swipe through the same rooms. Only LiveFeed entries are kept; other feed kinds are skipped.
 */
public class WatchesPagerManager {
    public static final WatchesPagerManager instance = new WatchesPagerManager();

    private final Map<String, List<LiveFeed>> feedsByTag = new ConcurrentHashMap<>();

    public static WatchesPagerManager getInstance() {
        return instance;
    }

    /**
     * Replaces the feeds kept under tag.
     */
    public void putFeeds(String tag, List<?> feeds) {
        if (tag == null) {
            return;
        }
        feedsByTag.put(tag, liveFeeds(feeds));
    }

    public void setFeeds(String tag, List<?> feeds) {
        putFeeds(tag, feeds);
    }

    public void setPageList(String tag, List<?> feeds) {
        putFeeds(tag, feeds);
    }

    /**
     * Appends to the feeds kept under tag, starting a list when there is none.
     */
    public void addFeeds(String tag, List<?> feeds) {
        if (tag == null) {
            return;
        }
        List<LiveFeed> list = feedsByTag.get(tag);
        if (list == null) {
            feedsByTag.put(tag, liveFeeds(feeds));
        } else {
            list.addAll(liveFeeds(feeds));
        }
    }

    public void appendFeeds(String tag, List<?> feeds) {
        addFeeds(tag, feeds);
    }

    public void addList(String tag, List<?> feeds) {
        addFeeds(tag, feeds);
    }

    /**
     * The list kept under tag itself (callers may replace entries in it), or null when there is none.
     */
    public List<LiveFeed> getFeeds(String tag) {
        return tag == null ? null : feedsByTag.get(tag);
    }

    /**
     * A copy of the feeds kept under the channel's tag; empty when there are none.
     */
    public List<LiveFeed> getChannelFeeds(String channel) {
        List<LiveFeed> list = getFeeds(channel);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static List<LiveFeed> liveFeeds(List<?> feeds) {
        List<LiveFeed> list = new ArrayList<>();
        if (feeds != null) {
            for (Object feed : feeds) {
                if (feed instanceof LiveFeed) {
                    list.add((LiveFeed) feed);
                }
            }
        }
        return list;
    }
}
