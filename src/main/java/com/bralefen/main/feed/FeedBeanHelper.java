package com.bralefen.main.feed;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * List helpers of the feed pages: a next page must not repeat a feed already shown.
 */
public class FeedBeanHelper {

    /**
     * Takes out of newFeeds every feed whose relateid is already in feeds, or earlier in newFeeds.
     * Feeds without a relateid stay.
     */
    public static void removeDuplicates(List<? extends BaseFeed> feeds, List<? extends BaseFeed> newFeeds) {
        if (newFeeds == null || newFeeds.isEmpty()) {
            return;
        }
        Set<String> ids = new HashSet<>();
        if (feeds != null) {
            for (BaseFeed feed : feeds) {
                if (feed != null && !TextUtils.isEmpty(feed.relateid)) {
                    ids.add(feed.relateid);
                }
            }
        }
        Iterator<? extends BaseFeed> it = newFeeds.iterator();
        while (it.hasNext()) {
            BaseFeed feed = it.next();
            if (feed == null) {
                it.remove();
            } else if (!TextUtils.isEmpty(feed.relateid) && !ids.add(feed.relateid)) {
                it.remove();
            }
        }
    }

    public static void filterDuplicates(List<? extends BaseFeed> feeds, List<? extends BaseFeed> newFeeds) {
        removeDuplicates(feeds, newFeeds);
    }

    /**
     * Appends the focus feeds of feeds to focusFeeds, leaving out those it holds already.
     */
    public static void addFocusFeeds(List<BaseFocusFeed> focusFeeds, List<? extends BaseFeed> feeds) {
        if (focusFeeds == null || feeds == null) {
            return;
        }
        Set<String> ids = new HashSet<>();
        for (BaseFocusFeed feed : focusFeeds) {
            if (feed != null && !TextUtils.isEmpty(feed.relateid)) {
                ids.add(feed.relateid);
            }
        }
        for (BaseFeed feed : feeds) {
            if (feed instanceof BaseFocusFeed && (TextUtils.isEmpty(feed.relateid) || ids.add(feed.relateid))) {
                focusFeeds.add((BaseFocusFeed) feed);
            }
        }
    }
}
